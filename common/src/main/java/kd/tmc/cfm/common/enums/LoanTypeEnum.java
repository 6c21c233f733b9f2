/*
 * Loan categories keyed by short codes, such as "sl" for syndicated loans. Other enums reuse these
 * codes, and the is-methods compare a code against one constant, returning false for null.
 */
package kd.tmc.cfm.common.enums;

/**
 * 借款类别：银行借款、银团贷款、债券发行、融资租赁
 */
public enum LoanTypeEnum {
    BANKLOAN("loan"),
    BANKSLOAN("sl"),
    BOND("bond"),
    FINLEASE("finlease");

    private final String value;

    LoanTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isBanksLoan(String value) {
        return BANKSLOAN.value.equals(value);
    }

    public static boolean isBond(String value) {
        return BOND.value.equals(value);
    }
}
