/*
 * Does decimal arithmetic on doubles through BigDecimal.valueOf, which keeps the shortest decimal
 * form, so subDouble(0.3, 0.1) gives 0.2 rather than 0.19999999999999998.
 */
package com.beldano.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {
    /* v1 / v2 rounded half-up to scale decimals; 0 when v2 is 0 */
    public static double div(double v1, double v2, int scale) {
        if (v2 == 0) return 0;
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double subDouble(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
