/*
 * Turns a request form and a key into one signature string, built the same way for every form.
 */
package com.baidu.poly3.util;

import com.baidu.poly3.bitmap.CacheKeys;
import com.baidu.poly3.http.Forms;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's form: the fields other than the sign "s", sorted by name and joined as
 * name=value with '&', then "&" + keyName + "=" + key; the sign is the MD5 hex of that text.
 */
public class HttpSigner {
    public static String sign(Forms forms, String keyName, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by String order, so the text does not depend on insertion
        // order: {b=2, a=1} gives "a=1&b=2&".
        for (Map.Entry<String, String> e : new TreeMap<>(forms.getMap()).entrySet()) {
            // Skipping "s" keeps an existing sign out of the new one.
            if ("s".equals(e.getKey())) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // A null key signs as empty, ending the text with "keyName=".
        sb.append(keyName).append('=').append(key == null ? "" : key);
        return CacheKeys.hashKey(sb.toString());
    }
}
