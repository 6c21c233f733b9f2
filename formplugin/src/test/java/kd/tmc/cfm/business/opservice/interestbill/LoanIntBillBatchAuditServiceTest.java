/*
 * Runs the batch interest-audit scenario and reads only the rows saved by its first step. It
 * checks that the first interest bill becomes confirmed while the second stays waiting. It checks
 * that the batch loan bill's entries carry a failure status and message only on the failing row.
 * It also checks that pre-interest batch entries get the interest flag and set number BIB-1.
 */
package kd.tmc.cfm.business.opservice.interestbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanIntBillBatchAuditServiceTest {
    @Test
    void batchAuditsEachInterestBillMarksFailuresAndStampsPreInterestEntries() throws Exception {
        JSONObject saved = Runner.runFile("src/test/resources/scenarios/intbill-batch-audit.json")
                .getJSONArray("steps").getJSONObject(0).getJSONObject("saved");
        JSONArray intBills = saved.getJSONArray("cfm_interestbill");
        assertEquals("yetconfirm,waitconfirm", intBills.getJSONObject(0).getString("confirmstatus") + ","
                + intBills.getJSONObject(1).getString("confirmstatus"));
        JSONArray entries = saved.getJSONArray("cfm_intbill_batch_loan").getJSONObject(0).getJSONArray("entry");
        // The first entry has no status key at all, so getString gives null.
        assertEquals(null, entries.getJSONObject(0).getString("status"));
        // Status and comment are joined with a colon, so the expected text is fail followed by the
        // prefixed audit error for a bill not in status B.
        assertEquals("fail:利息单审核失败：Only a submitted (B) bill can be audited.",
                entries.getJSONObject(2).getString("status") + ":" + entries.getJSONObject(2).getString("intcomment"));
        // both pre-interest bills of IB-11 are stamped, on either pre-batch bill; another row is not
        JSONArray preBatch = saved.getJSONArray("ifm_intbill_batch_pre");
        JSONArray pre = preBatch.getJSONObject(0).getJSONArray("entry");
        JSONObject second = preBatch.getJSONObject(1).getJSONArray("entry").getJSONObject(0);
        // The rows come from two pre-batch bills. Entry 0 of each bill is stamped, and entry 1 of
        // the first keeps a null flag and number.
        assertEquals("true/BIB-1,null/null,true/BIB-1", pre.getJSONObject(0).getString("isinterest") + "/" + pre.getJSONObject(0).getString("intsetnum")
                + "," + pre.getJSONObject(1).getString("isinterest") + "/" + pre.getJSONObject(1).getString("intsetnum")
                + "," + second.getString("isinterest") + "/" + second.getString("intsetnum"));
    }
}
