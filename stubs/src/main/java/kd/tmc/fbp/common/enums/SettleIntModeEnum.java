// Stand-in of the base library's interest settlement modes (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum SettleIntModeEnum {
    gdpljx("gdpljx"),
    lsbq("lsbq"),
    ykx("ykx");

    private final String value;

    SettleIntModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isGdpljx(String value) {
        return gdpljx.value.equals(value);
    }

    public static boolean isLsbq(String value) {
        return lsbq.value.equals(value);
    }

    public static boolean isYkx(String value) {
        return ykx.value.equals(value);
    }
}
