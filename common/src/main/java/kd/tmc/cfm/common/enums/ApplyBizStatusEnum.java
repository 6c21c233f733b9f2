/*
 * Business status of a change application, applying or done, with getValue giving the stored code.
 */
package kd.tmc.cfm.common.enums;

/**
 * 变更申请的业务状态：申请中、已办理
 */
public enum ApplyBizStatusEnum {
    APPLYING("applying"),
    DONE("done");

    private final String value;

    ApplyBizStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
