/*
 * Runs the loan-bill write-back scenario and checks the first saved loan bill and contract in
 * three steps: a fully repaid bill, a part-repaid bill and a closed-out bill. Each step shows the
 * amounts, draw type, dates and plan state that the write-back derives.
 */
package kd.tmc.cfm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanWriteBackHelperTest {
    /**
     * Reads row 0 of the entity's saved rows for that step. It fails with a NullPointerException
     * if the step saved none.
     */
    private static JSONObject saved(JSONArray steps, int step, String entity) {
        return steps.getJSONObject(step).getJSONObject("saved").getJSONArray(entity).getJSONObject(0);
    }

    @Test
    void writeBackComputesAmountsDrawTypeAndContractFromConfirmedBills() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbill-writeback.json").getJSONArray("steps");
        JSONObject repaid = saved(steps, 0, "cfm_loanbill");
        assertEquals(0, repaid.getIntValue("notrepayamount"));
        assertEquals("allpayment", repaid.getString("drawtype"));
        assertEquals("2024-06-30", repaid.getString("cleardate"));
        assertEquals("2024-05-31", repaid.getString("endinstdate"));
        assertEquals("1", repaid.getJSONArray("repayplan_entry").getJSONObject(0).getString("repaystate"));
        JSONObject contract = saved(steps, 0, "cfm_loancontractbill");
        // 750 repaid plus 250 outstanding on the contract gives 1000.
        assertEquals(750, contract.getIntValue("repayamount"));
        assertEquals(250, contract.getIntValue("notrepayamount"));
        JSONObject part = saved(steps, 1, "cfm_loanbill");
        assertEquals(150, part.getIntValue("repayamount"));
        assertEquals("partpayment", part.getString("drawtype"));
        assertEquals("2024-05-15", part.getString("lastrepaydate"));
        // Uses get, so both an absent key and a JSON null pass.
        assertNull(part.get("cleardate"));
        assertEquals(50, part.getJSONArray("repayplan_entry").getJSONObject(0).getIntValue("enotrepayamount"));
        JSONObject closed = saved(steps, 2, "cfm_loanbill");
        assertEquals("closeout", closed.getString("drawtype"));
        assertEquals("2024-04-30", closed.getString("closeoffdate"));
        assertEquals("closed", saved(steps, 2, "cfm_loancontractbill").getString("contractstatus"));
    }
}
