/*
 * Write-back kinds carried in LoanWriteParam; the constants carry no code strings.
 */
package kd.tmc.cfm.common.enums;

/**
 * 提款单反写类型：还款、付息、还款计划
 */
public enum LoanWBTypeEnum {
    REPAYMENT,
    INTEREST,
    REPAYPLAN
}
