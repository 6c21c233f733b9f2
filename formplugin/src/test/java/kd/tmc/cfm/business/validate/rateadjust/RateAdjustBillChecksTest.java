/*
 * Runs the rate-adjustment scenario once for the whole class and keeps its steps in a static field
 * that each test reads by index. Steps 7, 8 and 9 are the save, submit and unaudit runs. Each test
 * checks that a single bill passes and compares the error list, as billno and message, in the
 * exact order produced.
 */
package kd.tmc.cfm.business.validate.rateadjust;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class RateAdjustBillChecksTest {
    /**
     * Filled once by the BeforeAll method and only read by the tests, so their results do not
     * depend on test order.
     */
    private static JSONArray steps;

    @BeforeAll
    static void run() throws Exception {
        steps = Runner.runFile("src/test/resources/scenarios/rateadjust-checks.json").getJSONArray("steps");
    }

    /** "billno: message" of each error of a step. */
    private static List<String> errors(int step) {
        List<String> out = new ArrayList<>();
        for (Object e : steps.getJSONObject(step).getJSONArray("errors")) {
            out.add(((JSONObject) e).getString("billno") + ": " + ((JSONObject) e).getString("message"));
        }
        return out;
    }

    @Test
    void saveRefusesBadDatesUnchangedRatesIncompleteCycleAndBillsInProgress() {
        // RA-101 alone saves. RA-102 and RA-103 each collect several failures, from the head and
        // from their loan bills L-11, L-12 and L-22.
        assertEquals("[101]", steps.getJSONObject(7).getString("successPkIds"));
        assertEquals(List.of(
                "RA-102: 调整生效日期必须大于上一次审核后利率调整单的调整生效日。",
                "RA-102: 调整生效日期必须大于提款单L-11的上次结息日。",
                "RA-102: 调整生效日期必须大于等于提款单L-12的起息日，小于到期日或展期后到期日期。",
                "RA-102: 调整选项为调整借款合同,调整前后数据无变化,不能保存。",
                "RA-103: 调整生效日期必须小于借款合同结束日期或小于展期后到期日期。",
                "RA-103: 调整生效日期必须大于等于提款单L-22的起息日，小于到期日或展期后到期日期。",
                "RA-103: 调整选项为调整借款合同,调整后利率没有发生变化,不能保存。",
                "RA-103: 调整的提款单存在在途的付息单据，请处理后再调整利率。",
                "RA-103: 调整的提款单存在在途的还款单据，请处理后再调整利率。",
                "RA-104: 调整生效日期必须大于已审核展期单中利率调整的最大的调整生效日期。",
                "RA-105: 调整选项为调整借款合同,调整后利率重置周期不能为空。",
                "RA-109: 调整后参考利率不能为空。"), errors(7));
    }

    @Test
    void submitRefusesEarlyOrLateEffectiveDatesMissingPlanAndEarlyResetDate() {
        // RA-106 is reported twice: first, and again after the other bills. The later message
        // names the loan bill's last interest date, 2024-12-19.
        assertEquals("[101]", steps.getJSONObject(8).getString("successPkIds"));
        assertEquals(List.of(
                "RA-106: 调整生效日期必须大于上一次审核后利率调整单的调整生效日。",
                "RA-107: 调整生效日期必须小于展期后到期日期。",
                "RA-107: 结息方案不能为空。",
                "RA-108: 首次利率重置日必须大于等于调整生效日。",
                "RA-106: 调整生效日期必须大于等于提款单的上次结息日: 2024-12-19。"), errors(8));
    }

    @Test
    void unauditOnlyTheLatestWithoutLaterExtensionOpenInterestOrLaterPayment() {
        // Only bill 50 unaudits. RA-51 and RA-52 each report every reason they are refused.
        assertEquals("[50]", steps.getJSONObject(9).getString("successPkIds"));
        assertEquals(List.of(
                "RA-51: 只能从最后一笔审核后利率调整单开始反审核。",
                "RA-51: 调整的提款单在调整生效日之后已经发生付息，不允许反审核。",
                "RA-52: 存在展期时利率调整的展期单，请先反审核展期单。",
                "RA-52: 调整的提款单存在未审核的付息单据，不允许反审核。",
                "RA-52: 调整的提款单在调整生效日之后已经发生付息，不允许反审核。"), errors(9));
    }
}
