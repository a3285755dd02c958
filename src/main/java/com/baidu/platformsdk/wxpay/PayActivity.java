/*
 * One pay can pass through this activity twice. pay stores the callback in a static field and
 * starts the activity with the pay JSON, and onCreate turns that JSON into a PayReq and sends it.
 * The answer comes back as a new intent: either to the running instance through onNewIntent, or to
 * a fresh instance whose intent has no pay_info. handleAnswer passes it to the SDK, which calls
 * onResp, and finishWith gives the status to the stored callback once and closes the activity.
 */
package com.baidu.platformsdk.wxpay;

import app.util2.ResourceUtil;
import app.verify.VerifyCallback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: sends the server's pay parameters (JSON: appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign) to WeChat through its open SDK and reports WeChat's answer to the
 * callback: 0 paid, 3 cancelled, 2 failed. WeChat answers to the app's wxapi.WXPayEntryActivity,
 * which the manifest points at this activity.
 */
public class PayActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so that a fresh instance created for the answer can still reach the caller. A second
     * pay call replaces the first one's callback.
     */
    private static VerifyCallback pendingCallback;
    private IWXAPI api;

    public static void pay(Activity activity, String payInfo, VerifyCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("pay_info", payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payInfo = getIntent().getStringExtra("pay_info");
        // No pay_info means this instance was started by the answer rather than by pay.
        if (payInfo == null) {
            handleAnswer(getIntent());
            return;
        }
        PayReq req = new PayReq();
        try {
            // optString gives "" for a missing key, so only text that isn't a JSON object fails
            // here. A missing field reaches the SDK as an empty string.
            JSONObject json = new JSONObject(payInfo);
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
        } catch (JSONException e) {
            finishWith(2, ResourceUtil.getStringByName(this, "bdp_plugin_wx_not_support"));
            return;
        }
        // The API is created and registered with the app id from the pay data, and handleAnswer
        // reuses it when the answer arrives at this same instance.
        api = WXAPIFactory.createWXAPI(this, req.appId);
        api.registerApp(req.appId);
        // If sendReq returns false, the pay ends at once with status 2. If it returns true, the
        // activity stays open until the answer arrives.
        if (!api.sendReq(req)) {
            finishWith(2, ResourceUtil.getStringByName(this, "bdp_plugin_wx_not_support"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns the answer intent.
        setIntent(intent);
        handleAnswer(intent);
    }

    private void handleAnswer(Intent intent) {
        if (api == null) {
            // A fresh instance has no API yet, so one is created without an app id just to read
            // the answer.
            api = WXAPIFactory.createWXAPI(this, null);
        }
        // An intent the SDK doesn't handle closes the activity without calling the callback.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code other than OK and user cancel maps to status 2.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            finishWith(0, resp.errStr);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finishWith(3, resp.errStr);
        } else {
            finishWith(2, resp.errStr);
        }
    }

    private void finishWith(int status, String message) {
        // The field is cleared before the call, so a second answer can't report again.
        VerifyCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(status, message);
        }
        finish();
    }
}
