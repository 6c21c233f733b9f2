package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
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
}
