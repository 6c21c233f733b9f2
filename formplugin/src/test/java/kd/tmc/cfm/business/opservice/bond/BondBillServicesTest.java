/*
 * Runs a recorded bond bill scenario once through Runner and checks each step's successful pk ids,
 * saved rows by entity and id, and deleted ids. Steps 0 to 3 cover save with credit
 * reconfirmation, initial save, submit and delete, each read by index from the shared steps array.
 * One further test checks a message format.
 */
package kd.tmc.cfm.business.opservice.bond;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;
import kd.tmc.cfm.business.resource.CfmBusinessResourceEnum;

class BondBillServicesTest {
    private static JSONArray steps;

    @BeforeAll
    static void run() throws Exception {
        // Loaded once for all tests, so every test reads the same step results and none may change
        // them.
        steps = Runner.runFile("src/test/resources/scenarios/bond-bill.json").getJSONArray("steps");
    }

    /**
     * Returns the saved row with the given id of an entity in a step. It returns null when the
     * step saved nothing for that entity or no row matches.
     */
    static JSONObject saved(int step, String entity, long id) {
        JSONArray rows = steps.getJSONObject(step).getJSONObject("saved").getJSONArray(entity);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            // getLongValue compares ids as longs, so numeric ids match whether the JSON holds them
            // as int or long.
            if (rows.getJSONObject(i).getLongValue("id") == id) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    void underwritingRatioMessageFormatsItsRow() {
        assertEquals("第【2】行发行信息的承销信息中,承销总比例不能大于100%。",
                CfmBusinessResourceEnum.InitBondBillSaveValidator_5.loadKDString(2));
    }

    @Test
    void saveReconfirmsCreditOccupiesTheNamedLimitAndReleasesTheOldOne() {
        assertEquals("[11,12,13]", steps.getJSONObject(0).getString("successPkIds"));
        // The credit use 51 is reconfirmed at 200 in both amount and preamount, and the older use
        // 52 is deleted.
        JSONObject use = saved(0, "cfm_credituse", 51);
        assertEquals(200, use.getIntValue("amount"));
        assertEquals(200, use.getIntValue("preamount"));
        assertEquals("C", use.getString("billstatus"));
        assertEquals("[52]", steps.getJSONObject(0).getJSONObject("deleted").getString("cfm_credituse"));
        JSONObject limit1 = saved(0, "bdim_bond_limit", 1);
        // After step 0, limit 1 has 700 available. Step 1 lowers it to 400, a drop of 300 equal to
        // limitadvanceamt on its second entry.
        assertEquals(700, limit1.getIntValue("availamt"));
        assertEquals(1, limit1.getJSONArray("entry").size());
        assertEquals(11, limit1.getJSONArray("entry").getJSONObject(0).getLongValue("limitbillid"));
        assertEquals(30, saved(0, "bdim_bond_limit", 2).getIntValue("availamt"));
        assertEquals("2999-12-31", saved(0, "cfm_loanbill_bond", 11).getString("expiredate"));
        assertNull(saved(0, "cfm_loanbill_bond", 12).getString("firstredeemdate"));
        assertNull(saved(0, "cfm_loanbill_bond", 12).getString("firstredeemterm"));
    }

    @Test
    void initSaveOccupiesTheDrawnAmountLessTheRepaid() {
        JSONObject limit1 = saved(1, "bdim_bond_limit", 1);
        assertEquals(400, limit1.getIntValue("availamt"));
        assertEquals(300, limit1.getJSONArray("entry").getJSONObject(1).getIntValue("limitadvanceamt"));
    }

    @Test
    void submitConfirmsTheCreditAsARealUse() {
        assertEquals("[11,12]", steps.getJSONObject(2).getString("successPkIds"));
        JSONObject use = saved(2, "cfm_credituse", 51);
        assertEquals(200, use.getIntValue("realamt"));
        // Submit moves the 200 from preamount to realamt, so limit 1 stays at 400.
        assertEquals(0, use.getIntValue("preamount"));
        assertEquals(400, saved(2, "bdim_bond_limit", 1).getIntValue("availamt"));
    }

    @Test
    void deleteReleasesTheLimitAndDropsTheCreditUses() {
        JSONObject step = steps.getJSONObject(3);
        assertEquals("[13,16]", step.getString("successPkIds"));
        JSONObject limit1 = saved(3, "bdim_bond_limit", 1);
        // After delete, limit 1 is back at 700 with one entry, as after step 0.
        assertEquals(700, limit1.getIntValue("availamt"));
        assertEquals(1, limit1.getJSONArray("entry").size());
        assertEquals(1, step.getJSONObject("deleted").getJSONArray("cfm_credituse").size());
    }
}
