// Stand-in of the base library's credit financing types (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum CreditFinTypeEnum {
    FINORG("finorg"),
    BIZPARTNER("bizpartner");

    private final String value;

    CreditFinTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
