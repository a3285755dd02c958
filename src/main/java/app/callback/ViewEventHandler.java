/*
 * Serves two platform requests. The first is an init: it stores the game's settings synchronously,
 * runs a retried server request on the SDK executor, and posts 1 or 0 back on the main thread. The
 * second is a function-code dispatch that opens the operate URL, taken from the tracker
 * container's intent, in the float view. Because the settings are stored before the background
 * work starts, the account layer is initialized whatever the server answers.
 */
package app.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.ICallback;

import app.container.EventType;
import app.container.ViewContainer;
import app.container.ViewType;
import app.listener.ViewListener;
import app.sdk.platform.SessionStore;
import app.sdk.request.RequestDispatcher;
import sdk.core.IntCallback;
import sdk.core.PlatformSdk;
import sdk.core.StringCallback;

/**
 * The platform layer's handler: it runs the SDK's init with the server and opens the views that
 * function codes ask for.
 */
public class ViewEventHandler implements ViewListener {

    public static final int CODE_OPERATE_PAGE = 10001;

    /**
     * Initializes the account layer with the game's settings and opens a session with the
     * server; the callback gets 1 on the main thread when the server accepted the init, else 0.
     */
    @Override
    public void onAction(final Context context, final IntCallback callback) {
        // Runs on the caller's thread before the submit; storeSettings does nothing when this same
        // settings object was already stored.
        SessionStore.storeSettings(context, BDGameSDK.getSetting());
        // Created here, before the submit, so the executor thread can post the result back to the
        // main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        RequestDispatcher.getSdkExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Blocks the executor thread until the retried request finishes. The ICallback
                // only logs code and description, and the returned boolean alone decides the
                // result.
                boolean success = RequestDispatcher.requestWithRetry(context, new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        Log.i("BaiduPlatformSDK", "init: " + resultCode + " " + resultDesc);
                    }
                });
                final int code = success ? 1 : 0;
                // The game's callback is always invoked on the main thread, and only through
                // dispatchIfActive.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dispatchIfActive(code);
                    }
                });
            }
        });
    }

    /**
     * Function code 10001 opens the operate page the intent names in the float web view.
     */
    public void showView(int code, StringCallback callback) {
        ViewContainer container = PlatformSdk.getInstance().getEventTracker();
        // Other codes, or a container whose intent is null, open nothing.
        if (code == CODE_OPERATE_PAGE && container.intent != null) {
            container.showView(ViewType.VT_FloatView, container.intent.getStringExtra("bdp_operate_url"));
        }
    }

    public void logOrdinal(ViewType viewType, EventType eventType, Object data, int payload) {
        // Logs the view code, the event type's ordinal and the payload to the same log tag as
        // init.
        Log.i("BaiduPlatformSDK", "view " + viewType.getViewCode() + " event " + eventType.ordinal() + " " + payload);
    }
}
