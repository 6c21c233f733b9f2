// Stand-in of the base library's app list (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum TmcAppEnum {
    CFM("cfm", "cfm"),
    BOND("bond", "bdim");

    private final String value;
    private final String id;

    TmcAppEnum(String value, String id) {
        this.value = value;
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }
}
