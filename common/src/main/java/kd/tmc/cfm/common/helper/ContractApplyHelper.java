/*
 * Loads one complete borrowing contract by id, entries included, so a change request can keep a
 * snapshot of the contract before the change.
 */
package kd.tmc.cfm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

/**
 * 合同变更申请的公共方法。
 */
public class ContractApplyHelper {

    /**
     * 完整的借款合同（含分录），用于记录变更前的合同快照。
     */
    public static DynamicObject queryLoanContractBill(Object contractId) {
        return TmcDataServiceHelper.loadSingle(contractId, "cfm_loancontractbill");
    }
}
