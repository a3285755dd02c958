/*
 * Collects request headers in insertion order; unlike Forms, a null value is dropped rather than
 * stored as empty.
 */
package com.baidu.poly3.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> map = new LinkedHashMap<>();

    public Headers put(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    /**
     * map and getMap return the same live map.
     */
    public Map<String, String> map() {
        return map;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
