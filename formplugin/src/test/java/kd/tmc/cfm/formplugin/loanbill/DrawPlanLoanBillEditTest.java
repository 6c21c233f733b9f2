/*
 * Reads steps 2 to 4 of the draw-apply scenario, whose steps 0 and 1 are read by
 * DrawApplyBillEditTest. Step 2 locks currency, draw amount and business date, while steps 3 and 4
 * record no enabled changes.
 */
package kd.tmc.cfm.formplugin.loanbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class DrawPlanLoanBillEditTest {
    @Test
    void locksCurrencyAmountAndDateOnlyWhenTheSourceContractHasPlanRows() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/draw-apply-form.json").getJSONArray("steps");
        assertEquals("{\"currency\":false,\"drawamount\":false,\"bizdate\":false}",
                steps.getJSONObject(2).getJSONObject("view").getString("enabled"));
        assertNull(steps.getJSONObject(3).getJSONObject("view").get("enabled"));
        assertNull(steps.getJSONObject(4).getJSONObject("view").get("enabled"));
    }
}
