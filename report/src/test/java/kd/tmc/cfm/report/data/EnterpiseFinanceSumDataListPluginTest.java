/*
 * Checks the per-debtor summary of the enterprise internal-finance scenario. Steps 1 and 2 of one
 * scenario run are flattened by ReportRows into lines of the same seven columns. Each list has
 * debtor rows at level 0, a subtotal per debtor at level 1 and the total at level 2.
 */
package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class EnterpiseFinanceSumDataListPluginTest {

    /** The same loans per debtor and currency, then only debtor 15 of the inner-unit type. */
    @Test
    void sumPerDebtor() throws Exception {
        JSONArray steps = ReportRows.steps("enterprise-internal-finance.json");
        String[] fields = {"sumlevel", "orgname", "loancurrencyname", "drawamount", "unpaidamt", "drawamount_statccy", "unpaidamt_statccy"};
        // USD amounts convert at 7 into the statistics currency, so Sub Co 2's 300 drawn becomes
        // 2100.
        assertEquals(List.of(
                "0 Sub Co 1 CNY 600 400 600 400",
                "1 Sub Co 1 小计 600 400 600 400",
                "0 Sub Co 2 USD 300 300 2100 2100",
                "1 Sub Co 2 小计 300 300 2100 2100",
                "2 合计 - 900 700 2700 2500"), ReportRows.lines(steps.getJSONObject(1), fields));
        assertEquals(List.of(
                "0 Sub Co 1 CNY 600 400 600 400",
                "1 Sub Co 1 小计 600 400 600 400",
                "2 合计 - 600 400 600 400"), ReportRows.lines(steps.getJSONObject(2), fields));
    }
}
