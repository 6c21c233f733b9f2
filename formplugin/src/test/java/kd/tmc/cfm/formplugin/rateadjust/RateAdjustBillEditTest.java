/*
 * Checks the rate adjust edit form over four steps of one scenario. Picking a contract fills its
 * draw bill rows at the adjusted rate, sets the filters of two F7 lookups and opens a linked loan
 * bill. A contract passed by parameter fills in its own rate. An operation on a bill from the loan
 * management site fails with an error. Step 3 ends with billstatus A.
 */
package kd.tmc.cfm.formplugin.rateadjust;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class RateAdjustBillEditTest {
    @Test
    void contractFillsRowsChangesRecomputeF7FiltersLinkAndUnauditSite() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/rateadjust-form.json").getJSONArray("steps");
        JSONObject picked = steps.getJSONObject(0);
        JSONArray rows = picked.getJSONObject("data").getJSONArray("entry");
        assertEquals(2, rows.size());
        // LPR5Y on 2024-06-01 (3.95), minus 20 points
        assertEquals("3.75", rows.getJSONObject(0).getString("afteradjustrate"));
        // 3.95 - 0.20 = 3.75 for both rows, and the second row's lloanrate is set to the same
        // value.
        assertEquals("3.75", rows.getJSONObject(1).getString("afteradjustrate"));
        assertEquals("3.75", rows.getJSONObject(1).getString("lloanrate"));
        JSONArray f7 = picked.getJSONObject("view").getJSONArray("f7");
        assertEquals("[1,5]", f7.getJSONObject(0).getString("rows"));
        assertEquals("[901,902]", f7.getJSONObject(1).getString("rows"));
        JSONObject link = picked.getJSONObject("view").getJSONArray("forms").getJSONObject(0);
        assertEquals("cfm_loanbill", link.getString("formId"));
        assertEquals(12L, link.getLongValue("pkId"));

        JSONObject byParam = steps.getJSONObject(1).getJSONObject("data");
        assertEquals(5L, byParam.getLongValue("loancontractbill"));
        assertEquals("4.35", byParam.getJSONArray("entry").getJSONObject(0).getString("afteradjustrate"));

        JSONObject wrongSite = steps.getJSONObject(2).getJSONObject("view").getJSONArray("operations").getJSONObject(0);
        assertEquals("数据来源为借款管理的利率调整单，请到对应的应用中操作。",
                wrongSite.getJSONArray("errors").getJSONObject(0).getString("message"));
        assertEquals("A", steps.getJSONObject(3).getJSONObject("data").getString("billstatus"));
    }
}
