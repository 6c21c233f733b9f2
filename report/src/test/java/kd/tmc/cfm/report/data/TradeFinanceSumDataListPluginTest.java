/*
 * Checks the summary views of the trade-finance scenario. Step 2 sums per org and currency, step 3
 * per creditor with banks grouped into categories, step 4 asks for an unknown dimension, and step
 * 6 gives an empty report. Expected values are lines of the eight columns in fields, with subtotal
 * rows at level 1 and the total at level 2.
 */
package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TradeFinanceSumDataListPluginTest {

    /**
     * The same loans summed per org and currency, then per creditor with banks by category; the
     * "其它" rows hold what no named creditor holds; an unknown dimension is refused.
     */
    @Test
    void sumPerDimension() throws Exception {
        JSONArray steps = ReportRows.steps("trade-finance.json");
        String[] fields = {"sumlevel", "orgname", "creditorname", "loancurrencyname", "drawamount", "unpaidamt",
                "drawamount_statccy", "unpaidamt_statccy"};
        // Org A's USD 2000 drawn converts at 7 to 14000, so its subtotal in the statistics
        // currency is 1800 + 14000 = 15800.
        assertEquals(List.of(
                "0 Org A - CNY 1800 1500 1800 1500",
                "0 Org A - USD 2000 1500 14000 10500",
                "1 Org A - 小计 3800 3000 15800 12000",
                "0 Org B - CNY 3900 3410 3900 3410",
                "1 Org B - 小计 3900 3410 3900 3410",
                "2 合计 - - 7700 6410 19700 15410"), ReportRows.lines(steps.getJSONObject(2), fields));
        // The creditor view adds back to the same 7700 drawn and 19700 converted as the per-org
        // view.
        assertEquals(List.of(
                "0 - City Banks USD 600 400 4200 2800",
                "1 - City Banks 小计 600 400 4200 2800",
                "0 - Fund Y CNY 900 713 900 713",
                "1 - Fund Y 小计 900 713 900 713",
                "0 - Lease Co CNY 800 700 800 700",
                "1 - Lease Co 小计 800 700 800 700",
                "0 - Partner Co CNY 500 500 500 500",
                "1 - Partner Co 小计 500 500 500 500",
                "0 - State Banks CNY 2500 2155 2500 2155",
                "0 - State Banks USD 1200 900 8400 6300",
                "1 - State Banks 小计 3700 3055 10900 8455",
                "0 - 其它 CNY 1000 842 1000 842",
                "0 - 其它 USD 200 200 1400 1400",
                "1 - 其它 小计 1200 1042 2400 2242",
                "2 - 合计 - 7700 6410 19700 15410"), ReportRows.lines(steps.getJSONObject(3), fields));
        // A refused dimension shows up as the step's exception, because that step has no rows
        // array.
        assertEquals(List.of("exception KDBizException: 不支持的统计维度：region"), ReportRows.lines(steps.getJSONObject(4), "sumlevel"));
        assertEquals(List.of(), ReportRows.lines(steps.getJSONObject(6), "sumlevel"));
    }
}
