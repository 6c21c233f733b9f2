/*
 * Tests the repayment bill convert plugin in two ways. One runs the push-repayment scenario and
 * reads the pushed targets; the other calls afterConvert directly on hand-built bills that must be
 * refused. values joins named fields into one comparable line, and convert turns each refusal into
 * its exception message.
 */
package kd.tmc.cfm.formplugin.repaymentbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Json;
import kd.bos.stub.Runner;
import kd.bos.stub.Store;

class RepaymentBillConvertPluginTest {
    /**
     * Appends each key's value and a space, so a missing key shows as null and the text always
     * ends in a space; the assertions concatenate several calls into one expected line.
     */
    private static String values(JSONObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(o.get(key)).append(' ');
        }
        return out.toString();
    }

    @Test
    void pushFillsAmountsFromTheLockOrThePlanWithInterestAndBankShares() throws Exception {
        JSONArray steps = Runner.runFile("src/test/resources/scenarios/push-repayment.json").getJSONArray("steps");
        JSONObject free = steps.getJSONObject(0).getJSONArray("targets").getJSONObject(0);
        JSONObject plan = steps.getJSONObject(0).getJSONArray("targets").getJSONObject(1);
        JSONArray banks = free.getJSONArray("slbank_entry");
        // First target: auto, bizdate, amount and totalamt, then the first loan row's repayable
        // amount and actual interest, then repay amount and interest for two bank rows. Amount 400
        // plus interest 25 gives totalamt 425, and the bank shares 240 + 160 and 15 + 10 add back
        // up to 400 and 25.
        assertEquals("1 2035-06-30 400 425 700 25 240 15 160 10 ", values(free, "auto", "bizdate", "amount", "totalamt")
                + values(free.getJSONArray("loans").getJSONObject(0), "e_repayableamount", "e_actintamt")
                + values(banks.getJSONObject(0), "s_repayamount", "s_repayinst") + values(banks.getJSONObject(1), "s_repayamount", "s_repayinst"));
        // Plan target: amount 550 plus the loan row's calculated interest 32 gives totalamt 582,
        // followed by the converted repay amount 3593.31 and the surety bill id 80 from
        // entry_surety.
        assertEquals("2035-03-31 550 582 32 3593.31 80 ", values(plan, "bizdate", "amount", "totalamt")
                + values(plan.getJSONArray("loans").getJSONObject(0), "e_calintamt", "e_convertrepayamt")
                + values(plan.getJSONArray("entry_surety").getJSONObject(0), "suretybill"));
        // The second step must fail instead of producing a target; its recorded exception text
        // holds the class name and then the message.
        assertEquals("KDBizException: L-3的利息已结算至2035-04-30，还款日期2035-03-31不能再计算利息。", steps.getJSONObject(1).getString("exception"));
    }

    @Test
    void severalLoanRowsAreRefusedForEqualInstalmentsAndByPlan() {
        // Both converts below read the loan bills and product factory seeded here. Bill 1 has
        // repaymentway debx, bill 2 has none, and factory 7 has isrepayplan set.
        Store.reset();
        Runner.load(JSON.parseObject("{'cfm_loanbill': [{'id': 1, 'repaymentway': 'debx'}, {'id': 2}], 'cfm_productfactory': [{'id': 7, 'isrepayplan': true}]}"));
        String rows = "'datasource': 'cfm', 'loans': [{'e_loanbill': {'$ref': 'cfm_loanbill', 'id': 1}}, {'e_loanbill': {'$ref': 'cfm_loanbill', 'id': 2}}]";
        // With no org or productfactory, the two loan rows get the batch refusal. Adding factory 7
        // and an org gives the refusal that allows only one loan bill for repayment by plan.
        assertEquals("符合条件的单据有多个,该还款/收回方式不支持该批量操作。", convert("{" + rows + "}"));
        assertEquals("按还款计划还款时，只能选择一张提款单。", convert("{'org': {'$ref': 'bos_org', 'id': 9}, "
                + "'productfactory': {'$ref': 'cfm_productfactory', 'id': 7}, " + rows + "}"));
    }

    /**
     * Builds a cfm_repaymentbill from the JSON text and initializes the plugin with the entity
     * type and options before calling afterConvert. It requires that call to throw KDBizException
     * and returns its message, so a conversion that succeeds fails the test.
     */
    private static String convert(String bill) {
        ExtendedDataEntitySet set = new ExtendedDataEntitySet();
        set.add("cfm_repaymentbill", new ExtendedDataEntity(Json.bill("cfm_repaymentbill", JSON.parseObject(bill))));
        RepaymentBillConvertPlugin plugin = new RepaymentBillConvertPlugin();
        plugin.initialize(new MainEntityType("cfm_repaymentbill"), OperateOption.create());
        return assertThrows(KDBizException.class, () -> plugin.afterConvert(new AfterConvertEventArgs(set))).getMessage();
    }
}
