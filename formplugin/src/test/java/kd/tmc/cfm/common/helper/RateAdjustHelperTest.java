/*
 * Reads the return values of the first seven steps of the rate-adjustment scenario, which the rate
 * checks test also uses, and compares them as one list.
 */
package kd.tmc.cfm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class RateAdjustHelperTest {
    @Test
    void inProgressBillsAndLastAdjustmentAndExtensionDates() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/rateadjust-checks.json").getJSONArray("steps");
        List<Object> returns = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            returns.add(steps.getJSONObject(i).get("return"));
        }
        // Four booleans, two dates as text and one null. Using get keeps each value's own type for
        // the comparison.
        assertEquals(Arrays.asList(true, false, true, false, "2025-01-01", "2026-06-30", null), returns);
    }
}
