/*
 * Checks the rules that refuse to push interest, repayment and loan bills to cas_paybill. The
 * first test joins the returns of the scenario's first three steps and compares them with every
 * refusal message in order. The second test runs the same scenario, builds a list view and a form
 * view over its records, and uses push to report whether each push is cancelled. Both views read
 * records that the scenario run leaves behind, so the run has to come before either view is built.
 */
package kd.tmc.cfm.formplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Runner;
import kd.bos.stub.Store;

class CfmPush2PayFormOrListHelperTest {
    @Test
    void eachRuleNamesTheBillsItRefuses() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/push2pay-checks.json").getJSONArray("steps");
        assertEquals("[\"付息单:I-2 单据未审核，不能生成付款单。\",\"付息单:I-5 单据I-5已无可付金额，不能再生成付款单。\"]"
                + "[\"还款单:R-13 单据R-13为保证金还款，未录入需付款金额，不能生成付款单。\"][\"放款单:C-24 只有已提款的单据才能生成付款单。\"]",
                steps.getJSONObject(0).getString("return") + steps.getJSONObject(1).getString("return")
                        + steps.getJSONObject(2).getString("return"));
    }

    @Test
    void aPushToPayFromAListOrFormIsCancelled() throws Exception {
        // Its result is not read; the run is needed only for the records that the views below
        // load.
        Runner.runFile("src/test/resources/scenarios/push2pay-checks.json");
        ListView list = new ListView("cfm_repaymentbill", new ListShowParameter(), null);
        list.select(11L, "R-11");
        list.select(13L, "R-13");
        // R-11 and R-13 are selected together: pushpay is cancelled, while pushpay_nofrdcheck with
        // the same rows is not.
        assertEquals("true,false", push(list, "pushpay") + "," + push(list, "pushpay_nofrdcheck"));
        BillView form = new BillView("cfm_interestbill", new BillShowParameter(), Store.current().load("cfm_interestbill", 5L));
        assertEquals(true, push(form, "pushpay"));
    }

    /** Whether a push to cas_paybill by that key is cancelled. */
    private static boolean push(FormView view, String key) {
        FormOperate operate = new FormOperate(key, "push", view.getEntityId());
        operate.getParameter().put("targetbill", "cas_paybill");
        boolean isList = view instanceof ListView;
        // Only a list passes its selected rows to the event; a form view passes null here.
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operate, isList ? ((ListView) view).getSelectedRows() : null);
        if (isList) {
            CfmPush2PayFormOrListHelper.listPush2PayForwardValid(args, view);
        } else {
            CfmPush2PayFormOrListHelper.formPush2PayForwardValid(args, view);
        }
        return args.isCancel();
    }
}
