/*
 * Checks at submit time whether a loan bill change request may go forward, using the linked
 * contract and the loan bill number it carries. A missing contract stops all checks for that
 * request at once. Otherwise the start interest date must lie inside the contract period, and no
 * other unaudited change request may exist for the same number. No unaudited interest settlement,
 * interest, repayment or accrual bill may reference that number either. The loan bill read from
 * cim_invest_loanbill by billno must then meet the same state rules as at audit, with
 * submit-specific wording, and each failing rule adds its own message.
 */
package kd.tmc.cfm.business.validate.loanbillapply;

import java.util.ArrayList;
import java.util.Date;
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

public class LoanBillApplySubmitValidator extends AbstractTmcBizOppValidator {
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
            // 借款合同信息
            DynamicObject loanContractBill = applyBill.getDynamicObject("loancontractbill");
            if (EmptyUtil.isEmpty(loanContractBill)) {
                // Without a contract there are no start and end dates to compare against, so the
                // request gets only this message and skips every later check.
                addErrorMessage(dataEntity, ResManager.loadKDString("放款单编号数据错误，请重新选择放款单编号。",
                        "LoanBillApplySubmitValidator_8", "tmc-cfm-business"));
                continue;
            }
            Date startDate = loanContractBill.getDate("startdate");
            Date endDate = loanContractBill.getDate("enddate");
            // The date test is half-open: the start interest date may equal the contract start
            // date but must come before the end date. For a contract running from day 1 to day
            // 365, day 1 and day 364 pass, while day 0 and day 365 fail.
            Date startIntDate = applyBill.getDate("startintdate");
            String loanBillNo = applyBill.getString("loanbillno");
            // 起息日须不早于合同开始日且早于合同结束日
            if (startIntDate.compareTo(endDate) >= 0 || startIntDate.compareTo(startDate) < 0) {
                addErrorMessage(dataEntity, ResManager.loadKDString("起息日必须大于等于合同开始日，小于合同结束日期。",
                        "LoanBillApplySubmitValidator_0", "tmc-cfm-business"));
            }
            /**
             * 存在未审核的结息单
             */
            if (QueryServiceHelper.exists("cfm_intbill_batch_loan",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("entry.loanbillno", QCP.equals, applyBill.get("loanbillno")))})) {
                // One unaudited interest settlement bill whose entry.loanbillno equals the
                // request's number is enough to add this message.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途结息单据，不允许变更。",
                        "LoanBillApplySubmitValidator_13", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 提款单已存在其他在途变更单
             */
            if (QueryServiceHelper.exists("cim_apply_loanbill",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("loanbillno", QCP.equals, applyBill.get("loanbillno")))
                            .and(new QFilter("id", QCP.not_equals, applyBill.get("id")))})) {
                // The id condition leaves out the request being submitted, so its own unaudited
                // record does not block it. Any other unaudited request for the same number does.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途变更单据，不允许变更。",
                        "LoanBillApplySubmitValidator_1", "tmc-cfm-business", loanBillNo));

            }
            /**
             * 放款单已占用付息单
             */
            if (QueryServiceHelper.exists("cim_invest_interestbill",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("loanbillno", QCP.equals, applyBill.get("loanbillno")))})) {
                // The interest bill carries the number directly in loanbillno, and any status
                // other than audited counts as still open.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途付息单据，不允许变更。",
                        "LoanBillApplySubmitValidator_9", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 放款单已占用在途还款单
             */
            if (QueryServiceHelper.exists("cfm_repaymentbill",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("loans.e_loanbill.number", QCP.equals, applyBill.get("loanbillno")))})) {
                // Repayment bills are matched through loans.e_loanbill.number, and accrual bills
                // below through entry.loannum, because each entity keeps the loan bill number
                // under its own path.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途还款单据，不允许变更。",
                        "LoanBillApplySubmitValidator_10", "tmc-cfm-business", loanBillNo));
            }
            /**
             * 放款单已占用在途预提单
             */
            if (QueryServiceHelper.exists("cfm_intbill_batch_pre",
                    new QFilter[]{new QFilter("billstatus", QCP.not_equals, BillStatusEnum.AUDIT.getValue())
                            .and(new QFilter("entry.loannum", QCP.equals, applyBill.get("loanbillno")))})) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已经存在在途预提单据，不允许变更。",
                        "LoanBillApplySubmitValidator_12", "tmc-cfm-business", loanBillNo));
            }

            // 放款单信息
            DynamicObject loanBill = QueryServiceHelper.queryOne("cim_invest_loanbill", "confirmstatus,billstatus,isvoucher,paybill,endpreinstdate,lastpayinstdate,drawtype,expiredate,renewalexpiredate", new QFilter[]{new QFilter("billno", QCP.equals, loanBillNo)});
            // The loan bill is looked up by billno equal to the request's loanbillno. It must be
            // both confirmed and audited, so falling short on either status adds this message.
            if (!ConfirmStatusEnum.YETCONFIRM.getValue().equals(loanBill.get("confirmstatus")) || !BillStatusEnum.AUDIT.getValue().equals(loanBill.get("billstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单未审核或者未确认,不能变更。",
                        "LoanBillApplySubmitValidator_11", "tmc-cfm-business", loanBillNo));
            }
            // 生成凭证
            if (loanBill.getBoolean("isvoucher")) {
                // The voucher, pay bill, accrual date and interest payment date checks each add a
                // separate message, so a loan bill with both a voucher and a pay bill reports
                // both.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经生成凭证，不能提交。",
                        "LoanBillApplySubmitValidator_2", "tmc-cfm-business", loanBillNo));
            }
            // 付款单
            if (!EmptyUtil.isEmpty(loanBill.get("paybill"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经生成付款单，不能提交。",
                        "LoanBillApplySubmitValidator_3", "tmc-cfm-business", loanBillNo));
            }
            // 是否已经预提
            if (!EmptyUtil.isEmpty(loanBill.get("endpreinstdate"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经预提，不能提交。",
                        "LoanBillApplySubmitValidator_4", "tmc-cfm-business", loanBillNo));
            }
            // 是否已经付息
            if (!EmptyUtil.isEmpty(loanBill.get("lastpayinstdate"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("%s已经付息，不能提交。",
                        "LoanBillApplySubmitValidator_5", "tmc-cfm-business", loanBillNo));
            }

            // 是否已经付款
            if (!"drawed".equals(loanBill.get("drawtype"))) {
                // Any drawtype value other than "drawed", an empty one included, adds this
                // message.
                addErrorMessage(dataEntity, ResManager.loadKDString("%s提款单已付款，不允许变更。",
                        "LoanBillApplySubmitValidator_6", "tmc-cfm-business", loanBillNo));
            }
            // 到期日与变更单上相同,不进行校验
            if (loanBill.getDate("expiredate").compareTo(applyBill.getDate("expiredate")) != 0) {
                // 展期不允许变更
                if (EmptyUtil.isNoEmpty(loanBill.get("renewalexpiredate"))) {
                    // Checked only when the loan bill's expiry date differs from the request's. In
                    // that case a filled renewalexpiredate rejects the change, while an equal date
                    // skips the renewal test.
                    addErrorMessage(dataEntity, ResManager.loadKDString("%s展期不允许变更到期日期。",
                            "LoanBillApplySubmitValidator_7", "tmc-cfm-business", loanBillNo));
                }
            }

        }

    }
}
