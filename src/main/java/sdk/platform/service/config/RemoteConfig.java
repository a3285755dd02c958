/*
 * Reads single string values from the basic config that AnnouncementManager returns, fetching it
 * again on every call.
 */
package sdk.platform.service.config;

import android.content.Context;

import org.json.JSONObject;

import account.login.AnnouncementManager;

/**
 * Values of the platform's basic config as the server last sent it (cached by
 * AnnouncementManager); an absent value is "".
 */
public class RemoteConfig {

    /**
     * Public and not final, so getInstance returns whatever was last assigned here.
     */
    public static RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        JSONObject config = AnnouncementManager.getBasicInfo(context);
        // optString turns non-string values into text, so a number 5 comes back as "5"; a missing
        // key gives "".
        return config == null ? "" : config.optString(key, "");
    }
}
