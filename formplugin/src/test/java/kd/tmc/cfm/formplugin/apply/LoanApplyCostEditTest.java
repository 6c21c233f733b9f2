package kd.tmc.cfm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanApplyCostEditTest {
    private static String costs(JSONObject step) {
        JSONObject data = step.getJSONObject("data");
        StringBuilder out = new StringBuilder();
        for (String key : new String[]{"compcost", "compcostrate", "factcompcost", "factcompcostrate"}) {
            out.append(data.get(key)).append(' ');
        }
        return out.append(data.getString("costentry")).toString();
    }

    @Test
    void costRowsSumToTheCompositeCostAndRateAndTheActualOnesComeFromTheDrawnLoans() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loan-apply-cost.json").getJSONArray("steps");
        // 3.65% on 20000 over 100 days is 200, with the 100 fee 300: 300 x 36500 / (20000 x 100) = 5.48.
        // Drawn loans of LA-70: 6000 at 3.65% for 100 days (60) and 4000 at 4.38% for 50 days (24)
        assertEquals("300 5.48 84 3.83 [{\"id\":701,\"textcost\":\"利息\",\"costrate\":3.65,\"costamt\":200,\"seq\":1},"
                + "{\"id\":702,\"textcost\":\"手续费\",\"costamt\":100,\"seq\":2,\"cost\":90}]", costs(steps.getJSONObject(0)));
        assertEquals("{\"textcost[0]\":false,\"costrate[0]\":false,\"costamt[0]\":false}",
                steps.getJSONObject(0).getJSONObject("view").getString("enabled"));
        // an end date on the start date leaves no interest days and no rate
        assertEquals("50 0 null null [{\"id\":701,\"textcost\":\"利息\",\"costrate\":3.65,\"costamt\":0,\"seq\":1},"
                + "{\"id\":702,\"textcost\":\"担保费\",\"costamt\":50,\"seq\":2}]", costs(steps.getJSONObject(1)));
        // a new bill: one interest row, cost 100.00 on 10000.00 over 100 days gives 3.65
        assertEquals("100 3.65 null null [{\"textcost\":\"利息\",\"costrate\":3.65,\"costamt\":100}]", costs(steps.getJSONObject(2)));
        assertEquals(false, steps.getJSONObject(2).getJSONObject("view").getJSONObject("visible").getBoolean("costpanel"));
    }
}
