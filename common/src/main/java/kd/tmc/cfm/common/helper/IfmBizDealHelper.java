/*
 * Checks, before the push-to-settlement-center operation runs, that each selected bill is audited,
 * has the settlement-center creditor type and has no business handling bill linked to it by source
 * bill id. Each bill reports only its first failing check. All messages are shown together in one
 * notification.
 */
package kd.tmc.cfm.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 单据提交结算中心（生成结算中心业务处理单 ifm_bizdealbill）。
 */
public class IfmBizDealHelper {

    /**
     * 提交结算中心前的校验：单据须已审核、债权人类型为结算中心，且未生成业务处理单。
     * 不通过时提示各单据的原因，并取消操作。
     */
    public static void validatePush2SettleCenter(IFormView view, String entity, List<Long> ids, BeforeDoOperationEventArgs args) {
        List<String> errors = new ArrayList<>();
        // Only the fields the checks read are loaded. Ids that match no bill add no message, so
        // they never cancel the operation.
        for (DynamicObject bill : TmcDataServiceHelper.load(entity, "id,billno,billstatus,creditortype",
                new QFilter("id", "in", ids).toArray())) {
            String billNo = bill.getString("billno");
            if (!BillStatusEnum.AUDIT.getValue().equals(bill.getString("billstatus"))) {
                errors.add(ResManager.loadKDString("%s：非审核状态的单据不能提交结算中心。", "IfmBizDealHelper_0", "tmc-cfm-common", billNo));
            } else if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(bill.getString("creditortype"))) {
                errors.add(ResManager.loadKDString("%s：债权人类型非结算中心的单据不能提交结算中心。", "IfmBizDealHelper_1", "tmc-cfm-common", billNo));
            } else if (TmcDataServiceHelper.exists("ifm_bizdealbill", new QFilter("sourcebillid", "=", bill.getPkValue()).toArray())) {
                errors.add(ResManager.loadKDString("%s：已提交结算中心，不能重复提交。", "IfmBizDealHelper_2", "tmc-cfm-common", billNo));
            }
        }
        // A single failing bill cancels the operation for the whole selection, not just for that
        // bill.
        if (!errors.isEmpty()) {
            view.showErrorNotification(String.join("\n", errors));
            args.setCancel(true);
        }
    }
}
