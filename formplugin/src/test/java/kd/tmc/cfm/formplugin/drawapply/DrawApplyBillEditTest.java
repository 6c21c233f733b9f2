package kd.tmc.cfm.formplugin.drawapply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class DrawApplyBillEditTest {
    @Test
    void offersDrawableContractsCopiesTheChosenOneAndChecksDateAndAmount() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/draw-apply-form.json").getJSONArray("steps");
        JSONObject view = steps.getJSONObject(0).getJSONObject("view");
        JSONObject data = steps.getJSONObject(0).getJSONObject("data");
        // bond, open apply, unconfirmed loan bill, nothing undrawn, other org and open apply (cycle loan) are left out
        assertEquals("[20,21]", view.getJSONArray("forms").getJSONObject(0).getString("rows"));
        assertEquals("[{\"type\":\"tip\",\"message\":\"请先选择合同单据。\"},"
                + "{\"type\":\"tip\",\"message\":\"predrawdate不能小于合同开始日期:2025-01-01。\"},"
                + "{\"type\":\"tip\",\"message\":\"predrawdate不能大于合同结束日期或展期后到期日期:2025-12-31。\"},"
                + "{\"type\":\"tip\",\"message\":\"predrawamount必须大于0。\"},"
                + "{\"type\":\"tip\",\"message\":\"predrawamount必须小于等于剩余未提款金额。\"}]", view.getString("notifications"));
        // the first open plan row fills and locks date and amount; the accepted 800 then replaces the amount
        assertEquals("20 800 2025-06-01 800 3", data.getString("loancontractbill") + " " + data.getString("notdrawamount")
                + " " + data.getString("predrawdate") + " " + data.getString("predrawamount") + " " + data.getJSONArray("drawplan").size());
        assertEquals("{\"predrawdate\":false,\"predrawamount\":false}", view.getString("enabled"));
        assertEquals("{\"drawplan[1]\":\"#fcf0c7\"}", view.getString("rowBackcolor"));
        // a cycle loan takes an amount over its undrawn 400
        assertEquals(5000, steps.getJSONObject(1).getJSONObject("data").getIntValue("predrawamount"));
        assertEquals(null, steps.getJSONObject(1).getJSONObject("view").get("notifications"));
    }
}
