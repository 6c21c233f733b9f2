/*
 * Lists the two roles a bank can hold in a syndicate. Each role pairs a localised display name
 * with a stored code string, and isMb checks a stored code against the manager role.
 */
package kd.tmc.cfm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 所在银团里的角色：管理行、参与行
 */
public enum SlBankRoleEnum {
	
	MB(new MultiLangEnumBridge("管理行","SlBankRoleEnum_0","tmc-cfm-common"), "MB"), 
	PB(new MultiLangEnumBridge("参与行","SlBankRoleEnum_1","tmc-cfm-common"), "PB");
	
	private MultiLangEnumBridge name;
	
	private String value;
	
	SlBankRoleEnum(MultiLangEnumBridge name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public MultiLangEnumBridge getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * True only when the code equals "MB" exactly; "PB", null or any other string gives false.
	 */
	public static boolean isMb(String value) {
		return MB.getValue().equals(value);
	}
	
}
