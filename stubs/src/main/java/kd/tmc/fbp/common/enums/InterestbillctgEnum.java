// Stand-in of the base library's interest bill categories (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum InterestbillctgEnum {
    PAYINTERST("payinterst"),
    PAYPRINANDINTE("payprinandinte"),
    PREPAYINT("prepayint");

    private final String value;

    InterestbillctgEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isPayprinandinte(String value) {
        return PAYPRINANDINTE.value.equals(value);
    }
}
