// Stand-in of the base library's repayment ways (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.enums;

public enum RepaymentWayEnum {
    bqhbdqhx("bqhbdqhx"),
    dbdx("dbdx"),
    debj("debj"),
    debx("debx"),
    dqhbdqhx("dqhbdqhx"),
    zdyhk("zdyhk");

    private final String value;

    RepaymentWayEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isBqhbdqhx(String value) {
        return bqhbdqhx.value.equals(value);
    }

    public static boolean isDqhbdqhx(String value) {
        return dqhbdqhx.value.equals(value);
    }

    public static boolean isZdyhk(String value) {
        return zdyhk.value.equals(value);
    }
}
