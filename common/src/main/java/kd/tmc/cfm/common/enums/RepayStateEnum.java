/*
 * Repayment state of a plan row, stored as the strings "0" for unpaid and "1" for paid; isPayed
 * matches only "1".
 */
package kd.tmc.cfm.common.enums;

/**
 * 计划的还付状态：未还、已还
 */
public enum RepayStateEnum {
    UNPAY("0"),
    PAYED("1");

    private final String value;

    RepayStateEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isPayed(String value) {
        return PAYED.value.equals(value);
    }
}
