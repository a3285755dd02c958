/*
 * Turns Base64 text back into a UTF-8 string.
 */
package com.baidu.poly3.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server sends the risk controller's verify parameters as Base64 of UTF-8 JSON, the same
 * encoding RiskController uses for the passVerify value it sends back.
 */
public class StringDecoder {
    public static String decode(String data) {
        // Base64.DEFAULT accepts line breaks; malformed input makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
