/*
 * Decides whether announcements come from the server or from the cached "bdp_announcement" file.
 * It also keeps the basic SDK configuration in "bdp_basic" with a version number stored in
 * PrefStore. checkAnnouncements first resolves a refresh interval: fetchTimeInterval runs a
 * ConfigRequest through a LoginTask, and its onStart reads the protocol's basic-config version and
 * calls fetchConfig, which runs a FetchTask in the background. FetchTask answers from the cached
 * basic info when the stored version matches, and otherwise asks the server and saves the answer.
 * ConfigRequest then extracts one named string from that config, and IntervalCallback compares it
 * with the last fetch time to pick network or cache.
 */
package account.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

import java.util.List;

import org.json.JSONObject;

import app.sdk.request.Clock;
import app.sdk.request.ProtocolContext;
import app.sdk.request.RequestDispatcher;
import app.sdk.request.SdkConfig;
import app.pay.order2.AnnouncementList;
import app.pay.order2.PayConfigRequest;
import app.pay.order2.StringPair;
import app.account.AsyncTaskBase;
import app.account.LoginTask;
import app.util2.PrefStore;

public class AnnouncementManager extends JsonFileHelper {

    /**
     * 读取缓存的配置文件
     *
     * @param context Context
     * @return JSON
     */
    public static JSONObject getBasicInfo(Context context) {
        // Same result as readBasicInfo; FetchTask uses this entry point to learn whether a cached
        // config exists.
        return readBasicInfo(context);
    }

    /**
     * 将配置内容保存到配置文件
     *
     * @param context Context
     * @param json    JSON
     * @return true写入成功
     */
    public static boolean saveBasicInfo(Context context, JSONObject json) {
        return writeBasicInfo(context, json);
    }

    /**
     * 读取网络或缓存中的公告信息
     *
     * @param context Context
     */
    public void checkAnnouncements(Context context, ICallback<List<StringPair>> callback) {
        // The result arrives asynchronously: IntervalCallback receives the interval in
        // milliseconds, or null on error, and then loads announcements from the network or the
        // cache.
        fetchTimeInterval(context, new IntervalCallback(context, callback));
    }

    public static JSONObject readBasicInfo(Context context) {
        // Shares the "bdp_basic" name with writeBasicInfo, so a read returns whatever the last
        // successful config fetch wrote.
        return readJsonFromFile(context, "bdp_basic");
    }

    public final void fetchTimeInterval(final Context context, final ICallback<Long> intervalCallback) {
        // The "AnnounceTimeInterval" entry is read as a number of minutes and converted to
        // milliseconds before it reaches intervalCallback.
        ConfigRequest request = new ConfigRequest(context, "AnnounceTimeInterval",
                new ICallback<String>() {
                    @Override
                    public void onCallback(int status, String message, String data) {
                        // With no consumer there is nothing to deliver to, so the value is
                        // dropped.
                        if (intervalCallback == null) {
                            return;
                        }
                        parseInterval(data, intervalCallback);
                    }

                    public final void parseInterval(String interval,
                                                    ICallback<Long> callback) {
                        if (!TextUtils.isEmpty(interval)) {
                            try {
                                // Converts minutes to milliseconds, for example "30" becomes 30 *
                                // 60 * 1000 = 1,800,000. Non-numeric text throws, and the
                                // exception falls through to the error report below.
                                long value = Long.parseLong(interval) * 60 * 1000;
                                callback.onCallback(0, "", value);
                                return;
                            } catch (Exception ignore) {
                            }
                        }
                        // Reached for null, empty or unparsable input, including when
                        // ConfigRequest failed and passed null data; in that case the original
                        // error code is replaced by -2.
                        callback.onCallback(-2, "AnnounceTimeInterval: format error", null);
                    }
                });
        // LoginTask drives the request's lifecycle; the config lookup itself begins in
        // ConfigRequest.onStart.
        new LoginTask(context, request).start();

    }

