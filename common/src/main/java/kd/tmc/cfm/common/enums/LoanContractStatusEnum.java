/*
 * Loan contract states, registered, executing and closed, each exposing the code stored on the
 * contract through getValue.
 */
package kd.tmc.cfm.common.enums;

/**
 * 借款合同状态：已登记、执行中、已关闭
 */
public enum LoanContractStatusEnum {
    REGISTERED("registered"),
    EXECUTING("executing"),
    CLOSED("closed");

    private final String value;

    LoanContractStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
