/*
 * Audits interest bills by setting each one to wait for confirmation and then handling it
 * according to its creditor type. For settlement-center bills, process sets a settlement status.
 * For ifm interest bills of the pay-interest or principal-and-interest category, it may also queue
 * the bill in autoPushBills. Other bills may be confirmed at once, and beforeCommit then writes
 * back the loan and runs auto write-off for them before pushing the queued bills to transaction
 * handling. If the operation fails, handlerException reuses the same queue to cancel what the push
 * created, so process must run on this instance before beforeCommit or handlerException.
 */
package kd.tmc.cfm.business.opservice.interestbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.enums.ConfirmStatusEnum;
import kd.tmc.cfm.common.enums.LoanWBTypeEnum;
import kd.tmc.cfm.common.enums.SettleCenterStatusEnum;
import kd.tmc.cfm.common.helper.BusinessHelper;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.cfm.common.helper.InterestServiceHelper;
import kd.tmc.cfm.common.helper.LoanBillHelper;
import kd.tmc.cfm.common.helper.LoanWriteBackHelper;
import kd.tmc.cfm.mservice.consistency.bean.CfmConsistencyInfo;
import kd.tmc.cfm.mservice.consistency.callback.PushCasBillDtxCallback;
import kd.tmc.cfm.mservice.consistency.helper.CfmConsistencyServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.CreditorTypeEnum;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class InterestBillAuditService extends AbstractTmcBizOppService {

    private static Log logger = LogFactory.getLog(InterestBillAuditService.class);
    /**
     * Primary keys only, filled by process and read by pushPayInfo and rollback, so these steps
     * share state through this instance.
     */
    private List<Object> autoPushBills = new ArrayList<>();

    @Override
    public List<String> getSelector() {
        // Adds the audit fields from InterestServiceHelper and every field read in process,
        // beforeCommit and the push checks, so they are loaded on the bills passed in.
        List<String> selector = super.getSelector();
        selector.addAll(InterestServiceHelper.getAuditSelector());
        selector.add("creditortype");
        selector.add("settlestatus");
        selector.add("instbillctg");
        selector.add("sourcebillid");
        selector.add("datasource");
        selector.add("creditortype");
        selector.add("creditorg");
        selector.add("org");
        selector.add("loanbillno");
        selector.add("combineinst");
        selector.add("repaymentid");
        selector.add("isrelcash");
        selector.add("eassrcid");
        selector.add("bankcheckflag");
        selector.add("convertintamt");
        return selector;
    }

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject intBill : dataEntities) {
            // Every bill starts at wait-confirm; only the non-settlement-center branch below can
            // move it on, through confirmProcess.
            intBill.set("confirmstatus", ConfirmStatusEnum.WAITCONFIRM.getValue());
            String creditorType = intBill.getString("creditortype");
            String instBillCtg = intBill.getString("instbillctg");
            if (CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType)) {
                String entityName = intBill.getDataEntityType().getName();
                // cfm interest bills become submitted, and any other entity type, such as
                // ifm_interestbill, becomes accepted.
                if("cfm_interestbill".equals(entityName)){
                    intBill.set("settlestatus", SettleCenterStatusEnum.SUBMIT.getValue());
                }
                else{
                    intBill.set("settlestatus", SettleCenterStatusEnum.ACCEPT.getValue());
                }

                if ("ifm_interestbill".equals(entityName)) {
                    // Prepaid-interest bills keep the statuses just set but are never queued for
                    // push; continue only ends this bill's turn.
                    if (InterestbillctgEnum.PREPAYINT.getValue().equals(instBillCtg)) {
                        continue;
                    } else {
                        if (InterestbillctgEnum.PAYPRINANDINTE.getValue().equals(instBillCtg)) {
                            boolean intCom = intBill.getBoolean("combineinst");
                            long repaymentId = intBill.getLong("repaymentid");
                            String loanBillNo = intBill.getString("loanbillno");
                            DynamicObject loanbill = QueryServiceHelper.queryOne("cfm_loanbill", "id", new QFilter[]{new QFilter("billno", "=", loanBillNo)});
                            // The repayment must match both its own id and an entry for this loan
                            // bill, so repayInfo is empty when the repayment does not cover this
                            // loan, and the bill is then not queued.
                            QFilter repayLoanEntryQfiler = new QFilter("loans.e_loanbill.id", "=", loanbill.getLong("id")).and(new QFilter("id", "=", repaymentId));
                            DynamicObject repayInfo = QueryServiceHelper.queryOne("cfm_repaymentbill", "billno,loans,loans.e_loanbill,loans.e_combineinst", repayLoanEntryQfiler.toArray());
                            //合并结息的利息单不自动下推
                            if (!intCom && EmptyUtil.isNoEmpty(repayInfo) && !repayInfo.getBoolean("loans.e_combineinst") &&
                                    isAutoPush(intBill)) {
                                autoPushBills.add(intBill.getPkValue());
                            }
                        } else if (InterestbillctgEnum.PAYINTERST.getValue().equals(instBillCtg)) {
                            if (isAutoPush(intBill)) {
                                autoPushBills.add(intBill.getPkValue());
                            }
                        }
                    }
                }
            } else {
                // Confirming here, before save, lets beforeCommit rely on the same isAutoConfirm
                // result for its write-back.
                if (this.isAutoConfirm(intBill)) {
                    InterestServiceHelper.confirmProcess(intBill);
                }
            }
        }

    }


    @Override
    public void beforeCommit(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject intBill : dataEntities) {
            String creditorType = intBill.getString("creditortype");
            // The same test as the else branch in process, so write-back and write-off happen only
            // for the bills confirmed there.
            if (!CreditorTypeEnum.SETTLECENTER.getValue().equals(creditorType) && this.isAutoConfirm(intBill)) {
                LoanWriteBackHelper.writeBack(intBill.getLong("sourcebillid"), LoanWBTypeEnum.INTEREST);
                // 自动核销
                String settleInfoStr = (String) this.getOperationVariable().get("settleinfo");
                LoanBillHelper.autoWriteOff(intBill, settleInfoStr);
            }
        }
        // Runs once, after all bills, so every queued bill is pushed in a single operation.
        pushPayInfo();
    }

    @Override
    public void handlerException(DynamicObject[] dataEntities) throws KDException {
        super.handlerException(dataEntities);
        // Rollback is attempted only when at least one bill was queued.
        if (EmptyUtil.isNoEmpty(autoPushBills)) {
            rollback();
        }
    }

    private void pushPayInfo() {
        if(EmptyUtil.isNoEmpty(autoPushBills)){
            // Pushes all queued ifm interest bills through the push2transhandle operation in one
            // call.
            TmcOperateServiceHelper.execOperate("push2transhandle", "ifm_interestbill", autoPushBills.toArray(), OperateOption.create());
            // The queued ids go into the asynchronous consistency push, with a
            // PushCasBillDtxCallback, only when isRelateAppSet reports the CFM app.
            if(CfmBillCommonHelper.isRelateAppSet(TmcAppEnum.CFM.getValue())){
                CfmConsistencyInfo consistencyInfo = CfmConsistencyInfo.build("intBill_asyncPushPay","interestBillPushPayService", autoPushBills)
                        .setCallback(new PushCasBillDtxCallback());
                CfmConsistencyServiceHelper.asyncPush(consistencyInfo);
            }
        }
    }

    //判断是否自动确认
    private boolean isAutoConfirm(DynamicObject intBill) {
        // The operation variable lets a repayment decide for principal-and-interest bills: "true"
        // forces confirmation, an empty value falls back to BusinessHelper, and any other value
        // such as "false" prevents it. In that last case the result rests only on isPrePayint, so
        // a principal-and-interest bill with "false" ends as false unless that check holds.
        String repayAutoConfirm = (String) this.getOperationVariable().get("repayAutoConfirm");
        logger.info("repayAutoConfirm:" + repayAutoConfirm);
        String instBillCtg = intBill.getString("instbillctg");
        boolean autoConfirm = InterestbillctgEnum.PAYINTERST.getValue().equals(instBillCtg) && BusinessHelper.isAutoConfirm(intBill);
        autoConfirm = autoConfirm || InterestbillctgEnum.PAYPRINANDINTE.getValue().equals(instBillCtg) && "true".equals(repayAutoConfirm);
        autoConfirm = autoConfirm || InterestbillctgEnum.PAYPRINANDINTE.getValue().equals(instBillCtg) && EmptyUtil.isEmpty(repayAutoConfirm) && BusinessHelper.isAutoConfirm(intBill);
        autoConfirm = autoConfirm || LoanBillHelper.isPrePayint(instBillCtg);
        return autoConfirm;
    }

    private boolean isAutoPush(DynamicObject intBill) {
        // A bill is pushed only when it is linked to cash and has no eassrcid value.
        return intBill.getBoolean("isrelcash")
                && EmptyUtil.isEmpty(intBill.getString("eassrcid"));

    }

    private void rollback() {
        if (EmptyUtil.isNoEmpty(autoPushBills)) {
            // Finds what the push created by matching sourcebillid against the queued interest
            // bill ids.
            QFilter filter = new QFilter("sourcebillid", "in", autoPushBills);
            DynamicObjectCollection transHandleBills = QueryServiceHelper.query("ifm_transhandlebill", "id", filter.toArray());
            if (EmptyUtil.isNoEmpty(transHandleBills)) {
                Object[] transHandleBillIds = transHandleBills.stream().map(v -> v.get("id")).toArray();
                // Cancels the found transaction handle bills in one batch call before any pay bill
                // is touched.
                TmcOperateServiceHelper.execOperate("canclepay", "ifm_transhandlebill", transHandleBillIds, OperateOption.create(), true);
            }

            // Loaded with their status so that deleteRecOrPayBill can undo each pay bill one step
            // at a time.
            DynamicObject[] payBills = TmcDataServiceHelper.load("cas_paybill", "id,billstatus", filter.toArray());
            if (EmptyUtil.isNoEmpty(payBills)) {
                Arrays.stream(payBills).forEach(this::deleteRecOrPayBill);
            }
        }


    }


    private void deleteRecOrPayBill(DynamicObject bill) {
        Object[] billIds = new Object[]{bill.getPkValue()};
        String billStatus = bill.getString("billStatus");
        String entityName = bill.getDynamicObjectType().getName();
        OperateOption option = OperateOption.create();
        // The same option, with isdelbypaysche set, goes to every step, including the final
        // delete.
        option.setVariableValue("isdelbypaysche", "true");
        boolean isPayed = false;
        // Undoing walks back from the current status. A bill in D is cancelled and then unaudited,
        // a bill in C is unaudited, and a bill in B is unsubmitted. Every bill is then deleted, so
        // a D bill runs cancelpay, unaudit and delete.
        if (StringUtils.equals(billStatus, "D")) {
            TmcOperateServiceHelper.execOperate("cancelpay", entityName, billIds, option, true);
            isPayed = true;
        }

        if (isPayed || StringUtils.equals(billStatus, "C")) {
            TmcOperateServiceHelper.execOperate("unaudit", entityName, billIds, option, true);
        }

        if (StringUtils.equals(billStatus, "B")) {
            TmcOperateServiceHelper.execOperate("unsubmit", entityName, billIds, option, true);
        }
        TmcOperateServiceHelper.execOperate("delete", entityName, billIds, option, true);
    }


}
