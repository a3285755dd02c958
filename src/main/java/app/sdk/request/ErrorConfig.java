/*
 * Turns a numeric error code into display text and keeps the description table up to date.
 * getErrorResult looks first in the downloaded table stored in the app file bdp_error, then in the
 * bundled raw resource of the same name, and finally uses the generic network-error string.
 * ErrorConfigTask downloads a fresh table with ErrorDescRequest and records the cache key in
 * PrefStore after a successful save, so a later task with the same key does nothing.
 */
package app.sdk.request;

import account.login.JsonFileHelper;
import app.res.ResourceIds;
import app.util2.PrefStore;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

import org.json.JSONObject;

/**
 * 错误码配置
 */

public class ErrorConfig extends JsonFileHelper {

    public static JSONObject getErrorConfigJson(Context context) {
        return readJsonFromRaw(context, "bdp_error", false);
    }

    public Pair2<Integer, String> getErrorResult(Context context, int errorCode) {
        Pair2<Integer, String> result;
        result = getLocalError(context, errorCode);
        if (result != null) {
            return result;
        }
        result = getCachedError(context, errorCode);
        if (result != null) {
            return result;
        }
        String text = context.getString(ResourceIds.getIdentifier(context, "bdp_request_net_error"));
        // Reached only when neither table has the code nor a Default entry; the code is still
        // returned alongside the generic text.
        return new Pair2<>(errorCode, text);
    }

    public static Pair2<Integer, String> getCachedError(Context context, int errorCode) {
        JSONObject json = getErrorConfigJson(context);
        if (json != null) {
            String errorDesc = getErrorDesc(json, errorCode);
            if (!TextUtils.isEmpty(errorDesc)) {
                return new Pair2<>(errorCode, errorDesc);
            }
        }
        return null;
    }

    public void scheduleUpdate(Context context, String cacheKey) {
        runInBackground(new ErrorConfigTask(context, cacheKey));
    }

    /**
     * 在线获取错误码的配置
     */
    public class ErrorConfigTask implements Runnable {

        public String cacheKey;
        public Context appContext;

        public ErrorConfigTask(Context appContext, String cacheKey) {
            this.cacheKey = cacheKey;
            this.appContext = appContext;
        }

        @Override
        public void run() {
            // The stored value goes through Integer.parseInt and back to text, so a stored "7"
            // matches key "7", while a missing or non-numeric value becomes 0 and matches only
            // "0".
            if (cacheKey.equals(String.valueOf(ErrorConfig.this.getStoredChannelCode(appContext)))) {
                return;
            }
            fetchErrorConfig();
        }

        public final void fetchErrorConfig() {
            ErrorDescRequest request = ErrorDescRequest.createErrorDescRequest(appContext);
            ICallback<JSONObject> callback = new ICallback<JSONObject>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, JSONObject data) {
                    if (resultCode == 0 && data != null) {
                        // The key is stored only after the file write succeeds, so a failed write
                        // leaves the next task free to fetch again.
                        boolean success = saveErrorConfigJson(appContext, data);
                        if (success) {
                            ErrorConfig.this.storeChannel(appContext, cacheKey);
                        }
                    }
                }
            };
            // executeRequest throws on the main thread, so run must execute on another thread.
            RequestDispatcher.create().executeRequest(request, callback);
        }
    }

    /**
     * Static synchronized, so this read and the write in storeErrorConfig lock the same class
     * object and never overlap.
     */
    public static synchronized JSONObject loadErrorConfig(Context context) {
        return readJsonFromFile(context, "bdp_error");
    }

    public static synchronized boolean storeErrorConfig(Context context, JSONObject json) {
        return writeJsonToFile(context, json, "bdp_error");
    }

    public static boolean saveErrorConfigJson(Context context, JSONObject json) {
        return storeErrorConfig(context, json);
    }

    public static Pair2<Integer, String> getLocalError(Context context, int code) {
        JSONObject json = loadErrorConfig(context);
        if (json != null) {
            String errorDesc = getErrorDesc(json, code);
            if (!TextUtils.isEmpty(errorDesc)) {
                return new Pair2<>(code, errorDesc);
            }
        }
        return null;
    }

    public void storeChannel(Context context, String cev) {
        PrefStore.setCev(context, cev);
    }

    public int getStoredChannelCode(Context context) {
        String cev = PrefStore.getCev(context);
        int result = 0;
        try {
            result = Integer.parseInt(cev);
        } catch (Exception e) {
        }
        return result;
    }

    public static String getErrorDesc(JSONObject json, int errorCode) {
        String key = String.valueOf(errorCode);
        String errorDesc = json.optString(key);
        if (!TextUtils.isEmpty(errorDesc)) {
            return errorDesc;
        }
        // Example: for code 1003 the key "1003" is tried; if that is absent or empty, the
        // "Default" entry is used, and null comes back when neither exists.
        return json.optString("Default", null);
    }
}
