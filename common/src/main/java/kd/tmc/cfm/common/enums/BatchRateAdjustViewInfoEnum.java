/*
 * Maps each business line to a pair of forms: the rate adjustment bill to create, and the contract
 * form that a batch adjustment can start from. The two static lookups scan the constants in
 * declaration order, each matching one form id of the pair, and return the constant that holds it.
 */
package kd.tmc.cfm.common.enums;

/**
 * 批量调息：按发起界面（利率调整单或合同）确定生成的利率调整单。
 */
public enum BatchRateAdjustViewInfoEnum {
    CFM("cfm_rateadjustbill", "cfm_loancontractbill"),
    BOND("cfm_rateadjustbill_bond", "cfm_loancontract_bo"),
    IFM("ifm_rateadjustbill", "ifm_loancontractbill"),
    INVEST("cim_rateadjustbill", "cim_invest_contract");

    /** 利率调整单 */
    private final String parentEntityId;
    /** 合同 */
    private final String contractFormId;

    BatchRateAdjustViewInfoEnum(String parentEntityId, String contractFormId) {
        this.parentEntityId = parentEntityId;
        this.contractFormId = contractFormId;
    }

    /** 生成的利率调整单实体 */
    public String getParentEntityId() {
        return parentEntityId;
    }

    /** 从利率调整单界面发起：按利率调整单标识取，未知时为 null */
    public static BatchRateAdjustViewInfoEnum getInfoEnumByFormId(String formId) {
        for (BatchRateAdjustViewInfoEnum e : values()) {
            // Comparing from the constant side means a null formId matches nothing and yields null
            // rather than throwing.
            if (e.parentEntityId.equals(formId)) {
                return e;
            }
        }
        return null;
    }

    /** 从合同界面发起：按合同标识取，未知时为 null */
    public static BatchRateAdjustViewInfoEnum getInfoEnumByContractFormId(String formId) {
        for (BatchRateAdjustViewInfoEnum e : values()) {
            // Example: "cfm_loancontract_bo" matches BOND, whose getParentEntityId is
            // "cfm_rateadjustbill_bond".
            if (e.contractFormId.equals(formId)) {
                return e;
            }
        }
        return null;
    }
}
