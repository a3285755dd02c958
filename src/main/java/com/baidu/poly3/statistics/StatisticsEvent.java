/*
 * Builds one statistics record. The constructor stamps the current time and the client id, put
 * calls add key-value pairs to a JSON extras object, and toJsonObject emits everything under the
 * short keys a, t, ct and cn.
 */
package com.baidu.poly3.statistics;

import android.text.TextUtils;

import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsEvent {
    private String action;
    private long timestamp;
    private String clientId;
    private String content;

    private JSONObject extras = new JSONObject();

    public StatisticsEvent(String action) {
        this.action = action;
        this.timestamp = System.currentTimeMillis();
        this.clientId = NetworkUtil.getClientId();
    }

    /**
     * JSON errors from put are swallowed, so a rejected value, such as a non-finite double, is
     * silently dropped while chaining continues.
     */
    public StatisticsEvent putParam(String key, Object value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
        }

        return this;
    }

    public StatisticsEvent put(String key, Object value) {
        return putParam(key, value);
    }

    public StatisticsEvent addExtra(JSONObject extras) {
        return setExtras(extras);
    }

    /**
     * Replaces rather than merges the extras, so any params put earlier are lost; passing null
     * makes toJsonObject fall back to content.
     */
    public StatisticsEvent setExtras(JSONObject extras) {

        this.extras = extras;
        return this;
    }

    public JSONObject toJsonObject() {

        // An empty or null action yields null, and uploadEvents leaves such events out when it
        // builds its batch.
        if (TextUtils.isEmpty(action)) {
            Logger.error("statistics action can not null");
            return null;
        }

        JSONObject jo = new JSONObject();
        try {
            jo.put("a", action);
            jo.put("t", timestamp);
            jo.put("ct", clientId);

            if (extras != null) {
                jo.put("cn", extras);
            } else if (!TextUtils.isEmpty(content)) {
                try {
                    jo.put("cn", new JSONObject(content));
                } catch (JSONException e) {
                    jo.put("cn", content);
                }
            }
        } catch (JSONException e) {
            if (Logger.sDebug) {
                e.printStackTrace();
            }
        }
        return jo;
    }
}
