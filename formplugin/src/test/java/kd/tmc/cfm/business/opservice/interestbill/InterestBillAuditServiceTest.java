/*
 * Runs the interest-bill audit scenario through the stub runner and checks three of its steps. In
 * the first step the saved interest bills show IB-1 confirmed with confirmer 7, IB-2 still
 * waiting, and IB-3 waiting with a submitted settle status, and the loan bill saved alongside them
 * carries the new interest amount, dates and draw type. The second step holds the settle-centre
 * interest bills and their pay bills. The third step succeeds on no bill and deletes pay bill 62.
 */
package kd.tmc.cfm.business.opservice.interestbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class InterestBillAuditServiceTest {
    /**
     * Flattens one entity's saved rows into "f1/f2,f1/f2" text. A field missing from a row is
     * joined as the word null, and the expected strings depend on that.
     */
    private static String bills(JSONObject step, String entity, String... fields) {
        return step.getJSONObject("saved").getJSONArray(entity).stream().map(o -> {
            JSONObject b = (JSONObject) o;
            return java.util.Arrays.stream(fields).map(b::getString).collect(Collectors.joining("/"));
        }).collect(Collectors.joining(","));
    }

    @Test
    void auditConfirmsWritesBackOrPushesToTheSettleCentreAndRollsBackOnFailure() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/interestbill-audit.json").getJSONArray("steps");
        JSONObject own = steps.getJSONObject(0);
        assertEquals("IB-1/yetconfirm/7/null,IB-2/waitconfirm/null/null,IB-3/waitconfirm/null/submit",
                bills(own, "cfm_interestbill", "billno", "confirmstatus", "confirmer", "settlestatus"));
        assertEquals("10.5/2024-03-20/2024-03-21/drawed",
                bills(own, "cfm_loanbill", "payinterestamount", "endinstdate", "lastpayinstdate", "drawtype"));
        JSONObject settle = steps.getJSONObject(1);
        assertEquals("IFM-4/accept,IFM-5/accept,IFM-7/accept", bills(settle, "ifm_interestbill", "billno", "settlestatus"));
        // pushed to pay after the commit: submitted, audited and paid
        assertEquals("P-4/D,P-5/D", bills(settle, "cas_paybill", "billno", "billstatus"));
        JSONObject failed = steps.getJSONObject(2);
        assertEquals("[]", failed.getString("successPkIds"));
        // the paid pay bill is cancelled, unaudited and deleted
        assertEquals("{\"cas_paybill\":[62]}", failed.getString("deleted"));
    }
}
