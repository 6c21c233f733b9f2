/*
 * Query modes; isCompview tests a stored mode code against the compview constant and is false for
 * null or any other code.
 */
package kd.tmc.cfm.common.enums;

/**
 * 查询方式
 */
public enum QueryTypeEnum {
    COMPVIEW("compview");

    private final String value;

    QueryTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isCompview(String value) {
        return COMPVIEW.value.equals(value);
    }
}
