/*
 * Serializable parameter for a write-back to a drawdown bill. The bill id and the write-back type
 * are fixed when it is built, and three flags are set afterwards through chained setters. Every
 * flag stays false until its setter is called, and toString prints all five values for logging.
 */
package kd.tmc.cfm.common.bean;

import java.io.Serializable;

import kd.tmc.cfm.common.enums.LoanWBTypeEnum;

/**
 * 提款单反写参数：提款单、反写类型，及是否全量重算（reSaveLoan，各反写服务都执行）、是否来自集成（fromIsc）、是否来自调度（fromSch）。
 */
public class LoanWriteParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long loanBillId;
    private final LoanWBTypeEnum loanWBType;
    private boolean reSaveLoan;
    private boolean fromIsc;
    private boolean fromSch;

    private LoanWriteParam(Long loanBillId, LoanWBTypeEnum loanWBType) {
        this.loanBillId = loanBillId;
        this.loanWBType = loanWBType;
    }

    /**
     * This is the only way to create an instance, because the constructor is private.
     */
    public static LoanWriteParam build(Long loanBillId, LoanWBTypeEnum loanWBType) {
        return new LoanWriteParam(loanBillId, loanWBType);
    }

    /**
     * Each setter returns this, so calls chain, e.g. build(id,
     * REPAYMENT).setReSaveLoan(true).setFromSch(true).
     */
    public LoanWriteParam setReSaveLoan(boolean reSaveLoan) {
        this.reSaveLoan = reSaveLoan;
        return this;
    }

    public LoanWriteParam setFromIsc(boolean fromIsc) {
        this.fromIsc = fromIsc;
        return this;
    }

    public LoanWriteParam setFromSch(boolean fromSch) {
        this.fromSch = fromSch;
        return this;
    }

    public boolean isReSaveLoan() {
        return reSaveLoan;
    }

    public LoanWBTypeEnum getLoanWBType() {
        return loanWBType;
    }

    @Override
    public String toString() {
        return "LoanWriteParam{loanBillId=" + loanBillId + ", loanWBType=" + loanWBType + ", reSaveLoan=" + reSaveLoan
                + ", fromIsc=" + fromIsc + ", fromSch=" + fromSch + "}";
    }
}
