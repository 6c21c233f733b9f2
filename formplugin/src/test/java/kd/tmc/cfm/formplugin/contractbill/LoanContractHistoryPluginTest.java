/*
 * Checks that the contract history tab shows recorded versions and is hidden when there are none,
 * reading steps 1 to 4 of one scenario run. Step 1 must show the tab, fill history_entry from the
 * first version and return a Base64 snapshot of the contract. Steps 2 and 3 must hide the tab.
 * Step 4 holds a history row that has no snapshot.
 */
package kd.tmc.cfm.formplugin.contractbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.stub.Runner;

class LoanContractHistoryPluginTest {
    @Test
    void historyTabShowsTheRecordedVersionsAndIsHiddenWithoutHistory() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/contract-history.json").getJSONArray("steps");
        JSONObject withHistory = steps.getJSONObject(1);
        assertEquals(true, withHistory.getJSONObject("view").getJSONObject("visible").get("tabpage_history"));
        JSONObject row = withHistory.getJSONObject("data").getJSONArray("history_entry").getJSONObject(0);
        assertEquals("1|1000|CA-1|2025-12-31", row.get("h_version") + "|" + row.get("a_amount") + "|"
                + row.get("h_applybillno") + "|" + row.get("a_enddate"));
        // The first return of step 1 is a serialized DynamicObject, decoded here to check the bill
        // number it carries.
        DynamicObject snapshot = SerializationUtils.deSerializeFromBase64(
                withHistory.getJSONArray("returns").getJSONObject(0).getString("return"));
        assertEquals("LC-1", snapshot.getString("billno"));
        for (int i = 2; i <= 3; i++) {
            assertEquals(false, steps.getJSONObject(i).getJSONObject("view").getJSONObject("visible").get("tabpage_history"));
        }
        // a history without its snapshot keeps every column in place
        JSONObject bare = steps.getJSONObject(4).getJSONObject("data").getJSONArray("history_entry").getJSONObject(0);
        assertEquals("1|null|CA-2", bare.get("h_version") + "|" + bare.get("a_org") + "|" + bare.get("h_applybillno"));
    }
}
