/*
 * Turns arbitrary strings into fixed-length hex strings for use as cache file names.
 */
package com.baidu.poly3.bitmap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CacheKeys {
    /** The MD5 hex of a url: a file-safe cache key. */
    public static String toCacheKey(String url) {
        return hashKey(url);
    }

    public static String hashKey(String key) {
        try {
            // MD5 gives 16 bytes. b & 0xff keeps each byte non-negative so %02x prints two digits,
            // e.g. byte -1 becomes "ff", giving a 32-character lowercase key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Used when MD5 is unavailable: the decimal hashCode, which may start with a minus
            // sign.
            return String.valueOf(key.hashCode());
        }
    }
}
