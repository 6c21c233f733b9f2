/*
 * Checks the investor rows of an issuance bill against credit limits, reading steps 0, 1 and 7 of
 * the credit-limit scenario; BankLoanBillCreditLimitPluginTest reads steps 2 to 6 of the same run.
 * Step 0 enables the limit F7 row by row, opens it with a parameter built from the row, and fills
 * in the chosen limit, its use and its guarantee contracts. Step 1 edits the rows. Step 7 opens
 * the F7 on a bill that lacks currency and bond product.
 */
package kd.tmc.cfm.formplugin.initbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class InitBillLoanCreditLimitPluginTest {
    @Test
    void investorRowsPickLimitsWithTheirGuaranteesAndLoseThemOnChange() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/credit-limit-forms.json").getJSONArray("steps");
        JSONObject view = steps.getJSONObject(0).getJSONObject("view");
        JSONObject data = steps.getJSONObject(0).getJSONObject("data");
        assertEquals("{\"e_vrcreditlimit[0]\":true,\"e_vrcreditlimit[1]\":false,\"e_vrcreditlimit[2]\":true}",
                view.getString("enabled"));
        JSONObject row = data.getJSONArray("loanentry").getJSONObject(0).getJSONArray("investor_entry").getJSONObject(0);
        String param = view.getJSONArray("f7").getJSONObject(0).getJSONObject("customParams").getString("KEY_F7PARAM");
        // The contains checks depend on serialized key order: bizAmt, creditFinType and
        // creditTypeId must sit next to each other, and the entry id must equal the one stored on
        // the row.
        assertTrue(param.contains("\"bizAmt\":600.00,\"creditFinType\":\"bizpartner\",\"creditTypeId\":8,")
                && param.contains("\"finOrgId\":301,") && param.contains("\"pkId\":900,")
                && param.contains("\"sourceBillEntryId\":" + row.getLong("e_investorentryid") + ","), param);
        // limit 72 brings its two guarantee contracts; its use takes 600 at the ratio 40 of the bond
        // bill's credit use, not the product's 80
        assertEquals(72L, row.getLongValue("e_vrcreditlimit"));
        // 600 x 40 / 100 = 240; the product's ratio of 80 would give 480.
        assertEquals(240, row.getIntValue("e_vrcreditamt"));
        assertEquals("[{\"gcontract\":501},{\"gcontract\":502}]", data.getString("gmsubentry"));
        // 600 + 300 + 200 over 1000; a new investor type clears and disables; a deleted row goes
        JSONObject second = steps.getJSONObject(1);
        assertTrue(second.getJSONObject("view").getString("notifications").contains("投资子分录金额总和不能超过对应发行单金额。"));
        assertEquals(false, second.getJSONObject("view").getJSONObject("enabled").getBoolean("e_vrcreditlimit[0]"));
        // Row 112 is deleted, so 111 and 113 remain and keep their seq values 1 and 3. Row 111 is
        // switched to type other, so its name is cleared and its id set to 0.
        assertEquals("[{\"id\":111,\"e_investortype\":\"other\",\"e_investorname\":\"\",\"e_investorid\":0,\"e_investamount\":600,"
                + "\"seq\":1},{\"id\":113,\"e_investortype\":\"innerunit\",\"e_investorname\":\"Unit C\",\"e_investorid\":303,"
                + "\"e_investamount\":200,\"seq\":3}]",
                second.getJSONObject("data").getJSONArray("loanentry").getJSONObject(0).getString("investor_entry"));
        assertEquals("[]", second.getJSONObject("data").getString("gmsubentry"));
        // without currency and bond product the F7 is refused with what is missing
        JSONObject unfilled = steps.getJSONObject(7).getJSONObject("view");
        assertEquals(true, unfilled.getJSONArray("f7").getJSONObject(0).getBoolean("cancelled"));
        assertEquals("请先填写发行币别。请先填写债券品种。", unfilled.getJSONArray("notifications").getJSONObject(0).getString("message"));
    }
}
