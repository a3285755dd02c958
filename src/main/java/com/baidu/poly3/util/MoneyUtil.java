/*
 * Puts the yuan sign before a fen amount.
 */
package com.baidu.poly3.util;

public class MoneyUtil {
    /** The yuan sign and the amount in yuan, without trailing zeros: 500 gives "¥5". */
    public static String formatMoney(long fen) {
        // 1050 fen gives 10.5 after the sign.
        return "\u00a5" + PriceUtil.formatAmountText(String.valueOf(fen));
    }
}
