/*
 * Runs the draw-sync scenario once for the class, and four tests check steps 0 to 7. Steps 0 to 2
 * cover a contract draw, 3 a bond draw, 4 a bond draw that throws, 5 and 6 the steps that undo,
 * and 7 a lease contract draw. Each test reads saved rows by step and entity, and also deleted
 * rows or the thrown exception where the step has them.
 */
package kd.tmc.cfm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class SyncDrawHelperTest {
    /**
     * Shared by all four tests and filled once before them.
     */
    private static JSONArray steps;

    @BeforeAll
    static void run() throws Exception {
        steps = Runner.runFile("src/test/resources/scenarios/sync-draw.json").getJSONArray("steps");
    }

    private static JSONArray saved(int step, String entity) {
        JSONArray rows = steps.getJSONObject(step).getJSONObject("saved").getJSONArray(entity);
        // A step that saved nothing of the entity gives an empty array, so reads and size checks
        // see no rows instead of a NullPointerException.
        return rows == null ? new JSONArray() : rows;
    }

    @Test
    void contractDrawCarriesTheCreditUsesOverAndIsAudited() {
        JSONObject bill = saved(0, "cfm_loanbill").getJSONObject(0);
        assertEquals("C", bill.getString("billstatus"));
        assertEquals(1000, bill.getIntValue("drawamount"));
        JSONArray banks = bill.getJSONArray("banksyndicate_entry");
        assertEquals(600, banks.getJSONObject(0).getIntValue("e_shareamount"));
        assertEquals(71, banks.getJSONObject(0).getIntValue("e_bankcreditlimit"));
        JSONArray uses = saved(0, "cfm_credituse");
        assertEquals(2, uses.size());
        // The credit uses point back to the saved loan bill by its id. The second use also points
        // to the second bank syndicate row.
        assertEquals(bill.getLongValue("id"), uses.getJSONObject(0).getLongValue("sourcebillid"));
        assertEquals(banks.getJSONObject(1).getLongValue("id"), uses.getJSONObject(1).getLongValue("sourcebillentryid"));
        assertEquals("[31,32]", steps.getJSONObject(0).getJSONObject("deleted").getString("gm_guaranteeuse"));
        assertEquals("2.95", saved(1, "cfm_loanbill").getJSONObject(0).getString("startloanrate"));
        // Step 2 records no operations key at all.
        assertNull(steps.getJSONObject(2).get("operations"));
    }

    @Test
    void leaseContractDrawRecordsItsCreditUseUnderTheReceiptBill() {
        JSONObject receipt = saved(7, "fl_receiptbill").getJSONObject(0);
        JSONObject use = saved(7, "cfm_credituse").getJSONObject(0);
        // The lease draw's credit use names the receipt bill entity and its id as its source.
        assertEquals("fl_receiptbill " + receipt.getLongValue("id"), use.getString("sourcetype") + " " + use.getLongValue("sourcebillid"));
    }

    @Test
    void bondDrawConfirmsTheInvestorsCreditOccupiesTheLimitAndReleasesThePlan() {
        JSONObject bond = saved(3, "cfm_loanbill_bond").getJSONObject(0);
        assertEquals("C", bond.getString("billstatus"));
        // The bond bill's number starts with the upper-case entity name and a dash.
        assertTrue(bond.getString("billno").startsWith("CFM_LOANBILL_BOND-"));
        JSONArray uses = saved(3, "cfm_credituse");
        assertEquals("A", uses.getJSONObject(0).getString("billstatus"));
        JSONObject use = uses.getJSONObject(1);
        assertEquals("C", use.getString("billstatus"));
        assertEquals(900, use.getIntValue("realamt"));
        assertEquals(bond.getJSONArray("investor_entry").getJSONObject(0).getLongValue("id"), use.getLongValue("sourcebillentryid"));
        assertEquals(3500, saved(3, "bdim_bond_limit").getJSONObject(0).getIntValue("availamt"));
        assertEquals("A", saved(3, "gm_guaranteeuse").getJSONObject(0).getString("billstatus"));
    }

    @Test
    void aFailedBondDrawThrowsAndTheUndoHelpersStepBack() {
        // Step 4 throws with the limit-shortage message and records no deleted rows.
        assertTrue(steps.getJSONObject(4).getString("exception").contains("发行额度可用额度不足"));
        assertFalse(steps.getJSONObject(4).containsKey("deleted"));
        // After the undo in step 5, 5000 is available against 3500 after the bond draw in step 3,
        // so 1500 comes back to the limit.
        assertEquals(5000, saved(5, "bdim_bond_limit").getJSONObject(0).getIntValue("availamt"));
        assertEquals(1, steps.getJSONObject(5).getJSONObject("deleted").getJSONArray("cfm_loanbill_bond").size());
        assertEquals("B", saved(6, "cfm_loancontractbill").getJSONObject(0).getString("billstatus"));
    }
}
