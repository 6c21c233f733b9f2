// Stand-in of the base library's date adjustment methods (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum AdjustMethodEnum {
    no_adjust("no_adjust");

    private final String value;

    AdjustMethodEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
