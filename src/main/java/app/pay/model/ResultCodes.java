/*
 * Small predicates over integer result codes.
 */
package app.pay.model;

import java.util.List;

public class ResultCodes {

    /**
     * A null or empty list accepts every code, e.g. containsCode(5, []) is true; otherwise the
     * code must equal some element, and a null element throws on unboxing.
     */
    public static boolean containsCode(int primaryCode, List<Integer> alternateCodes){
        if (alternateCodes == null||alternateCodes.isEmpty()) {
            return true;
        }
        for (Integer value : alternateCodes) {
            if (primaryCode == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserCancelled(int code){
        return code == -1 ;
    }

    /**
     * False for -1 and -2 and true for every other code, whereas isUserCancelled matches only -1.
     */
    public static boolean isNotCancelled(int code) {
        return code != -1 && code != -2;
    }
}
