/*
 * Checks the repayment summary of the repayment-sum scenario. Step 0 groups due amounts per
 * company and currency, step 1 per creditor category, step 2 holds bond interest only, and step 3
 * gives an empty report. Each expected list is a step's rows flattened by ReportRows into the six
 * columns in fields.
 */
package kd.tmc.cfm.report.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class RepaymentSumDataListPluginTest {

    /**
     * Planned principal and unpaid interest due 2024-07-01..2024-12-31 of open loans, split per
     * bank share and bond investor with a "其他" remainder: per company, per creditor with banks
     * by category, bond interest only; warnings naming neither kind give an empty report.
     */
    @Test
    void dueAmountsPerDimension() throws Exception {
        JSONArray steps = ReportRows.steps("repayment-sum.json");
        String[] fields = {"sumlevel", "company", "currency", "creditorname", "amount", "examount"};
        // Org B's 3090 splits 1545 + 927 + 618 among Bank One, Fund Y and the 其他 remainder; USD
        // rows convert at 7, so 624 gives 4368 in examount.
        assertEquals(List.of(
                "0 Org B CNY Bank One 1545 1545",
                "0 Org B CNY Fund Y 927 927",
                "0 Org B CNY 其他 618 618",
                "1 Org B CNY 小计 3090 3090",
                "0 Org A CNY Bank One 819 819",
                "0 Org A CNY Lease Co 400 400",
                "1 Org A CNY 小计 1219 1219",
                "0 Org A USD Bank Two 624 4368",
                "0 Org A USD Bank Three 416 2912",
                "1 Org A USD 小计 1040 7280",
                "2 - - 合计 5349 11589"), ReportRows.lines(steps.getJSONObject(0), fields));
        // Banks fall under their category, so Bank One appears as State Banks in both orgs (819 +
        // 1545 = 2364). Each category and currency pair gets its own subtotal, and the total
        // matches step 0's 5349 and 11589.
        assertEquals(List.of(
                "0 Org B CNY 其他 618 618",
                "1 小计 CNY 其他 618 618",
                "0 Org A CNY State Banks 819 819",
                "0 Org B CNY State Banks 1545 1545",
                "1 小计 CNY State Banks 2364 2364",
                "0 Org A USD State Banks 624 4368",
                "1 小计 USD State Banks 624 4368",
                "0 Org A CNY Lease Co 400 400",
                "1 小计 CNY Lease Co 400 400",
                "0 Org B CNY Fund Y 927 927",
                "1 小计 CNY Fund Y 927 927",
                "0 Org A USD City Banks 416 2912",
                "1 小计 USD City Banks 416 2912",
                "2 合计 - - 5349 11589"), ReportRows.lines(steps.getJSONObject(1), fields));
        // Only Org B's bond interest remains, split in the same 5:3:2 ratio as its principal: 45,
        // 27, 18.
        assertEquals(List.of(
                "0 Org B CNY Bank One 45 45",
                "0 Org B CNY Fund Y 27 27",
                "0 Org B CNY 其他 18 18",
                "1 Org B CNY 小计 90 90",
                "2 - - 合计 90 90"), ReportRows.lines(steps.getJSONObject(2), fields));
        // An empty rows array gives an empty list, not an exception line.
        assertEquals(List.of(), ReportRows.lines(steps.getJSONObject(3), fields));
    }
}
