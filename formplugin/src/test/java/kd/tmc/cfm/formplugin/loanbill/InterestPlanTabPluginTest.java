/*
 * Compares two loan bills on the interest plan tab. The open bill in step 0 shows the rate adjust
 * button, offers only 31 in its F7, opens cfm_rateadjust and has handinstplan checked but
 * disabled. The closed bill in step 1 hides the button, opens no form and leaves handinstplan
 * unchecked.
 */
package kd.tmc.cfm.formplugin.loanbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class InterestPlanTabPluginTest {
    @Test
    void accountFilterRateAdjustButtonAndCustomPlan() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/interest-tab.json").getJSONArray("steps");
        JSONObject open = steps.getJSONObject(0);
        JSONObject view = open.getJSONObject("view");
        assertEquals(true, view.getJSONObject("visible").get("bar_adjustinterest"));
        assertEquals("[31]", view.getJSONArray("f7").getJSONObject(0).getString("rows"));
        assertEquals("cfm_rateadjust", view.getJSONArray("forms").getJSONObject(0).getString("formId"));
        assertEquals(true, open.getJSONObject("data").get("handinstplan"));
        assertEquals(false, view.getJSONObject("enabled").get("handinstplan"));

        JSONObject closed = steps.getJSONObject(1);
        assertEquals(false, closed.getJSONObject("view").getJSONObject("visible").get("bar_adjustinterest"));
        // When nothing was opened, forms is absent from the view rather than an empty array.
        assertNull(closed.getJSONObject("view").get("forms"));
        assertEquals(false, closed.getJSONObject("data").get("handinstplan"));
    }
}
