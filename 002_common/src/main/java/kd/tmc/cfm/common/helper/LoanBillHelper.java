package kd.tmc.cfm.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cfm.common.helper.op.repaymentbill.RepaymentBillDAOHelper;
import kd.tmc.fbp.common.enums.InterestbillctgEnum;
import kd.tmc.fbp.common.enums.SettleIntModeEnum;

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
}
