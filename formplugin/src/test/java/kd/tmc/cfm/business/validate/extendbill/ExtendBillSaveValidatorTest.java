/*
 * Runs the extension-bill save scenario and checks that only bill 1 saves. It then compares every
 * error, as "billno: message", in exact order.
 */
package kd.tmc.cfm.business.validate.extendbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class ExtendBillSaveValidatorTest {
    @Test
    void saveRefusesOverlongTermsDatesOutOfOrderAndBadRenewalRows() throws Exception {
        JSONObject step = Runner.runFile("src/test/resources/scenarios/extendbill-save.json").getJSONArray("steps").getJSONObject(0);
        assertEquals("[1]", step.getString("successPkIds"));
        List<String> errors = new ArrayList<>();
        // Each error object gives one list entry, so a bill with several failures appears once per
        // failure.
        for (Object e : step.getJSONArray("errors")) {
            errors.add(((JSONObject) e).getString("billno") + ": " + ((JSONObject) e).getString("message"));
        }
        // EX-2 collects five messages from its head and from renewal rows L-2A, L-2B and L-2C, so
        // the checks go on after a bill's first failure.
        assertEquals(List.of(
                "EX-2: 合同所选融资模型不允许展期期限超过借款期限，请修改展期后到期日期。",
                "EX-2: 展期分录中[L-2A]展期后到期日期不能为空。",
                "EX-2: 展期分录中[L-2B]展期后到期日期必须大于等于展期前到期日期。",
                "EX-2: 单据L-2C 首次利率重置日必须大于等于展期前到期日期。",
                "EX-2: 合同所选融资模型不允许展期期限超过借款期限, 提款单L-2C展期期限超过借款期限，请修改展期后到期日期。",
                "EX-3: 该合同不允许展期。",
                "EX-4: 已经存在在途展期单，请先完成在途展期。",
                "EX-5: 展期后到期日必须大于等于展期前到期日。",
                "EX-5: 参考利率不能为空。",
                "EX-5: 固定息票率不能为空或0，请重新输入。"), errors);
    }
}
