/*
 * Loan bill helpers: tests for pre-paid interest and withheld interest, a lookup of the locked
 * repayment amount, and automatic write-off of the bank payment details that share an interest
 * bill's bank check flag.
 */
package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.cfm.common.helper.op.repaymentbill.RepaymentBillDAOHelper;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 提款单的公共方法。
 */
public class LoanBillHelper {

    /**
     * 是否预付息的利息单类别。
     */
    public static boolean isPrePayint(String instBillCtg) {
        return InterestbillctgEnum.PREPAYINT.getValue().equals(instBillCtg);
    }

    /**
     * 是否预扣息（按提款单的结息方式）。
     */
    public static boolean isYkx(DynamicObject loanBill) {
        return SettleIntModeEnum.isYkx(loanBill.getString("settleintmode"));
    }

    /**
     * 提款单已登账（非暂存还款单锁定）的还款金额。
     */
    public static BigDecimal calLockInAmout(long loanBillId) {
        return RepaymentBillDAOHelper.calLockInAmout(loanBillId);
    }

    /**
     * 自动核销：付息单带银行对账标识（由银行付款交易明细生成时带入）时，对同一对账标识的付款交易明细执行核销，
     * 结算信息随核销操作传入。
     * @param intBill 付息单
     * @param settleInfo 结算信息
     */
    public static void autoWriteOff(DynamicObject intBill, String settleInfo) {
        // An interest bill without a bank check flag is left alone, and so is a flag that matches
        // no payment detail.
        String bankCheckFlag = intBill.getString("bankcheckflag");
        if (EmptyUtil.isEmpty(bankCheckFlag)) {
            return;
        }
        List<Object> payDetailIds = QueryServiceHelper.queryPrimaryKeys("bei_intelpay",
                new QFilter("bankcheckflag", QCP.equals, bankCheckFlag).toArray(), null, -1);
        if (EmptyUtil.isEmpty(payDetailIds)) {
            return;
        }
        // settleinfo is set only when it is given, so an empty value leaves the option variable
        // absent.
        OperateOption option = OperateOption.create();
        if (EmptyUtil.isNoEmpty(settleInfo)) {
            option.setVariableValue("settleinfo", settleInfo);
        }
        // The matchbill operation runs on all matched payment details in one call.
        TmcOperateServiceHelper.execOperateWithoutThrow("matchbill", "bei_intelpay", payDetailIds.toArray(), option);
    }
}
