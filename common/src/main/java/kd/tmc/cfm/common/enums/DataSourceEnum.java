/*
 * Identifies which application a record's data came from, pairing each source code with a
 * multilingual display name. The BOND code is taken from LoanTypeEnum, so both enums share it. The
 * is-methods test a code against one constant and return false for null or any other code, while
 * getName localizes a code or gives an empty string.
 */
package kd.tmc.cfm.common.enums;

import kd.tmc.fbp.common.enums.MultiLangEnumBridge;

/**
 * 数据来源：借款管理、内部金融、投资管理、债券发行、融资租赁
 */
public enum DataSourceEnum {
    CFM(new MultiLangEnumBridge("借款管理", "DataSourceEnum_0", "tmc-cfm-common"), "cfm"),
    IFM(new MultiLangEnumBridge("内部金融", "DataSourceEnum_1", "tmc-cfm-common"), "ifm"),
    INVEST(new MultiLangEnumBridge("投资管理", "DataSourceEnum_2", "tmc-cfm-common"), "invest"),
    BOND(new MultiLangEnumBridge("债券发行", "DataSourceEnum_3", "tmc-cfm-common"), LoanTypeEnum.BOND.getValue()),
    FL(new MultiLangEnumBridge("融资租赁", "DataSourceEnum_4", "tmc-cfm-common"), "fl");

    private final MultiLangEnumBridge name;
    private final String value;

    DataSourceEnum(MultiLangEnumBridge name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The display name of a data source code, or "" for an unknown one. */
    public static String getName(String value) {
        for (DataSourceEnum e : values()) {
            if (e.value.equals(value)) {
                // The name text is resolved by the resource bridge at call time, so it follows the
                // current language.
                return e.name.loadKDString();
            }
        }
        return "";
    }

    public static boolean isIfm(String value) {
        return IFM.value.equals(value);
    }

    public static boolean isInvest(String value) {
        return INVEST.value.equals(value);
    }

    public static boolean isBond(String value) {
        return BOND.value.equals(value);
    }

    public static boolean isFl(String value) {
        return FL.value.equals(value);
    }
}
