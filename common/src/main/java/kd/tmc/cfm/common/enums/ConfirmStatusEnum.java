/*
 * Confirmation status of a bill, from registering to waiting to confirmed. The static checks
 * compare a stored code against one constant and return false for null or any other code.
 */
package kd.tmc.cfm.common.enums;

/**
 * 确认状态：登记中、待确认、已确认
 */
public enum ConfirmStatusEnum {
    REGISTRYING("registrying"),
    WAITCONFIRM("waitconfirm"),
    YETCONFIRM("yetconfirm");

    private final String value;

    ConfirmStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isWaitconfirm(String value) {
        return WAITCONFIRM.value.equals(value);
    }

    public static boolean isYetconfirm(String value) {
        return YETCONFIRM.value.equals(value);
    }
}
