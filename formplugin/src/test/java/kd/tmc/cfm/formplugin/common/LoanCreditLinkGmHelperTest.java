package kd.tmc.cfm.formplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanCreditLinkGmHelperTest {
    @Test
    void reloadsChangedGuaranteeContractsFromTheRowsLimitsAtTheCreditRatio() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/guarantee-link.json").getJSONArray("steps");
        JSONObject form = steps.getJSONObject(0).getJSONArray("forms").getJSONObject(0);
        // 502 kept its amount and goes; 501 comes back: 1000 x 60% x 50% = 300 from row 1, merged with 500 x 100% x 50%,
        // in USD at 0.14
        assertEquals("[{\"gcontract\":501,\"gsrcbilltype\":\"cfm_creditlimit\",\"gsrcbillid\":72,\"gratio\":36.666667,"
                + "\"gamount\":550,\"gexchrate\":0.14}]", form.getJSONObject("data").getString("entry_gcontract"));
        assertEquals("yes", form.getJSONObject("view").getJSONObject("pageCache").getString("isDeleteGuaranteeEntry"));
        // a draw bill: both reloaded from its own rows; 502 takes the remainder of row 2, 1000 - 500
        assertEquals("[{\"gcontract\":501,\"gsrcbilltype\":\"cfm_creditlimit\",\"gsrcbillid\":72,\"gratio\":36.666667,"
                + "\"gamount\":1100,\"gexchrate\":0.14},{\"gcontract\":502,\"gsrcbilltype\":\"cfm_creditlimit\",\"gsrcbillid\":73,"
                + "\"gratio\":50,\"gamount\":500,\"gexchrate\":1}]",
                steps.getJSONObject(1).getJSONArray("forms").getJSONObject(0).getJSONObject("data").getString("entry_gcontract"));
        // another entity: the rows go and nothing is reloaded
        assertEquals("[]", steps.getJSONObject(2).getJSONArray("forms").getJSONObject(0).getJSONObject("data")
                .getString("entry_gcontract"));
    }
}
