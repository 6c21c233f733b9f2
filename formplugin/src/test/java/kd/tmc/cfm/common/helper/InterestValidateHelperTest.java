/*
 * Runs the interest-check scenario and joins each step's return value, one per line, into a single
 * text compared in full. Most steps return a list of "(level,message)" pairs, where the level is
 * error or warm. An empty list means no finding, and the last two steps return plain booleans.
 */
package kd.tmc.cfm.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class InterestValidateHelperTest {
    @Test
    void interestChecksGiveTheirMessages() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/interest-checks.json").getJSONArray("steps");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            // A step without a return would add the text null, so each of these steps must return
            // something.
            out.append(steps.getJSONObject(i).getString("return")).append('\n');
        }
        assertEquals("[\"(warm,该提款单还有其他暂存的付息单，请注意处理。)\"]\n"
                + "[\"(error,该提款单已有提交或待确认的付息单，同一提款单只能有一张在途付息单。)\",\"(warm,该提款单还有其他暂存的付息单，请注意处理。)\","
                + "\"(error,起息日须为提款单的上次结息日或其后一天。)\"]\n"
                + "[\"(error,该提款单存在未审核的预提单，请先处理后再确认。)\"]\n"
                + "[\"(error,已存在下游单据：P-30，请先处理下游单据。)\",\"(error,只能反审核提款单最近一张已审核的付息单。)\"]\n"
                + "[\"(error,确认状态为待确认的付息单才能反审核。)\"]\n"
                + "[]\n"
                + "[\"(error,集团外数据不允许取消确认。)\",\"(error,同源数据不允许取消确认，请在来源单据上操作。)\"]\n"
                + "[\"(error,请录入付息账户。)\",\"(error,付息日期不能早于上次付息日2024-03-21。)\",\"(error,付息日期须晚于提款单的放款日期。)\","
                + "\"(error,结息日不能早于起息日。)\"]\n"
                + "[\"(error,该提款单已有未审核的预提单，同一提款单只能有一张在途预提单。)\",\"(error,预提单起息日发生了变化，请在单据页面确认后提交。)\"]\n"
                + "false\ntrue\n", out.toString());
    }
}
