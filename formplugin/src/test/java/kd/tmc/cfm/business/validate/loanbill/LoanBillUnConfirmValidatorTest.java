/*
 * Runs the loan-bill unconfirm scenario. It checks step 0's refusal messages in order, and the
 * bills that pass in steps 0 and 1.
 */
package kd.tmc.cfm.business.validate.loanbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanBillUnConfirmValidatorTest {
    @Test
    void refusesInitClosedOutGroupSameSourceUnconfirmedAndLinkedBills() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbill-unconfirm.json").getJSONArray("steps");
        StringBuilder sb = new StringBuilder();
        // Builds one "billno message" line per error, so L-4 appears twice for its two failures.
        for (Object o : steps.getJSONObject(0).getJSONArray("errors")) {
            sb.append(((JSONObject) o).getString("billno")).append(' ').append(((JSONObject) o).getString("message")).append('\n');
        }
        assertEquals("L-2 期初数据不允许取消确认。\nL-3 借款合同C-20已手工结束关闭，不允许操作。\nL-4 集团外数据不允许取消确认。\n"
                + "L-4 同源数据不允许取消确认，请在来源单据上操作。\nL-5 确认状态为已确认的单据才能进行该操作。\n"
                + "L-6 已存在下游单据：PAY-60、R-90，请先处理下游单据。\n", sb.toString());
        // Both steps' success lists are joined into one string: step 0 passes 1 and 7, and step 1
        // passes 2 and 3.
        assertEquals("[1,7][2,3]", steps.getJSONObject(0).getString("successPkIds") + steps.getJSONObject(1).getString("successPkIds"));
    }
}
