/*
 * Lender nature codes; the outgroup code marks a lender outside the group.
 */
package kd.tmc.cfm.common.enums;

/**
 * 出借人性质
 */
public enum LenderNatureEnum {
    OUTGROUP("outgroup");

    private final String value;

    LenderNatureEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
