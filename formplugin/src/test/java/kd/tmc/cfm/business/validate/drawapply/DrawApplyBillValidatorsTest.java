/*
 * Runs the draw-apply check scenario. Step 0 is a submit that must refuse amounts above the
 * undrawn balance and dates after the contract end or renewal. Step 1 is a push that must refuse
 * unaudited bills and bills that already have a draw bill. Both steps compare errors as exact JSON
 * text.
 */
package kd.tmc.cfm.business.validate.drawapply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class DrawApplyBillValidatorsTest {
    @Test
    void submitRefusesAmountOverUndrawnAndDateAfterEndOrRenewalPushRefusesUnauditedAndDrawn() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/draw-apply-check.json").getJSONArray("steps");
        // 500 on 500 undrawn and a date on the end passes; a date inside the renewal passes
        assertEquals("[1,3]", steps.getJSONObject(0).getString("successPkIds"));
        // Errors are compared in the order produced. DA-4 fails both checks, so the same bill
        // appears twice.
        assertEquals("[{\"id\":2,\"billno\":\"DA-2\",\"message\":\"申请提款金额必须小于等于剩余未提款金额。\"},"
                + "{\"id\":4,\"billno\":\"DA-4\",\"message\":\"申请提款金额必须小于等于剩余未提款金额。\"},"
                + "{\"id\":4,\"billno\":\"DA-4\",\"message\":\"预计提款日期不能大于合同结束日期或展期后到期日期。\"}]",
                steps.getJSONObject(0).getString("errors"));
        assertEquals("[6]", steps.getJSONObject(1).getString("successPkIds"));
        // DA-1 passed the submit in step 0 but is still refused here as not audited. DA-5 is the
        // only bill refused because a draw bill already exists.
        assertEquals("[{\"id\":1,\"billno\":\"DA-1\",\"message\":\"已审核状态才能点击该操作。\"},"
                + "{\"id\":5,\"billno\":\"DA-5\",\"message\":\"该提款申请单已经生成提款单,不能进行此操作。\"},"
                + "{\"id\":2,\"billno\":\"DA-2\",\"message\":\"已审核状态才能点击该操作。\"}]", steps.getJSONObject(1).getString("errors"));
    }
}
