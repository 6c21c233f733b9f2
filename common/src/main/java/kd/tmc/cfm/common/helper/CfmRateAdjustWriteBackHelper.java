/*
 * Re-derives a bond issue plan's interest type from its bond type: a floating-rate bond always
 * gets the float value, and any other bond keeps the interest type passed in.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.enums.InterestTypeEnum;

/**
 * 利率调整回写
 */
public class CfmRateAdjustWriteBackHelper {

    /**
     * 债券发行计划的利率类型按债券类型重新确定：浮动利率债券为浮动利率，其他债券沿用传入的利率类型。
     * @param contractBill 发行计划
     * @param interestType 发行计划上的利率类型
     */
    public static String reCalInterestType(DynamicObject contractBill, String interestType) {
        if ("floatratebond".equals(contractBill.getString("bondtype"))) {
            return InterestTypeEnum.FLOAT.getValue();
        }
        return interestType;
    }
}
