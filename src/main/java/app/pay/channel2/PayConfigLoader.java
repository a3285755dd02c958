/*
 * Loads the payment channel configuration, preferring the JSON cached in the "bdp_pay" file and
 * fetching it from the server only when no cache exists. PayChannelLoader reads the cache, fetches
 * on a miss, stores the fetched JSON, and parses it into channels for the callback.
 * PayConfigUpdater refreshes the cache separately and records its event id through PrefStore only
 * after the write succeeds. Both runnables are started through runInBackground.
 */
package app.pay.channel2;

import account.login.JsonFileHelper;
import app.pay.order2.AccountPreferTypeRequest;
import app.sdk.request.RequestDispatcher;
import app.util2.PrefStore;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

import java.util.List;

import org.json.JSONObject;

/**
 * class for reading or writing pay configuration.
 * <p/>
 * 支付配置加载类 load json from file
 */
public class PayConfigLoader extends JsonFileHelper {
    public static JSONObject loadCachedConfig(Context ctx) {
        return readConfig(ctx);
    }

    public static boolean saveCachedConfig(Context ctx, JSONObject obj) {
        return writeConfig(ctx, obj);
    }

    public static JSONObject readConfig(Context ctx) {
        return readJsonFromFile(ctx, "bdp_pay");
    }

    public static boolean writeConfig(Context ctx, JSONObject payConfig) {
        return writeJsonToFile(ctx, payConfig, "bdp_pay");
    }

    /**
     * When a cached configuration exists it is used as is; this path never fetches a fresh copy.
     */
    public void loadPayChannels(Context context, ICallback<List<PayChannel>> cb) {
        runInBackground(new PayChannelLoader(context, cb));
    }

    public void recordEvent(Context ctx, String eventId) {
        PrefStore.setPcv(ctx, eventId);
    }

    /**
     * The cache is only rewritten here, in the background; the caller gets no result.
     */
    public void refreshConfigAsync(Context ctx, String eventId) {
        runInBackground(new PayConfigUpdater(ctx, eventId));
    }

    public class PayChannelLoader implements Runnable {
        public ICallback<List<PayChannel>> callback;
        public Context ctx;

        public PayChannelLoader(Context context, ICallback<List<PayChannel>> cb) {
            callback = cb;
            ctx = context;
        }

        /**
         * Status 0 is reported whatever the parser returns for the given JSON.
         */
        public final void parseConfig(JSONObject payConfig) {
            final List<PayChannel> channels = new ChannelParser().parseChannels(ctx, payConfig);
            callback.onCallback(0, null, channels);
        }

        public final void fetchRemoteConfig() {
            AccountPreferTypeRequest accountPreferTypeRequest = AccountPreferTypeRequest.create(ctx);
            RequestDispatcher requestDispatcher = RequestDispatcher.create();
            requestDispatcher.executeRequest(accountPreferTypeRequest, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int status, String msg, JSONObject result) {
                    if (status == 0 && result != null) {
                        // The write result is ignored, so the fetched config is parsed and
                        // delivered even if caching failed.
                        saveCachedConfig(ctx, result);
                        parseConfig(result);
                    } else {
                        // A non-zero status or a null body is reported as status Integer.MIN_VALUE
                        // with a null list, which PayChannelFilter treats as failure.
                        callback.onCallback(Integer.MIN_VALUE, null, null);
                    }
                }
            });
        }

        @Override
        public void run() {
            JSONObject payConfig = loadCachedConfig(ctx);

            // No cached configuration yet: reset the marker and fetch it
            if (payConfig == null) {
                // The stored marker is reset to "0" before the fetch, so it no longer holds the
                // event id of an earlier successful refresh.
                recordEvent(ctx, "0");
                fetchRemoteConfig();
            } else {
                parseConfig(payConfig);
            }
        }
    }

    public class PayConfigUpdater implements Runnable {
        public Context ctx;
        public String eventId;

        public PayConfigUpdater(Context context, String id) {
            eventId = id;
            ctx = context;
        }

        public final void fetchRemoteConfig() {
            AccountPreferTypeRequest accountPreferTypeRequest = AccountPreferTypeRequest.create(ctx);
            RequestDispatcher requestDispatcher = RequestDispatcher.create();
            requestDispatcher.executeRequest(accountPreferTypeRequest, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int status, String msg, JSONObject result) {
                    if (status == 0 && result != null) {
                        // The event id is recorded only when the cache write succeeds, so the
                        // stored marker matches config that is on disk. A failed request leaves
                        // both the file and the marker unchanged.
                        if (saveCachedConfig(ctx, result)) {
                            recordEvent(ctx, eventId);
                        }
                    }
                }
            });
        }

        @Override
        public void run() {
            fetchRemoteConfig();
        }
    }
}
