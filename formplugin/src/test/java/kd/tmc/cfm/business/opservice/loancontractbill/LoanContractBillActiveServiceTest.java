/*
 * Runs the contract re-activation scenario and merges the saved rows of every step into one map
 * keyed by entity and id. A later step's save of the same row replaces an earlier one. The
 * assertions then read the final state: contract statuses, the hand-end flag and close date of
 * contract 1, the draw type each loan bill returns to, credit uses whose returned amount is reset
 * to zero, and the available amount of bond limit 9.
 */
package kd.tmc.cfm.business.opservice.loancontractbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanContractBillActiveServiceTest {
    @Test
    void reopensClosedBillsRestoresReturnedCreditAndSetsTheContractStatus() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/contract-active.json").getJSONArray("steps");
        Map<String, JSONObject> rows = new HashMap<>();
        for (int s = 0; s < steps.size(); s++) {
            JSONObject saved = steps.getJSONObject(s).getJSONObject("saved");
            for (String entity : saved.keySet()) {
                for (int i = 0; i < saved.getJSONArray(entity).size(); i++) {
                    JSONObject row = saved.getJSONArray(entity).getJSONObject(i);
                    // The key is the entity name with the id appended and no separator, so
                    // cfm_loanbill with id 201 becomes cfm_loanbill201. The loop runs over steps
                    // in order, so the last save of a row wins.
                    rows.put(entity + row.getLongValue("id"), row);
                }
            }
        }
        assertEquals("executing", rows.get("cfm_loancontractbill1").getString("contractstatus"));
        assertEquals("registered", rows.get("cfm_loancontractbill3").getString("contractstatus"));
        assertEquals("executing", rows.get("cfm_loancontract_bo4").getString("contractstatus"));
        assertFalse(rows.get("cfm_loancontractbill1").getBooleanValue("ishandend"));
        assertNull(rows.get("cfm_loancontractbill1").getString("closeoffdate"));
        assertEquals("drawed", rows.get("cfm_loanbill201").getString("drawtype"));
        assertEquals("closeout", rows.get("cfm_loanbill202").getString("drawtype"));
        assertEquals("partpayment", rows.get("cfm_loanbill203").getString("drawtype"));
        assertEquals("drawed", rows.get("cfm_loanbill_bond301").getString("drawtype"));
        // contract limit (61), syndicate entry (62), lender apply (63), loan bill without a contract limit (64), bond bill (66)
        for (long use : new long[]{61, 62, 63, 64, 66}) {
            assertEquals(0, rows.get("cfm_credituse" + use).getIntValue("returnamt"), "use " + use);
        }
        // a loan bill under a contract that holds the limit itself is left to the contract
        assertFalse(rows.containsKey("cfm_credituse65"));
        // The value is read from the last step that saved limit 9, because the map keeps only the
        // latest row.
        assertEquals(200, rows.get("bdim_bond_limit9").getIntValue("availamt"));
    }
}
