/*
 * Business status of a drawdown application, each constant exposing the code string stored on the
 * bill through getValue.
 */
package kd.tmc.cfm.common.enums;

/**
 * 提款申请的业务状态：申请中、办理中、未办理
 */
public enum ApplyBusinessStatusEnum {
    APPLY("apply"),
    HANDING("handing"),
    NOTHAND("nothand");

    private final String value;

    ApplyBusinessStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
