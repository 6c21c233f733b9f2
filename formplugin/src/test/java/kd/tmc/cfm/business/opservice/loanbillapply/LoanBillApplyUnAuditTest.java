/*
 * Runs the change-apply unaudit scenario and checks only steps 2 and 3. Step 2 refuses every bill
 * because LB-001 has several apply bills, which must be unaudited newest first. Step 3 unaudits
 * bills 4 and 2 and restores the loan bills' term, expiry, start date and plan date from history.
 * The first apply bill returns to applying in status A.
 */
package kd.tmc.cfm.business.opservice.loanbillapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanBillApplyUnAuditTest {
    @Test
    void unauditRestoresFromHistoryNewestFirstOnly() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbillapply-unaudit.json").getJSONArray("steps");
        JSONObject refused = steps.getJSONObject(2);
        assertEquals("[]", refused.getString("successPkIds"));
        assertTrue(refused.getString("errors").contains("LB-001存在多张申请单，必须按倒序顺序依次反审核。"));
        JSONObject step = steps.getJSONObject(3);
        // The expected order [4,2] is the newest-first order that step 2's refusal message asks
        // for.
        assertEquals("[4,2]", step.getString("successPkIds"));
        JSONArray loanBills = step.getJSONObject("saved").getJSONArray("cim_invest_loanbill");
        assertEquals("2y", loanBills.getJSONObject(0).getString("term"));
        assertEquals("2026-03-01", loanBills.getJSONObject(0).getString("expiredate"));
        assertEquals("2024-04-01", loanBills.getJSONObject(1).getString("startintdate"));
        assertEquals("2025-04-01", loanBills.getJSONObject(1).getJSONArray("repayplan_entry").getJSONObject(0)
                .getString("exrepaymentdate"));
        JSONObject apply = step.getJSONObject("saved").getJSONArray("cim_apply_loanbill").getJSONObject(0);
        assertEquals("applying", apply.getString("bizstatus"));
        assertEquals("A", apply.getString("billstatus"));
        // Restoring uses up the history, so both change-history rows it read are deleted.
        assertEquals(2, step.getJSONObject("deleted").getJSONArray("fcs_changehistory").size());
    }
}
