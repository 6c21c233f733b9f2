/*
 * Runs the change-apply submit scenario. It checks that only bill 1 submits, that a start date
 * before the contract and an in-transit bill are both refused, and that the saved apply bill is in
 * status B with today's apply date.
 */
package kd.tmc.cfm.business.validate.loanbillapply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;
import kd.tmc.fbp.common.util.DateUtils;

class LoanBillApplySubmitTest {
    @Test
    void submitRefusesOutOfTermAndInTransitBillsAndStampsTheGoodOne() throws Exception {
        // The scenario file is read from an examples folder one level above the working directory,
        // not from src/test/resources.
        JSONObject step = Runner.runFile("../examples/loanbillapply-submit.json").getJSONArray("steps").getJSONObject(0);
        assertEquals("[1]", step.getString("successPkIds"));
        String errors = step.getString("errors");
        assertTrue(errors.contains("起息日必须大于等于合同开始日"), errors);
        assertTrue(errors.contains("LB-002提款单已经存在在途变更单据"), errors);
        JSONObject saved = step.getJSONObject("saved").getJSONArray("cim_apply_loanbill").getJSONObject(0);
        assertEquals("B", saved.getString("billstatus"));
        // The expected date is formatted from the current date when the assert runs, in the same
        // yyyy-MM-dd form as the saved field.
        assertEquals(DateUtils.formatString(DateUtils.getCurrentDate(), "yyyy-MM-dd"), saved.getString("applydate"));
    }
}
