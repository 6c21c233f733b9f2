/*
 * Lists the bill entities this module names in messages, each pairing an entity id with a
 * multilingual display name. getName turns an entity id into the localized name by a linear scan
 * of the constants.
 */
package kd.tmc.cfm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 单据实体及其名称
 */
public enum CfmEntityEnum {
    LOANBILL(new MultiLangEnumBridge("提款单", "CfmEntityEnum_0", "tmc-cfm-common"), "cfm_loanbill"),
    LOANBILL_BOND(new MultiLangEnumBridge("发债单", "CfmEntityEnum_1", "tmc-cfm-common"), "cfm_loanbill_bond"),
    IFM_LOANBILL(new MultiLangEnumBridge("贷款单", "CfmEntityEnum_2", "tmc-cfm-common"), "ifm_loanbill"),
    INVEST_LOANBILL(new MultiLangEnumBridge("放款单", "CfmEntityEnum_3", "tmc-cfm-common"), "cim_invest_loanbill"),
    FL_RECEIPTBILL(new MultiLangEnumBridge("融资租赁收款单", "CfmEntityEnum_4", "tmc-cfm-common"), "fl_receiptbill"),
    CAS_PAYBILL(new MultiLangEnumBridge("付款单", "CfmEntityEnum_5", "tmc-cfm-common"), "cas_paybill");

    private final MultiLangEnumBridge name;
    private final String value;

    CfmEntityEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The display name of an entity, or "" for one not listed. */
    public static String getName(String entity) {
        // The constant's value is the receiver of equals, so a null entity finds no match and
        // falls through to the empty string.
        for (CfmEntityEnum e : values()) {
            if (e.value.equals(entity)) {
                // The name is loaded through the bridge on each call, so it follows the language
                // in effect at that time.
                return e.name.loadKDString();
            }
        }
        return "";
    }
}
