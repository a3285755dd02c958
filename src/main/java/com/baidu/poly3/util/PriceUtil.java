/*
 * Converts between fen integers and yuan decimal strings with BigDecimal, so no float rounding
 * enters.
 */
package com.baidu.poly3.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices travel in fen (1/100 yuan) and are shown in yuan.
 */
public class PriceUtil {
    /** 990 gives "9.90". */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /** "9.90" gives 990; fractions below a fen are rounded half up. */
    public static long parseAmount(String yuan) {
        // Text that is not a number throws NumberFormatException; a result beyond long range
        // throws ArithmeticException from longValueExact.
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** A fen string shown without trailing zeros: "990" gives "9.9", "1000" gives "10". */
    public static String formatAmountText(String fen) {
        try {
            BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2).stripTrailingZeros();
            // stripTrailingZeros turns 10.00 into 1E+1 with scale -1; setScale(0) brings it back
            // to plain "10".
            return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
        } catch (Exception e) {
            // Text that is not a number comes back unchanged.
            return fen;
        }
    }
}
