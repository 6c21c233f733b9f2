/*
 * Rate adjustment styles; isCycle tests a stored style code against the cycle constant and is
 * false for null or any other code.
 */
package kd.tmc.cfm.common.enums;

/**
 * 利率调整方式
 */
public enum RateAdjustStyleEnum {
    CYCLE("cycle");

    private final String value;

    RateAdjustStyleEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isCycle(String value) {
        return CYCLE.value.equals(value);
    }
}
