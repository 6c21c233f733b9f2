package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TradeFinanceDataListPluginTest {

    /**
     * Cut-off 2024-06-30: repayments, interest bills and rate changes after it are left out; the
     * syndicated loan is split per bank (repayments by the repayment bill's per-bank rows) and the
     * bonds per investor, with "其它" remainder rows (one for a bond without investors); USD
     * converts at the rate in force on the cut-off (7).
     */
    @Test
    void detailPerCreditorAtCutoff() throws Exception {
        JSONArray steps = ReportRows.steps("trade-finance.json");
        assertEquals(List.of(
                "1 Org A - - 3800 800 3000 122 55 67 - 15800 12000 265 小计",
                "0 Org A L1 Bank One 1000 200 800 30 12 18 3.8 1000 800 18 CN-001",
                "0 Org A L2 Bank Two 1200 300 900 36 18 18 5 8400 6300 126 -",
                "0 Org A L2 Bank Three 600 200 400 18 9 9 5 4200 2800 63 -",
                "0 Org A F1 Lease Co 800 100 700 32 16 16 6 800 700 16 -",
                "0 Org A L2 其它 200 0 200 6 0 6 5 1400 1400 42 -",
                "1 Org B - - 3900 490 3410 108 65 43 - 3900 3410 43 小计",
                "0 Org B B1 Bank One 1500 150 1350 45 30 15 3 1500 1350 15 ",
                "0 Org B B1 Fund Y 900 180 720 27 18 9 3 900 720 9 ",
                "0 Org B E1 Partner Co 500 0 500 10 5 5 4.5 500 500 5 -",
                "0 Org B B1 其它 600 60 540 18 12 6 3 600 540 6 ",
                "0 Org B B2 其它 400 100 300 8 0 8 2.5 400 300 8 ",
                "2 合计 - - 7700 1290 6410 230 120 110 - 19700 15410 308 -"),
                ReportRows.lines(steps.getJSONObject(0), "sumlevel", "fincompanyname", "loanbillno", "fincreditorname",
                        "drawamount", "paidamt", "unpaidamt", "estinterestamt", "paidintamt", "unpaidintamt", "intrate",
                        "drawamount_statccy", "unpaidamt_statccy", "unpaidintamt_statccy", "contractno"));
        // no syndicated or buyback repayment in the result: the remainder row still takes its
        // share of the bill-level repayment (400 * 300 / 1000)
        assertEquals(List.of("1 - 1000 400 600", "0 Fund Z 700 280 420", "0 其它 300 120 180", "2 - 1000 400 600"),
                ReportRows.lines(steps.getJSONObject(1), "sumlevel", "fincreditorname", "drawamount", "paidamt", "unpaidamt"));
        // bonds only, without outside lenders: nothing to report
        assertEquals(List.of(), ReportRows.lines(steps.getJSONObject(5), "sumlevel"));
    }
}
