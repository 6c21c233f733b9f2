/*
 * Runs the push-paybill scenario and checks the payment bills made by its first step, flattening
 * every target into one string so a single assertion covers all amounts and remarks.
 */
package kd.tmc.cfm.formplugin.repaymentbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.stub.Runner;

class CasPayBillConvertPluginTest {
    @Test
    void payableIsAmountLessLockWithCombinedInterestOnALaterPaymentOrOnItsOwnRow() throws Exception {
        JSONArray targets = Runner.runFile("src/test/resources/scenarios/push-paybill.json").getJSONArray("steps")
                .getJSONObject(0).getJSONArray("targets");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < targets.size(); i++) {
            out.append(targets.getJSONObject(i).get("actpayamt")).append(':');
            JSONArray rows = targets.getJSONObject(i).getJSONArray("entry");
            for (int r = 0; r < rows.size(); r++) {
                out.append(rows.getJSONObject(r).get("e_payableamt")).append(rows.getJSONObject(r).getOrDefault("e_remark", "")).append(' ');
            }
            out.append('|');
        }
        // Each target gives actpayamt and a colon, then each entry row's e_payableamt and any
        // e_remark plus a space, then a bar. Here the second target has rows 1000 and 50, with
        // remark 利息 on the 50, and the third has amount 0 and no rows.
        assertEquals("650:650 |1000:1000 50利息 |0:|", out.toString());
    }
}
