/*
 * Fallback host ability used when the host installs none: identity values come back as empty
 * strings, token requests are ignored, and each bdtls lookup gets a fresh adapter.
 */
package com.baidu.poly3.bdtls;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.runtime.i.BdtlsAbility;
import com.baidu.poly3.runtime.i.IPolyAppAbility;

import java.util.List;
import java.util.Map;

public class DefaultAppAbility implements IPolyAppAbility {

    @Override
    public String getCuid() {
        return "";
    }

    @Override
    public String getBduss() {
        return "";
    }

    @Override
    public String getSofireZid(int window) {
        return "";
    }

    @Override
    public void getSToken(List<String> keys, Callback<Map<String, String>> callback) {
        // Dont support
    }

    @Override
    public BdtlsAbility getBdtlsAbility() {
        // Returns a new adapter on every call rather than a shared instance.
        return new BdtlsAbilityAdapter(this);
    }
}
