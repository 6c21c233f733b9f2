package kd.tmc.cfm.formplugin.repayapply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class RepayApplyBillListTest {
    @Test
    void filtersByLoanTypePerListTracesTheRepaymentAndRefreshes() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/repayapply-list.json").getJSONArray("steps");
        JSONObject view = steps.getJSONObject(0).getJSONObject("view");
        assertEquals("", view.getJSONObject("filterColumns").getString("org.name"));
        assertEquals("{\"filters\":[\"loantype != finlease\"],\"rows\":[1,3]}", view.getString("setFilter"));
        assertEquals("cfm_repaymentbill/11", view.getJSONArray("forms").getJSONObject(0).getString("formId") + "/"
                + view.getJSONArray("forms").getJSONObject(0).get("pkId"));
        assertEquals("[cfm_repayapplybill/refresh, cfm_repayapplybill/refresh]", steps.getJSONObject(0).getString("operations"));
        view = steps.getJSONObject(1).getJSONObject("view");
        assertEquals("{\"filters\":[\"loantype = finlease\"],\"rows\":[2]}", view.getString("setFilter"));
        assertEquals("申请单还没有生成还款单。", view.getJSONArray("notifications").getJSONObject(0).getString("message"));
        assertEquals("申请单未审核，没有下游单据。", steps.getJSONObject(2).getJSONObject("view")
                .getJSONArray("notifications").getJSONObject(0).getString("message"));
    }
}
