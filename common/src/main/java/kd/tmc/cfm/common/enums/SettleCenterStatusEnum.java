/*
 * Settlement center states, submitted and accepted, each exposing its stored code through
 * getValue.
 */
package kd.tmc.cfm.common.enums;

/**
 * 结算中心状态：已提交、已受理
 */
public enum SettleCenterStatusEnum {
    SUBMIT("submit"),
    ACCEPT("accept");

    private final String value;

    SettleCenterStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
