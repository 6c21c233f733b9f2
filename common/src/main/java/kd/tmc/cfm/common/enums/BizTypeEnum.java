/*
 * Business types that reuse the bond and finance lease codes of LoanTypeEnum, so a value compares
 * equal across both enums; isBond is false for null.
 */
package kd.tmc.cfm.common.enums;

/**
 * 业务类别：与借款类别同一套编码。
 */
public enum BizTypeEnum {
    BOND(LoanTypeEnum.BOND.getValue()),
    FINLEASE(LoanTypeEnum.FINLEASE.getValue());

    private final String value;

    BizTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isBond(String value) {
        return BOND.value.equals(value);
    }
}
