package kd.tmc.cfm.common.resource;

import kd.bos.dataentity.resource.ResManager;

/**
 * 按数据来源给出的业务提示。提示中的单据名称随数据来源变化（提款单、贷款单、放款单……），
 * 由子类给出。
 */
public abstract class AbstractBizResource {

    /**
     * 本数据来源的提款类单据名称（不含“单”字），如“提款”“贷款”“放款”。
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
        return ResManager.loadKDString("按还款计划还款时，只能选择一张%s单。", "AbstractBizResource_repayByPlanLoansCheck",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 利率调整：调整的提款类单据存在在途付息单。
     */
    public String checkExtLoanBillHasInDoingInt() {
        return ResManager.loadKDString("调整的%s单存在在途的付息单据，请处理后再调整利率。",
                "AbstractBizResource_checkExtLoanBillHasInDoingInt", "tmc-cfm-common", getLoanName());
    }

    /**
     * 利率调整：调整的提款类单据存在在途还款单。
     */
    public String checkExtLoanBillHasInDoingRepay() {
        return ResManager.loadKDString("调整的%s单存在在途的还款单据，请处理后再调整利率。",
                "AbstractBizResource_checkExtLoanBillHasInDoingRepay", "tmc-cfm-common", getLoanName());
    }

    /**
     * 利率调整反审核：调整的提款类单据存在未审核的付息单。
     */
    public String checkExtLoanBillHasUnauditInt() {
        return ResManager.loadKDString("调整的%s单存在未审核的付息单据，不允许反审核。",
                "AbstractBizResource_checkExtLoanBillHasUnauditInt", "tmc-cfm-common", getLoanName());
    }

    /**
     * 利率调整反审核：调整生效日期之后提款类单据已付息。
     */
    public String checkExtEffectDateLessThanPayIntDate() {
        return ResManager.loadKDString("调整的%s单在调整生效日之后已经发生付息，不允许反审核。",
                "AbstractBizResource_checkExtEffectDateLessThanPayIntDate", "tmc-cfm-common", getLoanName());
    }

    /**
     * 利率调整反审核：不能在当前应用操作该数据来源的利率调整单；%s 由调用方填入数据来源名称。
     */
    public String checkRateAdjustOpSite() {
        return ResManager.loadKDString("数据来源为%s的利率调整单，请到对应的应用中操作。",
                "AbstractBizResource_checkRateAdjustOpSite", "tmc-cfm-common");
    }

    /**
     * 展期调整为浮动利率：利率调整方式不能为空。
     */
    public String getRateAdjustStyleNotNull() {
        return ResManager.loadKDString("展期后利率为浮动利率时，利率调整方式不能为空。",
                "AbstractBizResource_getRateAdjustStyleNotNull", "tmc-cfm-common");
    }

    /**
     * 展期调整为浮动利率：利率浮动方向不能为空。
     */
    public String getRatesignNotNull() {
        return ResManager.loadKDString("展期后利率为浮动利率时，利率浮动方向不能为空。",
                "AbstractBizResource_getRatesignNotNull", "tmc-cfm-common");
    }

    /**
     * 展期调整为浮动利率：参考利率不能为空。
     */
    public String getReferenceRateNotNull() {
        return ResManager.loadKDString("展期后利率为浮动利率时，参考利率不能为空。",
                "AbstractBizResource_getReferenceRateNotNull", "tmc-cfm-common");
    }

    /**
     * 展期周期调整：利率重置周期类型不能为空。
     */
    public String getRateAdjustCycleTypeNotNull() {
        return ResManager.loadKDString("利率调整方式为周期调整时，利率重置周期类型不能为空。",
                "AbstractBizResource_getRateAdjustCycleTypeNotNull", "tmc-cfm-common");
    }

    /**
     * 展期周期调整：利率重置周期必须大于0。
     */
    public String getRateAdjustCycleNotNull() {
        return ResManager.loadKDString("利率调整方式为周期调整时，利率重置周期必须大于0。",
                "AbstractBizResource_getRateAdjustCycleNotNull", "tmc-cfm-common");
    }
}
