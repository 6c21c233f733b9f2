/*
 * Checks the loan bill apply forms against one shared scenario run: the edit form copying a loan
 * bill, the highlighting of changed fields, the list tracing to a loan bill, and the history tab.
 * The run happens once before all tests and its steps are kept in a static field. Each test
 * therefore only reads steps, and none may change them. Step 6 is not read.
 */
package kd.tmc.cfm.formplugin.loanbillapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.stub.Runner;

class LoanBillApplyFormsTest {
    private static JSONArray steps;

    /**
     * Runs once for the class, so every test sees the same steps whatever order JUnit picks.
     */
    @BeforeAll
    static void run() throws Exception {
        steps = Runner.runFile("src/test/resources/scenarios/loanbillapply-forms.json").getJSONArray("steps");
    }

    private static JSONObject view(int step) {
        return steps.getJSONObject(step).getJSONObject("view");
    }

    private static JSONObject data(int step) {
        return steps.getJSONObject(step).getJSONObject("data");
    }

    @Test
    void editCopiesTheLoanBillAndKeepsTermAndDatesTogether() {
        assertEquals("LB-001", data(0).getString("loanbillno"));
        assertEquals(20, data(0).getIntValue("loanbill"));
        assertEquals(500, data(0).getIntValue("drawamount"));
        assertEquals("2026-06-01", data(0).getString("expiredate"));
        assertEquals("2y3m", data(0).getString("term"));
        // Step 1 opens a selection list offering loan bills 20 and 21, returns through
        // selectLoanBillCallBack and copies LB-002. Its expiredate postback is cancelled.
        JSONObject list = view(1).getJSONArray("forms").getJSONObject(0);
        assertEquals("selectLoanBillCallBack", list.getString("closeCallBack"));
        assertEquals("[20,21]", list.getString("rows"));
        assertEquals("LB-002", data(1).getString("loanbillno"));
        assertEquals("2025-04-01", data(1).getString("expiredate"));
        assertEquals("expiredate", view(1).getString("postBackCancelled"));
    }

    @Test
    void highLightMarksChangedFieldsOfASubmittedBillOnly() {
        JSONObject marked = view(2).getJSONObject("controlMetadata");
        // The keys come out in the order term, expiredate, so the string comparison also checks
        // their order; step 3 marks nothing.
        assertEquals("[\"term\",\"expiredate\"]", JSONArray.toJSONString(marked.keySet()));
        assertNull(view(3).get("controlMetadata"));
    }

    @Test
    void listTracesTheSelectedApplysLoanBill() {
        JSONObject form = view(4).getJSONArray("forms").getJSONObject(0);
        assertEquals("cim_invest_loanbill", form.getString("formId"));
        assertEquals(21, form.getIntValue("pkId"));
        assertEquals("LB-404放款单不存在。", view(5).getJSONArray("notifications").getJSONObject(0).getString("message"));
    }

    @Test
    void historyTabListsVersionsAndOpensApplyAndVersion() {
        JSONObject row = data(7).getJSONArray("history_entry").getJSONObject(0);
        assertEquals("AP-1", row.getString("h_applybillno"));
        assertEquals("2025-03-01", row.getString("h_expiredate"));
        assertEquals("2024-09-02", row.getString("h_applydate"));
        // The first return names the entity cim_apply_loanbill. The second is a Base64 serialized
        // loan bill, decoded to read its term, 2y, which differs from the 1y read from step 8.
        JSONArray returns = steps.getJSONObject(7).getJSONArray("returns");
        assertEquals("cim_apply_loanbill", returns.getJSONObject(0).getString("return"));
        DynamicObject loanBill = SerializationUtils.deSerializeFromBase64(returns.getJSONObject(1).getString("return"));
        assertEquals("2y", loanBill.getString("term"));
        JSONArray forms = view(7).getJSONArray("forms");
        assertEquals(1, forms.getJSONObject(0).getIntValue("pkId"));
        // The version form receives the history row's h_id as changehistoryid, which ties the
        // opened detail to that row.
        assertEquals(row.getLongValue("h_id"), forms.getJSONObject(1).getJSONObject("customParams").getLongValue("changehistoryid"));
        assertEquals("放款历史版本明细", forms.getJSONObject(1).getString("caption"));
        assertEquals("1y", data(8).getString("term"));
        assertFalse(view(9).getJSONObject("visible").getBooleanValue("tabpage_history"));
    }
}
