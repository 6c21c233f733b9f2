/*
 * Runs the change-apply audit scenario and checks its one step. Bills 1 and 2 pass, and LB-003 is
 * refused with both an in-transit interest message and an already-paid message. The second saved
 * investment loan bill takes the new term, start date and a single repayment-plan row. The second
 * apply bill ends as done, and a change-history row links loan bill 21 to apply AP-2.
 */
package kd.tmc.cfm.business.opservice.loanbillapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanBillApplyAuditTest {
    @Test
    void auditChangesTheLoanBillsKeepsHistoryAndRefusesAPaidOne() throws Exception {
        JSONObject step = Runner.runFile("src/test/resources/scenarios/loanbillapply-audit.json")
                .getJSONArray("steps").getJSONObject(0);
        assertEquals("[1,2]", step.getString("successPkIds"));
        String errors = step.getString("errors");
        // Both LB-003 messages are expected in the same errors text, so the audit reports each
        // failed check for a bill rather than only the first.
        assertTrue(errors.contains("LB-003提款单已经存在在途付息单据"), errors);
        assertTrue(errors.contains("LB-003已经付息，审核失败。"), errors);
        JSONObject saved = step.getJSONObject("saved");
        JSONObject loanBill = saved.getJSONArray("cim_invest_loanbill").getJSONObject(1);
        assertEquals("1y6m", loanBill.getString("term"));
        assertEquals("2024-05-01", loanBill.getString("startintdate"));
        // The audit replaces the plan with one row: due 2025-11-01 with 300 not yet repaid.
        JSONArray plan = loanBill.getJSONArray("repayplan_entry");
        assertEquals(1, plan.size());
        assertEquals("2025-11-01", plan.getJSONObject(0).getString("exrepaymentdate"));
        assertEquals(300, plan.getJSONObject(0).getIntValue("enotrepayamount"));
        assertEquals("done", saved.getJSONArray("cim_apply_loanbill").getJSONObject(1).getString("bizstatus"));
        JSONObject history = saved.getJSONArray("fcs_changehistory").getJSONObject(1);
        assertEquals(21, history.getIntValue("bizbillid"));
        assertEquals("AP-2", history.getString("applybillno"));
    }
}
