/*
 * Collects a request's form fields in a LinkedHashMap, so they are encoded in the order they were
 * first put, and turns them into a URL-encoded body with encode.
 */
package com.baidu.poly3.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The form fields of a request, in insertion order. */
public class Forms {
    private final Map<String, String> map = new LinkedHashMap<>();

    /**
     * A null value is stored as the empty string, so encode never passes null to URLEncoder.
     * Putting an existing key replaces its value but keeps its first position.
     */
    public Forms put(String key, String value) {
        map.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * Returns the live map, so changes made through it skip the null guard in put.
     */
    public Map<String, String> getMap() {
        return map;
    }

    /** The fields as an x-www-form-urlencoded body. */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            // Example: a = "1 2" and b = "x&y" give "a=1+2&b=x%26y"; an empty map gives "".
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }
}
