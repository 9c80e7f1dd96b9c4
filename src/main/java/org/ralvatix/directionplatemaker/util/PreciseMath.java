/*
 * Adds and multiplies doubles through BigDecimals built from each value's shortest decimal string,
 * so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004; the exact result is then rounded back to
 * a double.
 */
package org.ralvatix.directionplatemaker.util;

import java.math.BigDecimal;

public class PreciseMath
{

    /**
     * 精确相加
     */
    public static double add(double d1, double d2)
    {
        BigDecimal big1 = new BigDecimal(Double.toString(d1));
        BigDecimal big2 = new BigDecimal(Double.toString(d2));
        return big1.add(big2).doubleValue();
    }


    /**
     * 精确相乘
     */
    public static double multiply(double d1, double d2)
    {
        BigDecimal big1 = new BigDecimal(Double.toString(d1));
        BigDecimal big2 = new BigDecimal(Double.toString(d2));
        return big1.multiply(big2).doubleValue();
    }

}
