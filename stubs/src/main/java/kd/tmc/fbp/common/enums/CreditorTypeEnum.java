// Stand-in of the base library's creditor types (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum CreditorTypeEnum {
    SETTLECENTER("settlecenter"),
    INNERUNIT("innerunit"),
    OTHER("other"),
    CUSTOM("custom");

    private final String value;

    CreditorTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
