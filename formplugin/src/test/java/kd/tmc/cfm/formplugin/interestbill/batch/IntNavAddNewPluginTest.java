/*
 * Checks the batch interest wizard. Step 0 lists the loan bills offered by its two F7 lookups and
 * the period it returns for bill 20. Step 1 is opened from a loan bill; it hides six header fields
 * and refuses L-5 because batch interest bill BIB-9 is still open.
 */
package kd.tmc.cfm.formplugin.interestbill.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class IntNavAddNewPluginTest {
    @Test
    void wizardListsLoanBillsDueForInterestAndRefusesOnesInAnOpenBatch() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/intbill-nav.json").getJSONArray("steps");
        JSONObject view = steps.getJSONObject(0).getJSONObject("view");
        JSONArray f7 = view.getJSONArray("f7");
        assertEquals("[20,24][20]", f7.getJSONObject(0).getString("rows") + f7.getJSONObject(1).getString("rows"));
        // The chosen bill goes back through returnData below, not into the loanbill field, which
        // stays null.
        assertEquals(null, steps.getJSONObject(0).getJSONObject("data").get("loanbill"));
        assertEquals("[{\"loanbillid\":20,\"startdate\":\"2024-03-21\",\"enddate\":\"2024-06-30\"}]", view.getString("returnData"));
        JSONObject fromLoanBill = steps.getJSONObject(1).getJSONObject("view");
        assertEquals("{\"company\":false,\"settlecenterloan\":false,\"currency\":false,\"contractbill\":false,"
                + "\"contractnum\":false,\"settlecenter\":false}", fromLoanBill.getString("visible"));
        assertEquals("L-5存在正在处理的批量利息单:BIB-9，请先完成后再操作。",
                fromLoanBill.getJSONArray("notifications").getJSONObject(0).getString("message"));
    }
}
