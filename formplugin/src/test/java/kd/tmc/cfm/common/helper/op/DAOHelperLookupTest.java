/*
 * Reads steps 3 to 6 of the loan-bill write-back scenario, the lookup calls that follow its three
 * write-back steps, and compares each return as text. The returns are two amounts, one row holding
 * a loan bill number under a dotted field path, and a rate.
 */
package kd.tmc.cfm.common.helper.op;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class DAOHelperLookupTest {
    @Test
    void lookUpsGiveTheStoresFigures() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbill-writeback.json").getJSONArray("steps");
        assertEquals("150", steps.getJSONObject(3).getString("return"));
        assertEquals("250", steps.getJSONObject(4).getString("return"));
        assertEquals("[{\"loans.e_loanbill.number\":\"LB-2\"}]", steps.getJSONObject(5).getString("return"));
        assertEquals("8.7", steps.getJSONObject(6).getString("return"));
    }
}
