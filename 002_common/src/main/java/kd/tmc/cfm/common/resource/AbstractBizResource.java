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

    /**
     * 同一提款类单据只能有一张在途付息单。
     */
    public String getIbSubmitOnlyoneValidator() {
        return ResManager.loadKDString("该%1$s已有提交或待确认的付息单，同一%1$s只能有一张在途付息单。", "AbstractBizResource_IbSubmitOnlyoneValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 该提款类单据还有其他暂存的付息单。
     */
    public String getIbSubmitHavesaveValidator() {
        return ResManager.loadKDString("该%s还有其他暂存的付息单，请注意处理。", "AbstractBizResource_IbSubmitHavesaveValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 起息日须接上次结息日。
     */
    public String getIbSUmbitThisdatedifflastValidator() {
        return ResManager.loadKDString("起息日须为%s的上次结息日或其后一天。", "AbstractBizResource_IbSUmbitThisdatedifflastValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 存在未审核的预提单时不能确认。
     */
    public String getIbExistNotauditPreinterest() {
        return ResManager.loadKDString("该%s存在未审核的预提单，请先处理后再确认。", "AbstractBizResource_IbExistNotauditPreinterest",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 只能反审核最近一张已审核的付息单。
     */
    public String getIbUnauditChecklast() {
        return ResManager.loadKDString("只能反审核%s最近一张已审核的付息单。", "AbstractBizResource_IbUnauditChecklast",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 待确认才能反审核。
     */
    public String getUnauditConfirmStatus() {
        return ResManager.loadKDString("确认状态为待确认的付息单才能反审核。", "AbstractBizResource_UnauditConfirmStatus", "tmc-cfm-common");
    }

    /**
     * 集团外数据不允许取消确认。
     */
    public String getUnConfirmOutGroupData() {
        return ResManager.loadKDString("集团外数据不允许取消确认。", "AbstractBizResource_UnConfirmOutGroupData", "tmc-cfm-common");
    }

    /**
     * 同源数据不允许取消确认。
     */
    public String getUnConfirmSameSourceData() {
        return ResManager.loadKDString("同源数据不允许取消确认，请在来源单据上操作。", "AbstractBizResource_UnConfirmSameSourceData", "tmc-cfm-common");
    }

    /**
     * 已确认才能取消确认。
     */
    public String getConfirmStatusError() {
        return ResManager.loadKDString("确认状态为已确认的单据才能取消确认。", "AbstractBizResource_ConfirmStatusError", "tmc-cfm-common");
    }

    /**
     * 只能取消确认最近一张已确认的付息单。
     */
    public String getIbUnConfirmChecklast() {
        return ResManager.loadKDString("只能取消确认%s最近一张已确认的付息单。", "AbstractBizResource_IbUnConfirmChecklast",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 付息单须选择提款类单据。
     */
    public String getIbMustChooseloanno() {
        return ResManager.loadKDString("请选择%s。", "AbstractBizResource_IbMustChooseloanno",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 付息单须录入付息日期。
     */
    public String getIbMustChooseBizDate() {
        return ResManager.loadKDString("请录入付息日期。", "AbstractBizResource_IbMustChooseBizDate", "tmc-cfm-common");
    }

    /**
     * 投资付息单须录入贷款人银行账户。
     */
    public String getIbMustinputLoanBankacct() {
        return ResManager.loadKDString("请录入贷款人银行账户。", "AbstractBizResource_IbMustinputLoanBankacct", "tmc-cfm-common");
    }

    /**
     * 付息单须录入付息账户。
     */
    public String getIbMustinputBankacct() {
        return ResManager.loadKDString("请录入付息账户。", "AbstractBizResource_IbMustinputBankacct", "tmc-cfm-common");
    }

    /**
     * 付息日期不能早于上次付息日（%s 为上次付息日，由调用方填入）。
     */
    public String getIbSaveBizdatecompValidator() {
        return ResManager.loadKDString("付息日期不能早于上次付息日%s。", "AbstractBizResource_IbSaveBizdatecompValidator", "tmc-cfm-common");
    }

    /**
     * 付息日期须晚于放款日期。
     */
    public String getIbSavePaydateecompValidator() {
        return ResManager.loadKDString("付息日期须晚于%s的放款日期。", "AbstractBizResource_IbSavePaydateecompValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 结息日不能早于起息日。
     */
    public String getIbSaveEndmorestartValidator() {
        return ResManager.loadKDString("结息日不能早于起息日。", "AbstractBizResource_IbSaveEndmorestartValidator", "tmc-cfm-common");
    }

    /**
     * 付息日期须在起息日与到期日之间。
     */
    public String getPayInstDateRangeValidator() {
        return ResManager.loadKDString("付息日期须在%s的起息日与到期日之间。", "AbstractBizResource_PayInstDateRangeValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 同一付息日期只能有一张付息单。
     */
    public String getPayInstDateUniqueValidator() {
        return ResManager.loadKDString("该付息日期已有提交或审核的付息单。", "AbstractBizResource_PayInstDateUniqueValidator", "tmc-cfm-common");
    }

    /**
     * 同一提款类单据只能有一张在途预提单。
     */
    public String getPIbSubmitOnlyoneValidator() {
        return ResManager.loadKDString("该%1$s已有未审核的预提单，同一%1$s只能有一张在途预提单。", "AbstractBizResource_PIbSubmitOnlyoneValidator",
                "tmc-cfm-common", getLoanName());
    }
}
