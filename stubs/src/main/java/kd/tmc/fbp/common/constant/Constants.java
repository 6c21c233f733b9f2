// Stand-in of the base library's constants (kd.tmc.fbp), not the real one.
package kd.tmc.fbp.common.constant;

import java.math.BigDecimal;

public final class Constants {
    public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    public static final BigDecimal ZERO = BigDecimal.ZERO;

    private Constants() {
    }
}
