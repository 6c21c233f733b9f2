/*
 * Runs the pay-bill write-back scenarios for loan, repayment and interest bills and reduces each
 * step to one line, so each test compares one multi-line string.
 */
package kd.tmc.cfm.mservice.paywriteback;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class PayBillWriteBackServiceTest {
    /** Per step: the source bill's pay bill number, pay bill and locked amount, or the exception. */
    private static String run(String scenario, String noField) throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/" + scenario).getJSONArray("steps");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            JSONObject saved = step.getJSONObject("saved");
            // A step that saved nothing reports its exception; otherwise the first row of the
            // first saved entity is read.
            JSONObject bill = saved.isEmpty() ? null : saved.getJSONArray(saved.keySet().iterator().next()).getJSONObject(0);
            // Each line reads number, pay bill and locked amount; a cleared bill prints an empty
            // number and null, as in ",null,0".
            out.append(bill == null ? step.getString("exception")
                    : bill.getString(noField) + "," + bill.get("paybill") + "," + bill.get("lockpayamt")).append('\n');
        }
        return out.toString();
    }

    @Test
    void loanBillTakesThePayBillAndItsAmountAndClearsThemOnReverseOperations() throws Exception {
        // Steps three and four are reverse operations that clear the pay bill and its amount, and
        // the last step is refused because the bill is an opening-balance bill.
        assertEquals("P-11,11,600\nP-12,12,950\n,null,0\n,null,0\nKDBizException: 期初单据不能生成付款单。\n",
                run("paywriteback-loanbill.json", "paybillno"));
    }

    @Test
    void repaymentLocksWhatAllItsPayBillsPayAndRefusesCombinedInterestAlreadyPaid() throws Exception {
        assertEquals("P-12,12,1050\nP-12,12,400\nP-11,11,400\nKDBizException: 提交失败: 该上游对应的还款单:[R-2]的提款信息分录中的"
                + "第[1]行已经勾选付息,并对应的付息单[I-41]已经生成付款单,不能再勾选合并利息。\n", run("paywriteback-repaybill.json", "paybillno"));
    }

    @Test
    void interestBillWritesThePayeeBillNoAndRefusesPrepaidAndCombinedInterest() throws Exception {
        assertEquals("P-62,62,100\nP-62,62,60\nP-61,61,60\nKDBizException: 预付息的付息单不能生成付款单。\nKDBizException: 付款失败: "
                + "该上游的付息单:[I-54]对应还款单[R-3]中的提款单[L-7]分录已经勾选合并利息,不能再生成付款单。\n",
                run("paywriteback-intbill.json", "payeebillno"));
    }
}