    public final void runRequest(final Context context, final String term, final ICallback<SdkConfig> callback) {
        // The version check and the cache read or network request happen inside FetchTask.run,
        // which is handed to runInBackground instead of running on the caller's thread.
        runInBackground(new FetchTask(context, term, callback));

    }

    /**
     * 获取配置信息
     *
     * @param context  Context
     * @param lastCfgV 上一次请求的版本号
     * @param callback 回调
     */
    public static void fetchConfig(AnnouncementManager configManager, final Context context, String lastCfgV, final ICallback<SdkConfig> callback) {
        // Static bridge used by ConfigRequest.onStart. lastCfgV is the version reported by
        // ProtocolContext, which FetchTask compares with the version stored in preferences.
        configManager.runRequest(context, lastCfgV, callback);
    }

    /**
     * 保存基本配置文件
     *
     * @param context Context
     * @param json    JSON
     * @return true写入成功
     */
    public static boolean writeBasicInfo(Context context, JSONObject json) {
        // Returns the helper's success flag. FetchTask records the new version only when this is
        // true, so a failed write keeps the old version and a later lookup will fetch again.
        return writeJsonToFile(context, json, "bdp_basic");
    }

    /**
     * One config lookup: lastVersion is the version the caller asks for, and mCallback receives
     * the SdkConfig either from the cached file or from the server.
     */
    public class FetchTask implements Runnable {
        public Context context;
        public String lastVersion;
        public ICallback<SdkConfig> mCallback;

        public FetchTask(Context context, String version, ICallback<SdkConfig> callback) {
            this.lastVersion = version;
            this.context = context;
            this.mCallback = callback;
        }

        @Override
        public void run() {
            // 本地配置版本号
            int cfgV = getStoredVersion(context);

            // 如果请求的版本和当前的版本一致，并且本地缓存有数据直接返回
            if (lastVersion.equals(String.valueOf(cfgV))) {
                // For example, a stored "5" and a requested "5" match. A missing or unparsable
                // stored value reads as 0, so only a requested "0" matches. A match with no
                // readable cache still falls through to the server.
                if (tryCachedConfig()) {
                    return;
                }
            }


            // Reached when the versions differ or when the cached file could not be read.
            fetchFromServer();
        }

        /**
         * 从服务器获取配置信息
         */
        public final void fetchFromServer() {
            // After a successful fetch the requested lastVersion is saved as the stored version.
            // The next run with the same version is then served from disk.
            final app.sdk.request.ConfigRequest request =
                    app.sdk.request.ConfigRequest.createConfigRequest(context);
            RequestDispatcher.create().executeRequest(
                    request, new ICallback<SdkConfig>() {
                        @Override
                        public void onCallback(int status, String message, SdkConfig data) {
                            if (status == 0 && data != null) {

                                // The file is written before the callback fires, so a FetchTask
                                // started from inside the callback can already answer from the
                                // cache.
                                boolean writeSuccess = saveBasicInfo(context, data.getJson());
                                if (writeSuccess) {
                                    saveVersion(context, lastVersion);
                                }
                                if (mCallback != null) {
                                    mCallback.onCallback(0, "", data);
                                }
                            } else {
                                // Failure passes the server's status and message through with null
                                // data. ConfigRequest.onResult later turns a status of 0 with null
                                // data into Integer.MIN_VALUE.
                                if (FetchTask.this.mCallback != null) {
                                    FetchTask.this.mCallback.onCallback(status, message, null);
                                }
                            }

                        }
                    }
            );
        }

        /**
         * Returning true means mCallback, if set, has already been answered and run must stop.
         */
        public final boolean tryCachedConfig() {
            if (loadCachedConfig()) {
                return true;
            }

            return false;
        }

