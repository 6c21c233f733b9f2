/*
 * Guards push operations that target cas_paybill on interest, repayment and investment loan bills,
 * for both single forms and lists. isPush2PayOp decides whether a push needs checking. The form
 * entry checks the bill in the model, while the list entry queries the selected ids in batch
 * through push2PayForwardValid. Both dispatch by entity to one of three checkers, each of which
 * returns the first failing message or null. Any message cancels the operation and is shown as an
 * error notification.
 */
package kd.tmc.cfm.formplugin.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.DrawTypeEnum;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.helper.RepaymentbillHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class CfmPush2PayFormOrListHelper {


    /**
     * 为单据添加转付款单校验
     */
    public static void formPush2PayForwardValid(BeforeDoOperationEventArgs args, IFormView view) {
        // Operations that are not a checked push to the pay bill pass through untouched.
        if (isPush2PayOp(args)) {
            String errorInfo = null;
            DynamicObject bill = view.getModel().getDataEntity();
            // Entities outside the three cases leave errorInfo null, so the push proceeds
            // unchecked.
            switch (view.getEntityId()) {
                case "cfm_interestbill":
                    errorInfo = getInterestForwardValid(bill);
                    break;
                case "cfm_repaymentbill":
                    errorInfo = getRepayForwardValid(bill);
                    break;
                case "cim_invest_loanbill":
                    errorInfo = getLoanForWardValid(bill);
                    break;
                default:
                    break;
            }
            if (EmptyUtil.isNoEmpty(errorInfo)) {
                args.setCancel(true);
                view.showErrorNotification(errorInfo);
            }
        }
    }

    /**
     * 为列表添加转付款单校验
     */
    public static void listPush2PayForwardValid(BeforeDoOperationEventArgs args,  IFormView view) {
        if (isPush2PayOp(args)) {
            // Collects the primary keys of the selected rows; the entity is taken from the
            // operation source, not the view.
            List<Object> selectEdPks = args.getListSelectedData().stream().map(ListSelectedRow::getPrimaryKeyValue)
                    .collect(Collectors.toList());
            FormOperate formOperate = (FormOperate)args.getSource();
            List<String> errorMessages = push2PayForwardValid(selectEdPks,formOperate.getEntityId());
            if (EmptyUtil.isNoEmpty(errorMessages)) {
                // All per-bill messages are joined with newlines into one notification, and the
                // whole push is cancelled even if only one bill fails.
                view.showErrorNotification(String.join("\n",errorMessages));
                args.setCancel(true);
            }
        }
    }

    /**
     * True only for an operation of type push (case-insensitive) with a non-empty parameter map,
     * whose targetbill equals cas_paybill. An operation key ending in "_nofrdcheck" opts out; for
     * example, "pushpay_nofrdcheck" returns false and skips all checks.
     */
    public static boolean isPush2PayOp(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        String type = formOperate.getType();
        Map<String, Object> parameter = formOperate.getParameter();
        if ("push".equalsIgnoreCase(type)
                && EmptyUtil.isNoEmpty(parameter) && !operateKey.endsWith("_nofrdcheck")) {
            String targetbill = (String) parameter.get("targetbill");
            return "cas_paybill".equalsIgnoreCase(targetbill);
        }
        return false;
    }

    /**
     * Queries only the columns the matching checker reads. A new check that reads another field
     * also needs that field in the select string here, while the form path already has the full
     * entity. Each message has the form "label:billNo reason". Ids not found are silently skipped,
     * and unsupported types return null.
     */
    public static List<String> push2PayForwardValid(List<Object> ids, String billType) {
        switch (billType) {
            case "cfm_interestbill": {
                DynamicObjectCollection instBills = QueryServiceHelper.query(billType,
                        "id,billno,billstatus,confirmstatus,isrelcash,isinit,combineinst,eassrcid,instbillctg,actualinstamt",
                        new QFilter("id", "in", ids).toArray());
                List<String> errorInfos = new ArrayList<>(instBills.size());
                for (DynamicObject instBill : instBills) {
                    String billNo = instBill.getString("billno");
                    String errorInfo = getInterestForwardValid(instBill);
                    if (EmptyUtil.isNoEmpty(errorInfo)) {
                        errorInfos.add(String.format("%1$s:%2$s %3$s",
                                CfmCommonResourceEnum.CfmPush2PayFormOrListHelper_01.loadKDString(), billNo, errorInfo));
                    }
                }
                return errorInfos;
            }
            case "cfm_repaymentbill": {
                DynamicObjectCollection repayBills = QueryServiceHelper.query(billType,
                        "id,billno,billstatus,confirmstatus,isrelcash,isinit,eassrcid,issuretyrepay,needpayamt",
                        new QFilter("id", "in", ids).toArray());
                List<String> errorInfos = new ArrayList<>(repayBills.size());
                for (DynamicObject repayBill : repayBills) {
                    String billNo = repayBill.getString("billno");
                    String errorInfo = getRepayForwardValid(repayBill);
                    if (EmptyUtil.isNoEmpty(errorInfo)) {
                        errorInfos.add(String.format("%1$s:%2$s %3$s",
                                CfmCommonResourceEnum.CfmPush2PayFormOrListHelper_02.loadKDString(), billNo, errorInfo));
                    }
                }
                return errorInfos;
            }
            case "cim_invest_loanbill": {
                DynamicObjectCollection loanBills = QueryServiceHelper.query(billType,
                        "id,billno,billstatus,confirmstatus,isrelcash,isinit,eassrcid,drawtype",
                        new QFilter("id", "in", ids).toArray());
                List<String> errorInfos = new ArrayList<>(loanBills.size());
                for (DynamicObject loanBill : loanBills) {
                    String billNo = loanBill.getString("billno");
                    String errorInfo = getLoanForWardValid(loanBill);
                    if (EmptyUtil.isNoEmpty(errorInfo)) {
                        errorInfos.add(String.format("%1$s:%2$s %3$s",
                                CfmCommonResourceEnum.CfmPush2PayFormOrListHelper_03.loadKDString(), billNo, errorInfo));
                    }
                }
                return errorInfos;
            }
            default:
                return null;
        }
    }


    /**
     *
     * @param bill 还款单
     * @return 返回失败提示信息
     */
    private static String getRepayForwardValid(DynamicObject bill) {
        // Checks run in a fixed order and the first failure wins: audited, confirmed,
        // cash-related, not an init bill, no eassrcid. Then come the surety needpayamt check and
        // the remaining-amount check.
        if (!BillStatusEnum.isAudit(bill.getString("billstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_2.loadKDString();
        }
        if (!ConfirmStatusEnum.isYetconfirm(bill.getString("confirmstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_3.loadKDString();
        }
        if (!bill.getBoolean("isrelcash")){
            return CfmCommonResourceEnum.Push2PayValidator_0.loadKDString();
        }
        if (bill.getBoolean("isinit")){
            return CfmCommonResourceEnum.Push2PayValidator_1.loadKDString();
        }

        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            return CfmCommonResourceEnum.Push2PayValidator_5.loadKDString();
        }
        // For a surety repayment the amount to pay must be filled in before any remaining amount
        // can be computed.
        if (bill.getBoolean("issuretyrepay") && EmptyUtil.isEmpty(bill.getBigDecimal("needpayamt"))) {
            return CfmCommonResourceEnum.Push2PayValidator_6.loadKDString(bill.getString("billno"));
        }
        // Subtracts the amount already on pay bills from needpayamt. For example, 100 needed with
        // 100 already on pay bills leaves 0 and fails; 40 on pay bills leaves 60 and passes.
        BigDecimal lockPayAmt = RepaymentbillHelper.getAllPayBillAmt(bill, null);
        if (bill.getBigDecimal("needpayamt").subtract(lockPayAmt).compareTo(BigDecimal.ZERO) <= 0) {
            return CfmCommonResourceEnum.Push2PayValidator_7.loadKDString(bill.getString("billno"));
        }
        return null;
    }


    /**
     *
     * @param bill 提款单
     * @return 返回失败提示信息
     */
    private static String getLoanForWardValid(DynamicObject bill) {
        // Uses the same common checks as repayment, then requires the loan's drawtype to count as
        // drawn.
        if (!BillStatusEnum.isAudit(bill.getString("billstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_2.loadKDString();
        }
        if (!ConfirmStatusEnum.isYetconfirm(bill.getString("confirmstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_3.loadKDString();
        }
        if (!bill.getBoolean("isrelcash")){
            return CfmCommonResourceEnum.Push2PayValidator_0.loadKDString();
        }
        if (bill.getBoolean("isinit")){
            return CfmCommonResourceEnum.Push2PayValidator_1.loadKDString();
        }

        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            return CfmCommonResourceEnum.Push2PayValidator_5.loadKDString();
        }
        if (!DrawTypeEnum.isDrawed(bill.getString("drawtype"))) {
            return CfmCommonResourceEnum.LoanPush2PayValidator_1.loadKDString();
        }
        return null;
    }


    /**
     *
     * @param bill 付息单
     * @return 返回失败提示信息
     */
    private static String getInterestForwardValid(DynamicObject bill) {
        // Adds two rejections to the common checks: combined interest bills and prepaid-interest
        // categories. Then it requires actualinstamt to exceed the amount already on pay bills;
        // for example, 50 interest with 50 already paid fails.
        if (!BillStatusEnum.isAudit(bill.getString("billstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_2.loadKDString();
        }
        if (!ConfirmStatusEnum.isYetconfirm(bill.getString("confirmstatus"))){
            return CfmCommonResourceEnum.Push2PayValidator_3.loadKDString();
        }
        if (!bill.getBoolean("isrelcash")){
            return CfmCommonResourceEnum.Push2PayValidator_0.loadKDString();
        }
        if (bill.getBoolean("isinit")){
            return CfmCommonResourceEnum.Push2PayValidator_1.loadKDString();
        }
        if (bill.getBoolean("combineinst")) {
            return CfmCommonResourceEnum.InterestBillPush2PayValidator_2.loadKDString();
        }

        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            return CfmCommonResourceEnum.Push2PayValidator_5.loadKDString();
        }

        if (LoanBillHelper.isPrePayint(bill.getString("instbillctg"))) {
            return CfmCommonResourceEnum.InterestBillPush2PayValidator_1.loadKDString();
        }
        BigDecimal lockPayAmt = RepaymentbillHelper.getAllPayBillAmt(bill, null);
        if (bill.getBigDecimal("actualinstamt").subtract(lockPayAmt)
                .compareTo(BigDecimal.ZERO) <= 0) {
            return CfmCommonResourceEnum.Push2PayValidator_7.loadKDString(bill.getString("billno"));
        }
        return null;
    }

}
