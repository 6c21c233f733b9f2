/*
 * Float directions for interest rates, whose codes are read from the base library enum of the same
 * name so the two always match.
 */
package kd.tmc.cfm.common.enums;

/**
 * 利率浮动方向：与基础库的浮动方向同一套编码。
 */
public enum RateSignEnum {
    ADD(kd.tmc.fbp.common.enums.RateSignEnum.ADD.getValue()),
    SUBTRACT(kd.tmc.fbp.common.enums.RateSignEnum.SUBTRACT.getValue());

    private final String value;

    RateSignEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
