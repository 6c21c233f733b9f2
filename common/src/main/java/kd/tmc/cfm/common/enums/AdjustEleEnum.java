/*
 * Adjustment targets, by contract or by drawdown bill, each mapped to the string code that
 * getValue returns.
 */
package kd.tmc.cfm.common.enums;

/**
 * 调整要素：按合同调整、按提款单调整
 */
public enum AdjustEleEnum {
    ADJUSTCONTRACT("adjustcontract"),
    ADJUSTLOAN("adjustloan");

    private final String value;

    AdjustEleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
