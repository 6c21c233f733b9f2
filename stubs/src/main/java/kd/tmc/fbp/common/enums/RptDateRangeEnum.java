// Stand-in of the base library's report date ranges (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum RptDateRangeEnum {
    CUSTOM("custom");

    private final String value;

    RptDateRangeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
