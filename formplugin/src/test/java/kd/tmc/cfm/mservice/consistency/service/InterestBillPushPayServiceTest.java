/*
 * Runs the interest bill push-pay scenario and checks three steps. The first pushes bills 4 and 5
 * through an asynchronous call and records the generated payment bill going through submit, audit
 * and pay before matching. The second records four operations, and the third fails because bill 9
 * does not exist.
 */
package kd.tmc.cfm.mservice.consistency.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class InterestBillPushPayServiceTest {
    @Test
    void pushPaysTheInterestBillsAndTheCallbackMatchesTheirTransactionDetails() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/interestbill-pushpay.json").getJSONArray("steps");
        JSONObject pushed = steps.getJSONObject(0);
        JSONObject response = pushed.getJSONArray("calls").getJSONObject(0).getJSONObject("response");
        // The first outgoing call's response holds the business ids, the transaction bill entity
        // and the business type, joined with slashes so one comparison checks all three.
        assertEquals("[4,5]/ifm_transhandlebill/intBill_asyncPushPay", response.getString("businessIdStr") + "/"
                + response.getString("transBillEntity") + "/" + response.getString("businessType"));
        assertEquals("[cfm_interestbill/genpaybill, cas_paybill/submit, cas_paybill/audit, cas_paybill/pay, bei_intelpay/matchbill]",
                pushed.getString("operations"));
        // The second saved cas_paybill must end in status D.
        assertEquals("D", pushed.getJSONObject("saved").getJSONArray("cas_paybill").getJSONObject(1).getString("billstatus"));
        assertEquals(4, steps.getJSONObject(1).getJSONArray("operations").size());
        assertEquals("Bill 9 of cfm_interestbill does not exist.",
                steps.getJSONObject(2).getJSONArray("calls").getJSONObject(0).getString("error"));
    }
}
