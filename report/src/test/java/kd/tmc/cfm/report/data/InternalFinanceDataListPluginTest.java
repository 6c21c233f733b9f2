/*
 * Checks the settlement-centre loan detail, step 3 of the enterprise internal-finance scenario, as
 * lines of fourteen columns. Each org's subtotal row (level 1) comes before its loan rows, and the
 * total (level 2) ends the list.
 */
package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class InternalFinanceDataListPluginTest {

    /**
     * Settlement-centre loans with the filter their form gives (no creditor type, lender nature or
     * data source): no remainder rows.
     */
    @Test
    void detailOfSettlementCentreLoans() throws Exception {
        JSONArray steps = ReportRows.steps("enterprise-internal-finance.json");
        // Unpaid interest is estimated minus paid (Org A: 40 - 14 = 26), and Org B's figures
        // convert at 7 (500 gives 3500, 14 gives 98).
        assertEquals(List.of(
                "1 Org A - - 1000 300 700 40 14 26 - 1000 700 26",
                "0 Org A I1 Settle Center 1000 300 700 40 14 26 3.6 1000 700 26",
                "1 Org B - - 500 0 500 20 6 14 - 3500 3500 98",
                "0 Org B I2 Settle Center 500 0 500 20 6 14 4.8 3500 3500 98",
                "2 合计 - - 1500 300 1200 60 20 40 - 4500 4200 124"),
                ReportRows.lines(steps.getJSONObject(3), "sumlevel", "fincompanyname", "loanbillno", "fincreditorname",
                        "drawamount", "paidamt", "unpaidamt", "estinterestamt", "paidintamt", "unpaidintamt", "intrate",
                        "drawamount_statccy", "unpaidamt_statccy", "unpaidintamt_statccy"));
    }
}