        public final boolean loadCachedConfig() {
            JSONObject json = getBasicInfo(context);

            if (json == null) {
                // Resetting the stored version to "0" makes a later lookup with a real version
                // mismatch, so the missing cache is fetched again instead of being matched.
                saveVersion(context, "0");
                return false;
            }

            // Built from the cached JSON without contacting the server.
            SdkConfig config = new SdkConfig(json);
            if (mCallback != null) {
                mCallback.onCallback(0, "", config);
            }
            return true;
        }
    }

    /**
     * Async task that looks up a single string entry named term in the basic config and reports it
     * through callback. cancel and onFinish do nothing, so every outcome arrives through onError,
     * the version check in onStart, or onResult.
     */
    public class ConfigRequest extends AsyncTaskBase {

        public String term;
        public ICallback<String> callback;

        public ConfigRequest(Context context, String name, ICallback<String> callback) {
            super(context);
            this.term = name;
            this.callback = callback;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onFinish(Context context) {
        }

        @Override
        public void onError(Context context, int errorCode, String message) {
            if (callback != null) {
                callback.onCallback(errorCode, message, null);
            }
        }

        @Override
        public void onStart(Context context) {
            // An empty version from ProtocolContext leaves nothing to compare with, so the lookup
            // ends as a format error without reading the cache or calling the server.
            String cfgV = ProtocolContext.getInstance().getBasicConfigVer();

            if (TextUtils.isEmpty(cfgV)) {
                if (callback != null) {
                    callback.onCallback(-2, "BasicConfigVer : format error", null);
                }
                return;
            }

            // AnnouncementManager.this ties the lookup to the enclosing manager, whose FetchTask
            // and stored version it uses.
            AnnouncementManager.fetchConfig(AnnouncementManager.this, context, cfgV, new ICallback<SdkConfig>() {
                @Override
                public void onCallback(int status, String message, SdkConfig data) {
                    onResult(status, message, data);
                }
            });
        }

        /**
         * Reduces the whole config to one entry. For example, term "AnnounceTimeInterval" with the
         * value "30" yields (0, "", "30"), while a missing or empty value yields -2 with
         * "AnnounceTimeInterval: format error".
         */
        public final void onResult(int errorCode, String message, SdkConfig config) {
            if (callback == null) {
                return;
            }

            if (config == null) {
                if (errorCode == 0) {
                    // A success status with no config must not look like success to the caller, so
                    // it is forced to Integer.MIN_VALUE.
                    errorCode = Integer.MIN_VALUE;
                }
                callback.onCallback(errorCode, message, null);
            } else {
                String value = config.getString(term);
                if (TextUtils.isEmpty(value)) {
                    callback.onCallback(-2, term + ": format error", null);
                } else {
                    callback.onCallback(0, "", value);
                }
            }
        }
    }

    /**
     * Receives the interval from fetchTimeInterval and chooses between loadAnnouncements and
     * readCachedAnnouncements using the last fetch time kept in PrefStore.
     */
    private static class IntervalCallback implements ICallback<Long> {
        private ICallback<List<StringPair>> callback;
        private Context context;

        IntervalCallback(Context context, ICallback<List<StringPair>> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onCallback(int status, String message, Long data) {
            // A null interval, from a parse or request error, or a non-positive interval turns off
            // network refresh, and the cache is always served.
            boolean shouldUpNet = data != null && data.longValue() > 0;

            if (shouldUpNet) {
                long lastTime = PrefStore.getAlarmTime(context);
                // A last fetch time of 0 means no fetch has been recorded, or
                // readCachedAnnouncements found the cache unusable, so the server is asked right
                // away.
                if (lastTime == 0) {
                    loadAnnouncements(context, callback);
                } else {
                    long curTime = Clock.now();
                    long timeInterval = curTime - lastTime;
                    // For example, with an interval of 1,800,000 ms, a last fetch at 1,000,000 and
                    // now at 2,900,000, the elapsed time is 1,900,000, so the network is used. At
                    // now 2,000,000 the elapsed time is only 1,000,000, so the cache is used.
                    if (timeInterval >= data.longValue()) {
                        loadAnnouncements(context, callback);
                    } else {
                        readCachedAnnouncements(context, callback);
                    }
                }
            } else {
                readCachedAnnouncements(context, callback);
            }
        }
    }

