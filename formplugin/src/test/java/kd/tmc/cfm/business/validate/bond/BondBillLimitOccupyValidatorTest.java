/*
 * Runs the bond-bill scenario and checks the limit-occupation errors from its save step and from
 * the later submit step.
 */
package kd.tmc.cfm.business.validate.bond;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class BondBillLimitOccupyValidatorTest {
    @Test
    void refusesAnUnusableLimitAndAnAmountOverWhatIsAvailablePlusTheBillsOwnAdvance() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/bond-bill.json").getJSONArray("steps");
        String saveErrors = steps.getJSONObject(0).getString("errors");
        // The error count is asserted first, so an extra or missing error fails here with the full
        // text shown. The four contains checks then show which limit checks fired.
        assertEquals(4, steps.getJSONObject(0).getJSONArray("errors").size(), saveErrors);
        assertTrue(saveErrors.contains("发行额度的单据状态不是已审核"), saveErrors);
        assertTrue(saveErrors.contains("发行额度的使用状态不可用"), saveErrors);
        assertTrue(saveErrors.contains("发行日期不在发行额度有效期内"), saveErrors);
        assertTrue(saveErrors.contains("发行额度可用额度不足"), saveErrors);
        // BB-2 draws 120 on BL-2 with 50 available and its own advance of 100
        assertTrue(steps.getJSONObject(0).getJSONArray("successPkIds").toJavaList(Long.class).contains(12L));
        // Step 2 runs the check again on submit, and BB-5's error is found by its billno inside
        // the JSON text.
        String submitErrors = steps.getJSONObject(2).getString("errors");
        assertTrue(submitErrors.contains("\"billno\":\"BB-5\"") && submitErrors.contains("发行额度可用额度不足"), submitErrors);
    }
}
