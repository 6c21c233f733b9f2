/*
 * Supplies the localized validation and tip messages for loan-type bills, each loaded from the
 * tmc-cfm-common resource group under its own key. Messages that name the bill fill their
 * placeholder from getLoanName, and the hand-closed contract message fills it from
 * getContractName, so one subclass per data source decides the wording. A few messages keep a %s
 * for the caller to format. Nothing is cached: each getter calls the name method and the resource
 * lookup again.
 */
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
        // The loan name is the only format argument. The key and the tmc-cfm-common group select
        // the localized text, and the Chinese text is its source wording.
        return ResManager.loadKDString("按还款计划还款时，只能选择一张%s单。", "AbstractBizResource_repayByPlanLoansCheck",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 同一提款类单据只能有一张在途付息单。
     */
    public String getIbSubmitOnlyoneValidator() {
        // %1$s appears twice but points to the one argument, so the loan name shows up in both
        // places. Two plain %s with one argument would fail with a missing-argument error when
        // formatted.
        return ResManager.loadKDString("该%1$s单已有提交或待确认的付息单，同一%1$s单只能有一张在途付息单。", "AbstractBizResource_IbSubmitOnlyoneValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 该提款类单据还有其他暂存的付息单。
     */
    public String getIbSubmitHavesaveValidator() {
        // The same single-argument pattern: getLoanName is evaluated on every call, so the text
        // follows the subclass's current data source.
        return ResManager.loadKDString("该%s单还有其他暂存的付息单，请注意处理。", "AbstractBizResource_IbSubmitHavesaveValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 起息日须接上次结息日。
     */
    public String getIbSUmbitThisdatedifflastValidator() {
        // The loan name fills the only placeholder. The date rule itself is checked by the caller,
        // and this method only builds the text.
        return ResManager.loadKDString("起息日须为%s单的上次结息日或其后一天。", "AbstractBizResource_IbSUmbitThisdatedifflastValidator",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 存在未审核的预提单时不能确认。
     */
    public String getIbExistNotauditPreinterest() {
        return ResManager.loadKDString("该%s单存在未审核的预提单，请先处理后再确认。", "AbstractBizResource_IbExistNotauditPreinterest",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 只能反审核最近一张已审核的付息单。
     */
    public String getIbUnauditChecklast() {
        return ResManager.loadKDString("只能反审核%s单最近一张已审核的付息单。", "AbstractBizResource_IbUnauditChecklast",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 待确认才能反审核。
     */
    public String getUnauditConfirmStatus() {
        // There is no placeholder and no getLoanName call, so this text is identical for every
        // data source. The same holds for the next three messages.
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
     * 已确认才能取消确认或下推。
     */
    public String getConfirmStatusError() {
        return ResManager.loadKDString("确认状态为已确认的单据才能进行该操作。", "AbstractBizResource_ConfirmStatusError", "tmc-cfm-common");
    }

    /**
     * 只能取消确认最近一张已确认的付息单。
     */
    public String getIbUnConfirmChecklast() {
        return ResManager.loadKDString("只能取消确认%s单最近一张已确认的付息单。", "AbstractBizResource_IbUnConfirmChecklast",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 付息单须选择提款类单据。
     */
    public String getIbMustChooseloanno() {
        // This message and the next three are prompts about required fields. Only this one names
        // the bill type.
        return ResManager.loadKDString("请选择%s单。", "AbstractBizResource_IbMustChooseloanno",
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
        // No argument is passed, so the returned text still contains a raw %s. The caller must
        // format it with the last payment date, or the placeholder shows up in the message.
        return ResManager.loadKDString("付息日期不能早于上次付息日%s。", "AbstractBizResource_IbSaveBizdatecompValidator", "tmc-cfm-common");
    }

    /**
     * 付息日期须晚于放款日期。
     */
    public String getIbSavePaydateecompValidator() {
        return ResManager.loadKDString("付息日期须晚于%s单的放款日期。", "AbstractBizResource_IbSavePaydateecompValidator",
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
        // The single %s is filled with the loan name. The range bounds are not part of the text.
        return ResManager.loadKDString("付息日期须在%s单的起息日与到期日之间。", "AbstractBizResource_PayInstDateRangeValidator",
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
        // The pattern is the same as the interest-bill on-way message: %1$s is used twice with one
        // argument.
        return ResManager.loadKDString("该%1$s单已有未审核的预提单，同一%1$s单只能有一张在途预提单。", "AbstractBizResource_PIbSubmitOnlyoneValidator",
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
        // No argument is passed here, so the text keeps %s for the caller. That slot takes a data
        // source name, not the loan name.
        return ResManager.loadKDString("数据来源为%s的利率调整单，请到对应的应用中操作。",
                "AbstractBizResource_checkRateAdjustOpSite", "tmc-cfm-common");
    }

    /**
     * 展期调整为浮动利率：利率调整方式不能为空。
     */
    public String getRateAdjustStyleNotNull() {
        // This message and the four that follow are fixed texts for checks on extension rates and
        // reset cycles. None of them uses the bill name.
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

    /**
     * 期初数据不允许取消确认。
     */
    public String getUnConfirmInitData() {
        return ResManager.loadKDString("期初数据不允许取消确认。", "AbstractBizResource_UnConfirmInitData", "tmc-cfm-common");
    }

    /**
     * 合同已关闭且为手工结束时不允许操作；%s 由调用方填入合同编号。
     */
    public String getIbUnOpContractByHandEnd() {
        // %%s survives formatting as a literal %s. With the contract name X, the result is
        // "X%s已手工结束关闭，不允许操作。", and the caller formats that again with the contract number.
        return ResManager.loadKDString("%s%%s已手工结束关闭，不允许操作。", "AbstractBizResource_IbUnOpContractByHandEnd",
                "tmc-cfm-common", getContractName());
    }

    /**
     * 回售：债券发行单没有投资人。
     */
    public String getInvestIsnullForbidBuyBack() {
        return ResManager.loadKDString("债券发行单没有投资人，不能回售。", "AbstractBizResource_InvestIsnullForbidBuyBack", "tmc-cfm-common");
    }

    /**
     * 只能选择一张提款类单据操作。
     */
    public String getLbBatcherror() {
        // The loan name fills the single placeholder, as in the plan-repayment message above.
        return ResManager.loadKDString("请选择一张%s单操作。", "AbstractBizResource_LbBatcherror", "tmc-cfm-common", getLoanName());
    }

    /**
     * 等额本息、等额本金、等本等息的还款方式不能生成或更新还款计划。
     */
    public String getLbRepaymentplan_OpError() {
        // The three repayment methods are fixed in the text. Only the bill name varies.
        return ResManager.loadKDString("还款方式为等额本息、等额本金或等本等息的%s单不能生成或更新还款计划。",
                "AbstractBizResource_LbRepaymentplan_OpError", "tmc-cfm-common", getLoanName());
    }

    /**
     * 未还本金为零时不能还款。
     */
    public String getUnRepayAmtIsNotNull() {
        // This message and the last two are repayment pre-checks. Each of them formats only the
        // loan name.
        return ResManager.loadKDString("%s单的未还本金为0，不能还款。", "AbstractBizResource_UnRepayAmtIsNotNull",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 提款中或已结清的提款类单据不能还款。
     */
    public String getLbPushrepaymentbillError() {
        return ResManager.loadKDString("提款状态为提款中或已结清的%s单不能还款。", "AbstractBizResource_LbPushrepaymentbillError",
                "tmc-cfm-common", getLoanName());
    }

    /**
     * 未审核的提款类单据不能还款。
     */
    public String getLbLoanbillPushRepaymentbillError() {
        return ResManager.loadKDString("只有已审核的%s单才能还款。", "AbstractBizResource_LbLoanbillPushRepaymentbillError",
                "tmc-cfm-common", getLoanName());
    }
}