    public static void loadAnnouncements(Context context, ICallback<List<StringPair>> callback) {
        requestAnnouncements(context, callback);
    }

    /**
     * Fallback used by requestAnnouncements when the network answer is unusable. It reads only the
     * cache, so it never loops back to the network.
     */
    public static void fetchAnnouncements(Context context, ICallback<List<StringPair>> callback) {
        readCachedAnnouncements(context, callback);
    }

    public static void readCachedAnnouncements(Context context, ICallback<List<StringPair>> callback) {
        JSONObject json = readJsonFromFile(context, "bdp_announcement");

        AnnouncementList annoList = null;
        if (json != null) {
            annoList = AnnouncementList.parseAnnouncements(json);
        }

        if (json == null || annoList == null) {
            // Zeroing the fetch time sends the next IntervalCallback check straight to the
            // network, because the cache is missing or unparsable.
            PrefStore.setAlarmTime(context, 0L);
        }

        if (annoList != null) {
            // Only announcements that AnnouncementList reports as active at the current time are
            // returned.
            List<StringPair> data = annoList.getActiveAnnouncements(Clock.now());
            callback.onCallback(0, "", data);
        } else {
            callback.onCallback(-2, "bdp_announcement: format error", null);
        }
    }

    public static void requestAnnouncements(final Context context, final ICallback<List<StringPair>> callback) {
        PayConfigRequest request = PayConfigRequest.create(context);
        RequestDispatcher.create().executeRequest(request, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int status, String message, JSONObject data) {
                boolean result = false;
                if (status == 0 && data != null) {
                    AnnouncementList annoList = AnnouncementList.parseAnnouncements(data);
                    if (annoList != null) {
                        result = true;
                        // The fetch time is recorded only after the file is written. A failed
                        // write keeps the old time, so the next interval check is more likely to
                        // go back to the network.
                        boolean writeSuccess = writeJsonToFile(context, data, "bdp_announcement");
                        if (writeSuccess) {
                            PrefStore.setAlarmTime(context, Clock.now());
                        }

                        long curTime = Clock.now();
                        List<StringPair> list = annoList.getActiveAnnouncements(curTime);
                        callback.onCallback(0, "", list);
                    }
                }
                // A network failure, null payload or unparsable list all fall back to the cached
                // file. The callback then gets the cached list or -2.
                if (!result) {
                    fetchAnnouncements(context, callback);
                }
            }
        });
    }

    /**
     * 获取密码配置项
     *
     * @param context     Context
     * @param accountType int
     * @param callback    回调
     */
    public void requestPassword(Context context, int accountType, ICallback<String> callback) {
        String configName = null;
        // Only account types 0 and 2 have a password config entry. Any other type throws before a
        // task is started.
        if (accountType == 0) {
            configName = "GetPassword_PayBaidu";
        } else if (accountType == 2) {
            configName = "GetPassword_Pay91";
        }
        if (TextUtils.isEmpty(configName)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }
        ConfigRequest request = new ConfigRequest(context, configName, callback);
        new LoginTask(context, request).start();
    }

    /**
     * 保存配置版本号
     *
     * @param context   Context
     * @param cfgVerStr String
     */
    public void saveVersion(Context context, String cfgVerStr) {
        // Also written as "0" by FetchTask.loadCachedConfig after a cache miss, and as the
        // requested version after a successful save.
        PrefStore.setBasicConfigVer(context, cfgVerStr);
    }

    /**
     * 获取缓存的版本号
     *
     * @param context Context
     * @return ver int
     */
    public int getStoredVersion(Context context) {
        String cfgPramerVer = PrefStore.getBasicConfigVer(context);
        try {
            // A null or non-numeric stored version is caught here and read as 0.
            return Integer.parseInt(cfgPramerVer);
        } catch (Exception e) {
        }
        return 0;
    }
}
