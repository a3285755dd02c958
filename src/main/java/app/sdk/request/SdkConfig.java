/*
 * Wraps the configuration JSON returned by the server and checks that it carries the keys the SDK
 * needs.
 */
package app.sdk.request;

import app.util2.JsonUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK配置信息
 */

public class SdkConfig {

    public JSONObject json;

    public SdkConfig(JSONObject json) {
        this.json = json;
    }

    public String getString(String name) {
        return JsonUtils.optString(json, name);
    }

    /**
     * 获取配置的JSON原文
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * 验证是否返回了必要的key
     */
    public static Pair2<Boolean, String> checkRequiredKeys(Context context, JSONObject json) {
        List<String> keys = new ArrayList<>(6);
        keys.add("GetPassword_UserBaidu");
        keys.add("GetPassword_UserDuoku");
        keys.add("GetPassword_User91");
        keys.add("GetPassword_Pay91");
        keys.add("AnnounceTimeInterval");
        keys.add("BaiduPassportReigster_Url");
        // Keys are checked in list order and the first one missing or empty is returned with
        // false; for example, if only the fifth key is absent the result is (false,
        // "AnnounceTimeInterval").
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (TextUtils.isEmpty(JsonUtils.optString(json, key))) {
                return new Pair2<>(false, key);
            }
        }
        return new Pair2<>(true, null);
    }
}
