/*
 * Small, independent credit-limit helpers. One decides whether a syndicated loan takes limit
 * through its bank entries, one resolves an entry's referenced limit to the cached full limit
 * record, and one fetches a bill's limit-usage bill. They share no state.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.cfm.common.enums.LoanTypeEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 授信额度的公共方法。
 */
public class CreditLimitHelper {

    /**
     * 银团贷款且产品工厂启用贷款承诺时，按银团分录占用额度。
     */
    public static boolean isBanksLoanLimit(DynamicObject productFactory, String loanType) {
        // A null or empty product factory yields false before its flag is read, so callers may
        // pass none.
        return LoanTypeEnum.isBanksLoan(loanType) && EmptyUtil.isNoEmpty(productFactory)
                && productFactory.getBoolean("isloancommit");
    }

    /**
     * 分录引用的授信额度所对应的实际授信额度，额度不存在时为空。
     */
    public static DynamicObject getRealCreditLimit(DynamicObject creditLimit) {
        if (EmptyUtil.isEmpty(creditLimit)) {
            return null;
        }
        return TmcDataServiceHelper.loadSingleFromCache(creditLimit.getPkValue(), "cfm_creditlimit");
    }

    /**
     * 单据的授信额度占用单，没有时为空。
     */
    public static DynamicObject getCreditUseBill(Long sourceBillId, String sourceType) {
        return CreditLimitServiceHelper.getCreditUseBill(sourceBillId, sourceType);
    }
}
