// Stand-in of the base library's rate signs (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum RateSignEnum {
    ADD("+"),
    SUBTRACT("-");

    private final String value;

    RateSignEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
