/*
 * Maps each source bill entity to the entity it links to and the field that holds the link, for
 * rate adjustment, extension and repayment bills. Lookups go by source entity name. Several source
 * entities share one link entity and field, such as cfm_extendapplybill with extendapplyf7, but
 * every source name appears once, so each lookup has at most one match.
 */
package kd.tmc.cfm.common.enums;

public enum LinkBillSetEnum {
	
	CONTRACTBILL("cfm_loancontractbill", "cfm_rateadjustbill", "loancontractbill"), 
	BOND_CONTRACTBILL("cfm_loancontract_bo", "cfm_rateadjustbill_bond", "loancontractbill"),
	IFM_LOANCONTRACTBILL("ifm_loancontractbill","ifm_rateadjustbill","loancontractbill"),
	INVEST_CONTRACT("cim_invest_contract","cim_rateadjustbill","loancontractbill"),
	/**展期*/
	EXTENDBILL("cfm_contractextendbill", "cfm_extendapplybill", "extendapplyf7"),
	INVEST_EXTENDBILL("cim_invest_extendbill","cfm_extendapplybill", "extendapplyf7"), 
	CFM_CONTRACTEXTEND_BO("cfm_contractextend_bo","cfm_extendapplybill", "extendapplyf7"), 
	IFM_CONTRACTEXTENDBILL("ifm_contractextendbill","cfm_extendapplybill","extendapplyf7"),
	/**还款*/
	REPAYMENTBILL("cfm_repaymentbill", "cfm_repayapplybill", "repayapplyf7"), 
    INVEST_REPAYBILL("cim_invest_repaybill","cfm_repayapplybill", "repayapplyf7"), 
	IFM_REPAYMENTBILL("ifm_repaymentbill","cfm_repayapplybill","repayapplyf7");
	
	private String srcEntity;
	private String linkEntity;
	private String linkField;
	
	private LinkBillSetEnum(String srcEntity, String linkEntity, String linkField) {
		this.srcEntity = srcEntity;
		this.linkEntity = linkEntity;
		this.linkField = linkField;
	}
	
	public String getSrcEntity() {
		return srcEntity;
	}

	public String getLinkField() {
		return linkField;
	}

	/**
	 * Scans the constants in declaration order and returns the link entity of the one whose
	 * srcEntity matches exactly, case-sensitively. For example, "cim_invest_repaybill" gives
	 * "cfm_repayapplybill". A null or unknown name gives "" rather than null.
	 */
	public static String getLinkEntity(String srcEntity) {
		for(LinkBillSetEnum value : values()) {
			if(value.srcEntity.equals(srcEntity)) {
				return value.linkEntity;
			}
		}
		return "";
	}
	
	/**
	 * Works like getLinkEntity but returns the link field, so "cfm_loancontract_bo" gives
	 * "loancontractbill". Callers can test for "" to spot an unmapped entity.
	 */
	public static String getLinkField(String srcEntity) {
		for(LinkBillSetEnum value : values()) {
			if(value.srcEntity.equals(srcEntity)) {
				return value.linkField;
			}
		}
		return "";
	}
	
}
