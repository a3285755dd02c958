/*
 * Lenient int parsing with a fallback.
 */
package com.baidu.poly3.util;

public class IntParser {
    /** Parses value, or defaultValue when value is empty or not a number. */
    public static int parseInt(String value, String defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            // The fallback is parsed outside the try, so a non-numeric default throws.
            return Integer.parseInt(defaultValue);
        }
    }
}
