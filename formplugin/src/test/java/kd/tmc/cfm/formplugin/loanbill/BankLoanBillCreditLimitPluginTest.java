package kd.tmc.cfm.formplugin.loanbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class BankLoanBillCreditLimitPluginTest {
    private static JSONObject row(JSONArray steps, int step, int row) {
        return steps.getJSONObject(step).getJSONObject("data").getJSONArray("banksyndicate_entry").getJSONObject(row);
    }

    @Test
    void syndicateRowsGetBankFilterLimitColumnsAndLoseLimitsOnChangeUnlessCommitted() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/credit-limit-forms.json").getJSONArray("steps");
        JSONObject view = steps.getJSONObject(2).getJSONObject("view");
        JSONArray f7 = view.getJSONArray("f7");
        assertEquals("[401,403]", f7.getJSONObject(0).getString("rows"));
        // a row without bank and amount is refused its limit F7
        assertEquals(true, f7.getJSONObject(1).getBoolean("cancelled"));
        assertEquals("请先填写：e_bank, e_shareamount", view.getJSONArray("notifications").getJSONObject(0).getString("message"));
        String param = f7.getJSONObject(2).getJSONObject("customParams").getString("KEY_F7PARAM");
        assertTrue(param.contains("\"finOrgId\":402,") && param.contains("\"preOccupy\":true,\"sourceBillEntryId\":132"), param);
        assertEquals(74L, row(steps, 2, 1).getLongValue("e_bankcreditlimit"));
        assertEquals(400, row(steps, 2, 1).getIntValue("e_bankcreditamt"));
        // the draw amount clears the limits; under loan commitment a bank change keeps them
        assertEquals(null, row(steps, 3, 0).get("e_bankcreditlimit"));
        assertEquals(72L, row(steps, 4, 0).getLongValue("e_bankcreditlimit"));
        // shown for a contract without syndicate limits; hidden with one, and for a plain loan
        for (int step : new int[]{2, 5, 6}) {
            assertEquals(step == 2, steps.getJSONObject(step).getJSONObject("view").getJSONObject("visible")
                    .getBoolean("e_bankcreditlimit"));
        }
    }
}
