/*
 * Picks one field out of an Alipay SDK reply string.
 */
package com.baidu.poly3.wallet.paychannel;

import android.text.TextUtils;

/** Reads the resultStatus out of an Alipay reply "resultStatus={9000};memo={..};result={..}". */
class AliPayResult {
    static String resultStatus(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return "";
        }
        for (String part : reply.split(";")) {
            int eq = part.indexOf("={");
            if (eq > 0 && part.substring(0, eq).trim().equals("resultStatus") && part.endsWith("}")) {
                // For "resultStatus={1234}" eq is 12, and the substring from 14 up to the last
                // brace gives "1234".
                return part.substring(eq + 2, part.length() - 1);
            }
        }
        return "";
    }
}
