package kd.tmc.cfm.common.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * 按数据来源给出的业务提示。提示中的单据名称随数据来源变化（提款单、贷款单、放款单……），
 * 由子类给出。
 */
public abstract class AbstractBizResource {

    /**
     * 本数据来源的提款类单据名称。
     */
    protected abstract String getLoanName();

    /**
     * 本数据来源的合同名称。
     */
    protected abstract String getContractName();

    /**
     * 按还款计划还款时只能选一张提款类单据。
     */
    public String getrepayByPlanLoansCheck() {
        return ResManager.loadKDString("按还款计划还款时，只能选择一张%s。", "AbstractBizResource_repayByPlanLoansCheck",
                "tmc-cfm-common", getLoanName());
    }
}
