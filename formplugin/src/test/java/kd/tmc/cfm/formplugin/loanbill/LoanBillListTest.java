/*
 * Checks the loan bill lists. The first test reads four list openings of one scenario for their
 * filters, lookup filters and hidden buttons. The second test reads twelve steps of another
 * scenario for the forms each operation opens, the bills it saves and the messages it gives when
 * it refuses. The helpers at the bottom flatten a view into a comma-joined list of form ids or a
 * bar-joined list of messages, so one assertEquals can check a whole step in order.
 */
package kd.tmc.cfm.formplugin.loanbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.stub.Runner;

class LoanBillListTest {
    @Test
    void filtersFollowBizTypeAppAndCustomParams() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbill-list-filters.json").getJSONArray("steps");
        JSONObject cfm = steps.getJSONObject(0).getJSONObject("view");
        assertEquals("true{\"currency.number\":\"CNY\",\"bizdate\":\"\"}{\"billno\":[\"L-1\",\"L-2\"]}",
                cfm.getJSONObject("filterColumns").containsKey("org.name") + cfm.getString("filterColumns") + cfm.getString("fastFilterColumns"));
        // The default list keeps only the loan and sl types and drops new settlements, settlement
        // center creditors and finance lease contracts, which leaves row 1.
        assertEquals("{\"filters\":[\"loantype in [loan, sl]\",\"settlestatus != addnew\",\"creditortype != settlecenter\","
                + "\"loancontractbill.loantype != finlease\"],\"rows\":[1]}", cfm.getString("setFilter"));
        assertEquals("[\"finsource = bank\",\"isleaf = 1\"]{\"biztype\":\"loan,sl\"}{\"tblbuyback\":false}",
                cfm.getJSONArray("filterF7").getJSONObject(0).getString("filters") + cfm.getString("showBill") + cfm.getString("visible"));
        JSONObject bond = steps.getJSONObject(1).getJSONObject("view");
        // The bond list has its own caption, keeps row 5, filters its F7 to bond sources and hides
        // no button, so visible is absent.
        assertEquals("债券发行列表[5][\"finsource = bond\",\"isleaf = 1\"]null", bond.getString("caption")
                + bond.getJSONObject("setFilter").getString("rows") + bond.getJSONArray("filterF7").getJSONObject(0).getString("filters")
                + bond.getString("visible"));
        assertEquals("[6]", steps.getJSONObject(2).getJSONObject("view").getJSONObject("setFilter").getString("rows"));
        assertEquals("{\"tblrepaymentsc\":false,\"tblupdateinstplan\":false,\"tblbuyback\":false}",
                steps.getJSONObject(3).getJSONObject("view").getString("visible"));
    }

    @Test
    void operationsPushOpenOrSayWhyNot() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/loanbill-list-ops.json").getJSONArray("steps");
        JSONObject first = steps.getJSONObject(0).getJSONObject("view");
        // Form ids are joined in the order the forms were opened, so the order is checked too.
        assertEquals("cfm_rateadjust,cfm_repaymentbill,cfm_loanbill_repayplan,cfm_loanbill_instplan", forms(first));
        JSONObject repayment = steps.getJSONObject(0).getJSONObject("saved").getJSONArray("cfm_repaymentbill").getJSONObject(0);
        assertEquals("1/false/1000", repayment.getJSONArray("loans").getJSONObject(0).getString("e_loanbill") + "/"
                + repayment.getString("isbuyback") + "/" + repayment.getJSONArray("loans").getJSONObject(0).getString("e_repayamount"));
        assertEquals("L-1：债权人类型非结算中心的单据不能提交结算中心。", messages(first));
        // Steps 1 to 4 each give several refusals, joined by | in the order they were raised; step
        // 4 gives the same one twice.
        assertEquals("确认状态为已确认的单据才能进行该操作。|还款方式为等额本息、等额本金或等本等息的提款单不能生成或更新还款计划。", messages(view(steps, 1)));
        assertEquals("提款单的未还本金为0，不能还款。|该条数据业务状态为已结清,不能进行该操作。|提款单L-3已还款或已结清，不能调息。", messages(view(steps, 2)));
        assertEquals("只有已审核的提款单才能还款。|模型为不计息,不能维护付/收息计划。|L-4：非审核状态的单据不能提交结算中心。", messages(view(steps, 3)));
        assertEquals("请选择一张提款单操作。|请选择一张提款单操作。", messages(view(steps, 4)));
        assertEquals("[{\"operation\":\"pushbizdealbill\",\"success\":true,\"errors\":[]}]", view(steps, 5).getString("operations"));
        assertEquals("L-8：已提交结算中心，不能重复提交。", messages(view(steps, 6)));
        JSONObject buyback = view(steps, 7);
        assertEquals("true", steps.getJSONObject(7).getJSONObject("saved").getJSONArray("cfm_repaymentbill").getJSONObject(0).getString("isbuyback"));
        // A buyback saves a repayment bill marked isbuyback and asks for confirmation carrying
        // rate adjust bill 40 and selected id 30. It then opens that rate adjust bill by its pkId.
        assertEquals("{\"rateAdjustId\":40,\"selectedId\":30}cfm_repaymentbill,cfm_rateadjustbill_bond40",
                buyback.getJSONArray("confirms").getJSONObject(0).getString("customValue") + forms(buyback)
                        + buyback.getJSONArray("forms").getJSONObject(1).getString("pkId"));
        // A bond without investors cannot be bought back, yet the rate adjust form still opens for
        // contract 31.
        assertEquals("债券发行单没有投资人，不能回售。cfm_rateadjustbill_bond{\"RATEADJUSTBILLEDIT_CONTRACTID\":31}", messages(view(steps, 8))
                + forms(view(steps, 8)) + view(steps, 8).getJSONArray("forms").getJSONObject(0).getString("customParams"));
        assertEquals("{\"change\":\"change\",\"loanbill\":21}", view(steps, 9).getJSONArray("forms").getJSONObject(0).getString("customParams"));
        assertEquals("提款单已经存在在途变更单据，不允许变更。|提款单未审核或者已经操作过或有在途付息或者还款，不允许变更。",
                messages(view(steps, 10)) + "|" + messages(view(steps, 11)));
    }

    private static JSONObject view(JSONArray steps, int i) {
        return steps.getJSONObject(i).getJSONObject("view");
    }

    /**
     * Expects a forms array; a view without one makes the call fail. A comma is added only once
     * the builder already holds text.
     */
    private static String forms(JSONObject view) {
        StringBuilder sb = new StringBuilder();
        view.getJSONArray("forms").forEach(f -> sb.append(sb.length() == 0 ? "" : ",").append(((JSONObject) f).getString("formId")));
        return sb.toString();
    }

    private static String messages(JSONObject view) {
        StringBuilder sb = new StringBuilder();
        // Uses the same joining rule with |, so an empty first message would leave the next one
        // without a separator.
        view.getJSONArray("notifications").forEach(n -> sb.append(sb.length() == 0 ? "" : "|").append(((JSONObject) n).getString("message")));
        return sb.toString();
    }
}
