/*
 * Checks the repayment apply lists. Step 0 filters out finance lease loans, opens repayment bill
 * 11 in view status and refreshes twice. Step 1 keeps only finance lease rows, and steps 1 and 2
 * each refuse to trace, with a message.
 */
package kd.tmc.cfm.formplugin.repayapply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class RepayApplyBillListTest {
    @Test
    void filtersByLoanTypePerListTracesTheRepaymentAndRefreshes() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/repayapply-list.json").getJSONArray("steps");
        // View and operations are joined into one string, so each fragment below can be found with
        // contains whatever else the view holds.
        String view = steps.getJSONObject(0).getString("view") + steps.getJSONObject(0).getString("operations");
        for (String part : new String[]{"\"org.name\":\"\"", "\"filters\":[\"loantype != finlease\"],\"rows\":[1,3]",
                "\"formId\":\"cfm_repaymentbill\",\"status\":\"VIEW\",\"pkId\":11", "[cfm_repayapplybill/refresh, cfm_repayapplybill/refresh]"}) {
            assertEquals(true, view.contains(part), part + " in " + view);
        }
        assertEquals("{\"setFilter\":{\"filters\":[\"loantype = finlease\"],\"rows\":[2]},\"notifications\":[{\"type\":\"tip\","
                + "\"message\":\"申请单还没有生成还款单。\"}]}", steps.getJSONObject(1).getString("view"));
        assertEquals("{\"notifications\":[{\"type\":\"tip\",\"message\":\"申请单未审核，没有下游单据。\"}]}", steps.getJSONObject(2).getString("view"));
    }
}
