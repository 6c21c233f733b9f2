/*
 * Interest settlement scheme codes; isCustom tells whether a stored code is the custom scheme, and
 * is false for null.
 */
package kd.tmc.cfm.common.enums;

/**
 * 结息方案
 */
public enum InschemeEnum {
    CUSTOM("custom");

    private final String value;

    InschemeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isCustom(String value) {
        return CUSTOM.value.equals(value);
    }
}
