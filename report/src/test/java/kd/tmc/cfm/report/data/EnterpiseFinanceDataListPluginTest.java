package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class EnterpiseFinanceDataListPluginTest {

    /**
     * Entrusted and ec loans lent by Org A at the cut-off: the closed-out loan is left out, the
     * interest bill after the cut-off does not count.
     */
    @Test
    void detailOfLoansLentByQueriedOrgs() throws Exception {
        JSONArray steps = ReportRows.steps("enterprise-internal-finance.json");
        assertEquals(List.of(
                "1 Sub Co 1 - 600 200 400 9 9 - 600 400 9",
                "0 Sub Co 1 C1 600 200 400 9 9 4.2 600 400 9",
                "1 Sub Co 2 - 300 0 300 0 9 - 2100 2100 63",
                "0 Sub Co 2 C2 300 0 300 0 9 5 2100 2100 63",
                "2 合计 - 900 200 700 9 18 - 2700 2500 72"),
                ReportRows.lines(steps.getJSONObject(0), "sumlevel", "fincompanyname", "loanbillno", "drawamount", "paidamt",
                        "unpaidamt", "paidintamt", "unpaidintamt", "intrate", "drawamount_statccy", "unpaidamt_statccy",
                        "unpaidintamt_statccy"));
    }
}
