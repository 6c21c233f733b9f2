/*
 * Drawdown states of a loan bill, running from drawing through partial and full repayment to
 * close-out; isDrawed is true only for the exact drawed code.
 */
package kd.tmc.cfm.common.enums;

/**
 * 提款状态：提款中、已提款、部分还款、已还款、已结清
 */
public enum DrawTypeEnum {
    DRAWING("drawing"),
    DRAWED("drawed"),
    PARTPAYMENT("partpayment"),
    ALLPAYMENT("allpayment"),
    CLOSEOUT("closeout");

    private final String value;

    DrawTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isDrawed(String value) {
        return DRAWED.value.equals(value);
    }
}
