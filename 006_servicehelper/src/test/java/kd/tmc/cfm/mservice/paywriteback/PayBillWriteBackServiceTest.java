package kd.tmc.cfm.mservice.paywriteback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class PayBillWriteBackServiceTest {
    private static JSONArray steps(String name) throws Exception {
        return Runner.runFile("src/test/resources/scenarios/" + name).getJSONArray("steps");
    }

    /** The source bill a step saved: number field, pay bill and locked amount. */
    private static String written(JSONArray steps, int step, String entity, String noField) {
        JSONObject bill = steps.getJSONObject(step).getJSONObject("saved").getJSONArray(entity).getJSONObject(0);
        return List.of(bill.getString(noField), String.valueOf(bill.get("paybill")), bill.getString("lockpayamt")).toString();
    }

    @Test
    void loanBillTakesThePayBillAndItsAmountAndClearsThemOnReverseOperations() throws Exception {
        JSONArray steps = steps("paywriteback-loanbill.json");
        assertEquals("[P-11, 11, 600]", written(steps, 0, "cfm_loanbill", "paybillno"));
        assertEquals("[P-12, 12, 950]", written(steps, 1, "cfm_loanbill", "paybillno"));
        assertEquals("[, null, 0]", written(steps, 3, "cfm_loanbill", "paybillno"));
        assertEquals("[, null, 0]", written(steps, 4, "cfm_loanbill", "paybillno"));
        assertEquals("KDBizException: 期初单据不能生成付款单。", steps.getJSONObject(5).getString("exception"));
        assertEquals("KDBizException: 单据未关联结算，不能生成付款单。", steps.getJSONObject(6).getString("exception"));
    }

    @Test
    void repaymentLocksWhatAllItsPayBillsPayAndRefusesCombinedInterestAlreadyPaid() throws Exception {
        JSONArray steps = steps("paywriteback-repaybill.json");
        assertEquals("[P-12, 12, 1050]", written(steps, 0, "cfm_repaymentbill", "paybillno"));
        assertEquals("[P-12, 12, 400]", written(steps, 1, "cfm_repaymentbill", "paybillno"));
        assertEquals("[P-11, 11, 400]", written(steps, 2, "cfm_repaymentbill", "paybillno"));
        assertEquals("KDBizException: 提交失败: 该上游对应的还款单:[R-2]的提款信息分录中的第[1]行已经勾选付息,"
                + "并对应的付息单[I-41]已经生成付款单,不能再勾选合并利息。", steps.getJSONObject(3).getString("exception"));
    }

    @Test
    void interestBillWritesThePayeeBillNoAndRefusesPrepaidAndCombinedInterest() throws Exception {
        JSONArray steps = steps("paywriteback-intbill.json");
        assertEquals("[P-62, 62, 100]", written(steps, 0, "cfm_interestbill", "payeebillno"));
        assertEquals("[P-62, 62, 60]", written(steps, 1, "cfm_interestbill", "payeebillno"));
        assertEquals("[P-61, 61, 60]", written(steps, 2, "cfm_interestbill", "payeebillno"));
        assertEquals("KDBizException: 预付息的付息单不能生成付款单。", steps.getJSONObject(3).getString("exception"));
        assertEquals("KDBizException: 合并付息的付息单不能生成付款单，请通过还款单付款。", steps.getJSONObject(4).getString("exception"));
        assertEquals("KDBizException: 付款失败: 该上游的付息单:[I-54]对应还款单[R-3]中的提款单[L-7]分录已经勾选合并利息,不能再生成付款单。",
                steps.getJSONObject(5).getString("exception"));
        assertNull(steps.getJSONObject(5).getJSONObject("saved").get("cfm_interestbill"));
    }
}
