/*
 * Checks batch creation of rate adjust bills. Step 0 finds no qualifying draw bill under the
 * contract, throws and saves nothing. Step 1 saves two bills, one per contract, with one row per
 * draw bill.
 */
package kd.tmc.cfm.formplugin.rateadjust;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class CreateRateAdjustBillTest {
    @Test
    void oneSavedBillPerContractWithOneRowPerConfirmedDrawBill() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/rateadjust-batch.json").getJSONArray("steps");
        assertEquals("KDBizException: 此合同单下没有符合条件的提款单，请重新选择。", steps.getJSONObject(0).getString("exception"));
        assertEquals(0, steps.getJSONObject(0).getJSONObject("saved").size());

        JSONArray saved = steps.getJSONObject(1).getJSONObject("saved").getJSONArray("cfm_rateadjustbill");
        assertEquals(2, saved.size());
        JSONObject floating = saved.getJSONObject(0);
        assertEquals(1L, floating.getLongValue("loancontractbill"));
        JSONArray rows = floating.getJSONArray("entry");
        assertEquals(2, rows.size());
        // LPR5Y on 2025-07-01 (3.50), minus 20 points
        assertEquals("3.3", rows.getJSONObject(0).getString("afteradjustrate"));
        assertEquals("30", rows.getJSONObject(1).getString("lratefloatpoint"));
        JSONObject agreed = saved.getJSONObject(1);
        // The agreed-rate bill carries 4.35 both in its header and in its row.
        assertEquals("4.35", agreed.getString("afterinterestrate"));
        assertEquals("4.35", agreed.getJSONArray("entry").getJSONObject(0).getString("afteradjustrate"));
    }
}
