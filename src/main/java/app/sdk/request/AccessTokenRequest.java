/*
 * Builds the request that reports an access token and whether the user can currently see the app,
 * then reads the server's reply. create sets the target URL, encryption type and action code.
 * buildParams sends AccessToken and Foreground, which is 1 only when the app is in the foreground
 * and the screen is on. verifyResult, on status 0, may pass OnlineTime to the login manager and
 * sets the result to ok.
 */
package app.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import account.login.LoginManager;
import app.util2.AppUtils;
import app.util2.JsonUtils;

public class AccessTokenRequest extends BaseRequest<Void> {
    public static AccessTokenRequest create(Context context, String accessToken) {
        AccessTokenRequest r = new AccessTokenRequest(context, UrlConfig.gameCallUrl, ProtocolContext.getInstance());
        r.setEncryptType(4);
        r.setAction((short)0x0F);
        r.accessToken = accessToken;
        return r;
    }

    public String accessToken;

    public AccessTokenRequest(Context context, String path, ProtocolContext prot) {
        super(context, path, prot);
    }

    @Override
    public JSONObject buildParams(ProtocolContext pc)
        throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", this.accessToken);

        boolean foregound = AppUtils.isAppInForeground(getContext()) && AppUtils.isScreenOn(getContext());
        params.put("Foreground", foregound ? 1 : 0);

        return params;
    }

    @Override
    public boolean verifyResult (final ProtocolContext pc, int status, Pair2<String, Void> result, JSONObject data) {
        super.verifyResult(pc, status, result, data);
        if (status == 0x0000) {
            Number v = JsonUtils.optNumber(data, "OnlineTime");
            Boolean isShow = JsonUtils.optBoolean(data, "quitDialog");
            // The online time is posted only when OnlineTime is present and quitDialog is true.
            if(v != null && isShow != null && isShow ){
                LoginManager.getInstance().postOnlineTime(v.longValue());
            }
            result.first = "ok";
            return true;
        }

        // Non-zero statuses also return true, but result.first keeps whatever the base class set.
        return true;
    }

    @Override
    public String getPath() {
        // A non-empty global game URL overrides the path given at construction, so a URL that
        // InitRequest changes later is still picked up.
        if (!TextUtils.isEmpty(UrlConfig.gameCallUrl)) {
            return UrlConfig.gameCallUrl;
        }
        return super.getPath();
    }
}
