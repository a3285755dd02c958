/*
 * Builds operation requests carrying the current login access token and sends each one through a
 * new dispatcher. The callback is wrapped with MainThreadCallback.wrap.
 */
package app.request;

import account.login.LoginManager;
import app.operate.model.OperateConfig;
import app.operate.net.OperateDataRequest;
import app.operate.net.OperateRequest;
import app.sdk.login.MainThreadCallback;
import app.sdk.request.RequestDispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;

public class RequestHelper {

    public static void sendSession(Context context, String sessionId, ICallback<Void> callback1) {
        // A null or empty session id sends nothing, and the callback is never called.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        OperateDataRequest operateDataRequest = OperateDataRequest.create(context, LoginManager.getInstance().getAccessToken(), sessionId);
        RequestDispatcher.create().request(operateDataRequest, MainThreadCallback.wrap(callback1));
    }

    public static boolean sendRequest(Context context, int screenOrientation, ICallback<OperateConfig> callback1) {

        OperateRequest operateRequest = OperateRequest.create(context, LoginManager.getInstance().getAccessToken(),screenOrientation);
        RequestDispatcher requestDispatcher = RequestDispatcher.create();
        requestDispatcher.request(operateRequest, MainThreadCallback.wrap(callback1));

        // Returns true whatever the outcome. Success or failure reaches the caller only through
        // the callback.
        return true;
    }
}
