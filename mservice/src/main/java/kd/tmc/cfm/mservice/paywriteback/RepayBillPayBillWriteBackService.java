/*
 * Keeps a repayment bill in step with the payment bills generated from it, writing back the latest
 * payment bill number, a reference to it and a recomputed locked payment amount. The save, submit
 * and pay validation hooks all run the same checks: the bill's own flags, then the parent
 * validation, then a rule against combining interest that has already been paid out. Save and
 * submit write the latest state forward, while chargeback, delete and renote recompute it without
 * the payment bill being undone. Each write-back ends with DBTxBizUpdate, and source loading,
 * currency and payable amount are supplied to the parent from here.
 */
package kd.tmc.cfm.mservice.paywriteback;

import java.math.BigDecimal;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.CfmBillCommonHelper;
import kd.tmc.cfm.common.resource.CfmCommonResourceEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class RepayBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        // 保存、提交和付款都要校验
        addForwardValid(repaymentBill);
        // The bill's own flags are checked before the parent validation, and the
        // interest-combination rule runs only after both have passed.
        super.doSaveValidateExecute(param, repaymentBill);
        // 校验自定义操作
        addDefineOpValid(param, repaymentBill);
    }

    /**
     * Submit reuses the save checks, so save, submit and pay reject the same bills.
     */
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        this.doSaveValidateExecute(param, sourceBill);
    }

    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        this.doSaveValidateExecute(param, sourceBill);
    }

    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        // Save and submit share one forward write-back that takes no exclusion from the parameter.
        writeBackBizDeal(repaymentBill);
    }

    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        writeBackBizDeal(sourceBill);
    }

    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        reserveWriteBackBizDeal(param, repaymentBill);
    }

    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        reserveWriteBackBizDeal(param, repaymentBill);
    }

    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        reserveWriteBackBizDeal(param, repaymentBill);
    }

    /**
     * The latest payment bill is read without an empty check, so this path relies on at least one
     * payment bill already being linked to the repayment bill.
     */
    private void writeBackBizDeal(DynamicObject repaymentBill) {
        DynamicObject latestPayBill = getLatestPayBill(repaymentBill, null);
        repaymentBill.set("paybillno", latestPayBill.getString("billno"));

        // 付款单号有值的情况下，付款单也有值
        DynamicObject paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
        paybill.set("id", latestPayBill.getLong("id"));
        repaymentBill.set("paybill", paybill);

        // 重新设置锁定付款金额
        BigDecimal dbAllPayAmt = getSourceBillLockPayAmount(repaymentBill, null);
        repaymentBill.set("lockpayamt", dbAllPayAmt);

        DBTxBizUpdate(repaymentBill);
    }

    private void reserveWriteBackBizDeal(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        // 取消、删除、撤回均重新“计算”锁定付款金额
        // 排除当前付款单锁定的金额
        BigDecimal dbAllPayAmt = getSourceBillLockPayAmount(repaymentBill, param.getPayBill().getPayBillId());
        repaymentBill.set("lockpayamt", dbAllPayAmt);

        // 取消、撤回更新还款单上的付款单号，原付款单还在，删除需要排除原付款单（原付款单此时还在但待删除，查询时会查到）
        String operate = param.getOperate();
        // Only delete excludes the current bill, because it is still found by the query while
        // awaiting deletion; for chargeback or renote, null lets it remain the latest.
        Long currentPayId = "delete".equals(operate) ? param.getPayBill().getPayBillId() : null;
        DynamicObject latestPayBill = getLatestPayBill(repaymentBill, currentPayId);
        String payBillNo = "";
        DynamicObject paybill = null;
        // When no payment bill remains, the number is written as an empty string and the reference
        // as null, which clears both fields.
        if (EmptyUtil.isNoEmpty(latestPayBill)) {
            payBillNo = latestPayBill.getString("billno");
            paybill = TmcDataServiceHelper.newDynamicObject("cas_paybill");
            paybill.set("id", latestPayBill.getLong("id"));
        }
        repaymentBill.set("paybillno", payBillNo);
        repaymentBill.set("paybill", paybill);
        DBTxBizUpdate(repaymentBill);
    }

    /**
     * A bill passes only if isrelcash is true, isinit is false and eassrcid is empty; each failure
     * throws its own message.
     */
    private void addForwardValid(DynamicObject bill) {
        if (!bill.getBoolean("isrelcash")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_0.loadKDString());
        }
        if (bill.getBoolean("isinit")) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_1.loadKDString());
        }
        if (EmptyUtil.isNoEmpty(bill.getString("eassrcid"))) {
            throw new KDBizException(CfmCommonResourceEnum.Push2PayValidator_5.loadKDString());
        }
    }

    /**
     * Only entries flagged e_ispayinst are checked, and only the first interest bill matching both
     * the loan bill and this repayment is used.
     */
    private void addDefineOpValid(PayBillWriteBackParam param, DynamicObject repaymentBill) {
        DynamicObjectCollection loanEntrys = repaymentBill.getDynamicObjectCollection("loans");
        for (int i = 0; i < loanEntrys.size(); i++) {
            DynamicObject loanEntry = loanEntrys.get(i);
            if (loanEntry.getBoolean("e_ispayinst")) {
                QFilter instFilter = new QFilter("sourcebillid", "=", loanEntry.getDynamicObject("e_loanbill").getPkValue());
                instFilter.and(new QFilter("repaymentid", "=", repaymentBill.getPkValue()));
                DynamicObjectCollection instBills = QueryServiceHelper.query("cfm_interestbill", "id,billno", instFilter.toArray());
                if (EmptyUtil.isEmpty(instBills)) {
                    continue;
                }
                DynamicObject instBill = instBills.get(0);
                BigDecimal downPayAmt = getPayTotalLockAmt(instBill.getLong("id"));
                // The combine flag is rejected only when EmptyUtil treats the interest bill's
                // locked amount as non-empty.
                if (EmptyUtil.isNoEmpty(downPayAmt) && loanEntry.getBoolean("e_combineinst")) {
                    // 付息单已经生成了付款单，不允许再勾选合并利息
                    PayBillWriteBackOperateEnum operateEnum = PayBillWriteBackOperateEnum.getByValue(param.getOperate());
                    // When the operate code maps to no enum value, the raw code is shown in the
                    // message.
                    String operateName = operateEnum != null ? operateEnum.getBridge().loadKDString() : param.getOperate();
                    String billNo = repaymentBill.getString("billno");
                    // The index is shifted by one, so the first entry (index 0) is reported as row
                    // 1.
                    String error = String.format(ResManager.loadKDString("%1$s失败: 该上游对应的还款单:[%2$s]的提款信息分录中的第[%3$s]行已经勾选付息,并对应的付息单[%4$s]已经生成付款单,不能再勾选合并利息。", "RepayBillPayBillWriteBackService_01", "tmc-cfm-mservice"), operateName, billNo, i + 1, instBill.getString("billno"));
                    throw new KDBizException(error);
                }
            }
        }
    }

    /**
     * Finds payment bills linked downstream from the interest bill, skips those with status G or
     * F, and sums their actpayamt. It returns zero when no link exists or nothing is left after
     * filtering.
     */
    private BigDecimal getPayTotalLockAmt(Long id) {
        Long[] targetBillIds = TmcBotpHelper.getTargetBillIds("cfm_interestbill", id, "cas_paybill");
        if (EmptyUtil.isEmpty(targetBillIds)) {
            return BigDecimal.ZERO;
        }
        QFilter filter = new QFilter("id", "in", targetBillIds);
        filter.and("billstatus", "not in", Arrays.asList("G", "F"));
        DynamicObjectCollection paybills = QueryServiceHelper.query("cas_paybill", "actpayamt", filter.toArray());
        return paybills.stream().map(p -> p.getBigDecimal("actpayamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // Only the listed properties are loaded, so any new field read from the source bill here
        // or by a helper must be added to this list.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cfm_repaymentbill", "id,isrelcash,isinit,eassrcid,billno,amount,needpayamt,currency,loancurrency,bizdate,paybillno,paybill,lockpayamt,loans,loans.e_ispayinst,loans.e_actintamt,loans.e_combineinst,loans.e_loanbill,issuretyrepay,entry_surety,entry_surety.suretyrepayamt");
    }

    /**
     * The loan currency takes precedence; the bill currency is the fallback, and the method throws
     * only when both are empty.
     */
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        DynamicObject loanCurrency = sourceBill.getDynamicObject("loancurrency");
        if (EmptyUtil.isEmpty(loanCurrency)) {
            // 贷款币别为空时取单据币别
            DynamicObject currency = sourceBill.getDynamicObject("currency");
            if (EmptyUtil.isEmpty(currency)) {
                throw new KDBizException(ResManager.loadKDString("该上游对应的还款单据的币别不能为空。", "RepayBillPayBillWriteBackService_02", "tmc-cfm-mservice"));
            }
            return currency.getLong("id");
        }
        return loanCurrency.getLong("id");
    }

    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        // The payable amount comes entirely from CfmBillCommonHelper.getNeedPayAmt.
        return CfmBillCommonHelper.getNeedPayAmt(sourceBill);
    }

}
