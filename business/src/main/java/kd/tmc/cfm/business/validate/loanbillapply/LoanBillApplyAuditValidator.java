/*
 * Checks at audit time whether a loan bill change request may pass, matching everything by the
 * loan bill number it carries. Four exists queries first look for unaudited bills of other kinds
 * that reference that number, and each entity stores the number under a different field path. The
 * loan bill itself is then read from cim_invest_loanbill by billno. It must be confirmed and
 * audited, have no voucher, pay bill, accrual or interest payment, still be "drawed", and have no
 * renewal when the expiry date changes. Every check runs and adds its own message, so one request
 * can collect many.
 */
package kd.tmc.cfm.business.validate.loanbillapply;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LoanBillApplyAuditValidator extends AbstractTmcBizOppValidator {
    @Override
    public List<String> getSelector() {
        List<String> selectorFields = new ArrayList<>(8);
        selectorFields.add("loancontractbill");
        selectorFields.add("expiredate");
        selectorFields.add("startintdate");
        return selectorFields;

    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject applyBill = dataEntity.getDataEntity();
            String loanBillNo = applyBill.getString("loanbillno");
            //存在未审核的结息单
            if (QueryServiceHelper.exists("cfm_intbill_batch_loan",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("entry.loanbillno", QCP.equals, applyBill.get("loanbillno")))})) {
                // Matches interest settlement bills whose entry.loanbillno equals the request's
                // number and whose billstatus is anything other than the audited value. One such
                // bill is enough to add the message.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途结息单据，不允许变更。",
                        "LoanBillApplySubmitValidator_13", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 放款单已占用在途付息单
             */
            if (QueryServiceHelper.exists("cim_invest_interestbill",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("loanbillno", QCP.equals, applyBill.get("loanbillno")))})) {
                // Same test against cim_invest_interestbill, where the number sits directly in the
                // header field loanbillno.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途付息单据，不允许变更。",
                        "LoanBillApplySubmitValidator_9", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 放款单已占用在途还款单
             */
            if (QueryServiceHelper.exists("cfm_repaymentbill",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("loans.e_loanbill.number", QCP.equals, applyBill.get("loanbillno")))})) {
                // Here the number is reached through the loans entry's e_loanbill reference, so
                // the match runs via the referenced loan bill's number.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途还款单据，不允许变更。",
                        "LoanBillApplySubmitValidator_10", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 放款单已占用在途预提单
             */
            if (QueryServiceHelper.exists("cfm_intbill_batch_pre",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("entry.loannum", QCP.equals, applyBill.get("loanbillno")))})) {
                // Accrual bills keep the number in entry.loannum rather than in a loanbillno
                // field.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途预提单据，不允许变更。",
                        "LoanBillApplySubmitValidator_12", "tmc-cfm-business", loanBillNo));

            }
            // 放款单信息
            DynamicObject loanBill = QueryServiceHelper.queryOne("cim_invest_loanbill", "confirmstatus,billstatus,isvoucher,paybill,endpreinstdate,lastpayinstdate,drawtype,expiredate,renewalexpiredate", new QFilter[]{new QFilter("billno", QCP.equals, loanBillNo)});
            // Both the confirm status and the bill status must match. For example, a confirmed but
            // unaudited loan bill gets this message, and so does an audited but unconfirmed one.
            if (!ConfirmStatusEnum.YETCONFIRM.getValue().equals(loanBill.get("confirmstatus")) || !BillStatusEnum.AUDIT.getValue().equals(loanBill.get("billstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单未审核或者未确认,不能变更。",
                        "LoanBillApplySubmitValidator_11", "tmc-cfm-business", loanBillNo));
            }
            // 生成凭证
            if (loanBill.getBoolean("isvoucher")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经生成凭证，审核失败。",
                        "LoanBillApplyAuditValidator_0", "tmc-cfm-business", loanBillNo));
            }
            // 付款单
            if (!EmptyUtil.isEmpty(loanBill.get("paybill"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经生成付款单，审核失败。",
                        "LoanBillApplyAuditValidator_1", "tmc-cfm-business", loanBillNo));
            }
            // 是否已经预提
            if (!EmptyUtil.isEmpty(loanBill.get("endpreinstdate"))) {
                // A filled endpreinstdate or a filled lastpayinstdate each fails the audit on its
                // own, with a separate message.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经预提，审核失败。",
                        "LoanBillApplyAuditValidator_2", "tmc-cfm-business", loanBillNo));
            }
            // 是否已经付息
            if (!EmptyUtil.isEmpty(loanBill.get("lastpayinstdate"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经付息，审核失败。",
                        "LoanBillApplyAuditValidator_3", "tmc-cfm-business", loanBillNo));
            }

            // 是否已经付款
            if (!"drawed".equals(loanBill.get("drawtype"))) {
                // Any drawtype other than "drawed", including an empty one, adds this message.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经付款，审核失败。",
                        "LoanBillApplyAuditValidator_4", "tmc-cfm-business", loanBillNo));
            }
            // 到期日与变更单上相同,不进行校验
            if (loanBill.getDate("expiredate").compareTo(applyBill.getDate("expiredate")) != 0) {
                // 展期不允许变更
                if (EmptyUtil.isNoEmpty(loanBill.get("renewalexpiredate"))) {
                    // Only reached when the loan bill's expiry date differs from the request's. An
                    // equal date skips the renewal check entirely, and a differing date fails only
                    // when renewalexpiredate is filled.
                    addErrorMessage(dataEntity, ResManager.loadKDString("%s展期不允许变更到期日期。",
                            "LoanBillApplySubmitValidator_7", "tmc-cfm-business", loanBillNo));
                }
            }
        }

    }
}
