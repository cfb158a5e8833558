/*
 * Adds and subtracts doubles through BigDecimal values built from Double.toString. So add(0.1,
 * 0.2) returns 0.3 instead of 0.30000000000000004. sub returns a boxed Double.
 */
package com.zalvotix.tool;

import java.math.BigDecimal;

/**
 * 金额的精确加减
 */
public class BigDecimalUtils {

    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static Double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
