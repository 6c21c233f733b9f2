/*
 * Blocks unauditing a loan application bill when other records still depend on its loan bill
 * number, or when the linked draw-down bill is in a state that rules it out. getSelector adds
 * loanbillno, bizstatus and modifytime to the base field list so that validate can read them from
 * each entity. validate handles each entity on its own. It runs existence queries against several
 * related bill types keyed by the loan bill number, then loads the draw-down bill by billno and
 * checks its flags. A failed check adds its message and does not stop the later checks, so one
 * entity can collect several errors.
 */
package kd.tmc.cfm.business.validate.loanbillapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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

public class LoanBillApplyUnAuditValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Appends to the base class's list instead of building a new one, so the fields the base
        // validator needs stay loaded.
        List<String> selectorFields = super.getSelector();
        selectorFields.add("loanbillno");
        selectorFields.add("bizstatus");
        // The ordering query in validate sorts applications by modifytime.
        selectorFields.add("modifytime");
        return selectorFields;
    }

    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject applyLoan = dataEntity.getDataEntity();
            String loanBillNo = applyLoan.getString("loanbillno");
            // An interest-settlement batch whose billstatus is anything but audited, and whose
            // entry lists this loan bill number, blocks the unaudit. Audited batches are ignored.
            // The filter reads the number again through applyLoan.get; it is the same field as
            // loanBillNo.
            boolean isExistInterestBatchLoan = QueryServiceHelper.exists("cfm_intbill_batch_loan", new QFilter[]
                    {
                            new QFilter("billstatus",QCP.not_equals,BillStatusEnum.AUDIT.getValue())
                                    .and("entry.loanbillno", QCP.equals,applyLoan.get("loanbillno"))
                    });
            if(isExistInterestBatchLoan){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString(
                                "%s提款单已经存在在途结息单据，不允许反审核。",
                                "LoanBillApplyUnAuditValidator_9",
                                "tmc-cfm-business",
                                loanBillNo
                        ));
            }
            // Uses the same not-yet-audited test for investment interest bills, matched on their
            // header loanbillno field.
            boolean isExistInterestBill = QueryServiceHelper.exists("cim_invest_interestbill", new QFilter[]
                    {
                            new QFilter("billstatus",QCP.not_equals,BillStatusEnum.AUDIT.getValue())
                                    .and("loanbillno", QCP.equals,applyLoan.get("loanbillno"))
                    });
            if (isExistInterestBill){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString(
                                "%s提款单已经存在在途付息单据，不能反审核。",
                                "LoanBillApplyUnAuditValidator_7",
                                "tmc-cfm-business",
                                loanBillNo
                        ));
            }
            // Repayment bills point to the loan bill through the number of e_loanbill in their
            // loans entry, so the filter path differs from the other queries.
            boolean isExistRepaymentBill = QueryServiceHelper.exists("cfm_repaymentbill", new QFilter[]
                    {
                            new QFilter("billstatus",QCP.not_equals,BillStatusEnum.AUDIT.getValue())
                                    .and("loans.e_loanbill.number", QCP.equals,applyLoan.get("loanbillno"))
                    });
            if (isExistRepaymentBill){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString(
                                "%s提款单已经存在在途还款单据，不能反审核。",
                                "LoanBillApplyUnAuditValidator_8",
                                "tmc-cfm-business",
                                loanBillNo
                        ));
            }
            //已审核申请单多张不让反审核单据
            DynamicObjectCollection endLoanbill = QueryServiceHelper.query("cim_apply_loanbill",
                    "id",
                    new QFilter[]{new QFilter("loanbillno", QCP.equals, loanBillNo)
                            .and("billstatus",QCP.equals, BillStatusEnum.AUDIT.getValue())},
                    "modifytime desc", 1
            );
            // The query returns only the audited application with this loan bill number that has
            // the latest modifytime, because the limit is 1 and the sort is descending. Only that
            // application may be unaudited. Example: audited A was modified before audited B.
            // Unauditing A fails while B is still audited. Once B is unaudited, A becomes the
            // latest and passes.
            if(!applyLoan.get("id").equals(endLoanbill.get(0).get("id"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s存在多张申请单，必须按倒序顺序依次反审核。",
                                "LoanBillApplyUnAuditValidator_1",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // Pre-accrual batches match the loan bill number through entry.loannum, not
            // loanbillno. Any that are not yet audited block the unaudit.
            boolean isExistInterestBatchPre = QueryServiceHelper.exists("cfm_intbill_batch_pre", new QFilter[]
                    {
                            new QFilter("billstatus",QCP.not_equals,BillStatusEnum.AUDIT.getValue())
                                    .and("entry.loannum", QCP.equals,applyLoan.get("loanbillno"))
                    });
            if(isExistInterestBatchPre){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString(
                                "%s提款单已经存在在途预提单据，不允许变更。",
                                "LoanBillApplySubmitValidator_12",
                                "tmc-cfm-business",
                                loanBillNo
                        ));
            }
            // Finds the draw-down bill whose billno equals the application's loan bill number.
            // Only the fields named in the select string can be read from the result.
            DynamicObject loanBill = QueryServiceHelper.queryOne("cim_invest_loanbill",
                    "confirmstatus,billstatus,isvoucher,paybill,endpreinstdate,lastpayinstdate,drawtype",
                    new QFilter[]{new QFilter("billno",QCP.equals,loanBillNo)});
            // The bill must be both confirmed and audited. Failing either condition, or both, adds
            // this one message.
            if(!ConfirmStatusEnum.YETCONFIRM.getValue().equals(loanBill.get("confirmstatus")) ||
                    !BillStatusEnum.AUDIT.getValue().equals(loanBill.get("billstatus"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s提款单未审核或者未确认,不能反审核。",
                                "LoanBillApplyUnAuditValidator_10",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // A true isvoucher means a voucher has already been generated from the draw-down bill.
            if(loanBill.getBoolean("isvoucher")){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s已经生成凭证，不能反审核。",
                                "LoanBillApplyUnAuditValidator_2",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // A non-empty paybill means a payment bill has already been generated.
            if(!EmptyUtil.isEmpty(loanBill.get("paybill"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s已经生成付款单，不能反审核。",
                                "LoanBillApplyUnAuditValidator_3",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // A non-empty endpreinstdate means interest has already been accrued in advance.
            if(!EmptyUtil.isEmpty(loanBill.get("endpreinstdate"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s已经预提，不能反审核。",
                                "LoanBillApplyUnAuditValidator_4",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // A non-empty lastpayinstdate means interest has already been paid.
            if(!EmptyUtil.isEmpty(loanBill.get("lastpayinstdate"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s已经付息，不能反审核。",
                                "LoanBillApplyUnAuditValidator_5",
                                "tmc-cfm-business",
                                loanBillNo));
            }
            // Any drawtype other than the exact string "drawed", including null, adds this error.
            if(!"drawed".equals(loanBill.get("drawtype"))){
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("%s已经付款，不能反审核。",
                                "LoanBillApplyUnAuditValidator_6",
                                "tmc-cfm-business",
                                loanBillNo));
            }
        }
    }
}
