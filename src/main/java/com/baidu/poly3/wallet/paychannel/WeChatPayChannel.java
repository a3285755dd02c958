/*
 * Pays through the WeChat app with a prepaid order. pay copies the order's JSON fields into a
 * PayReq, checks the appid, WeChat installation and API level, sends the request, and on success
 * keeps the callback in a static field. WeChat's payment response is then passed to the static
 * handlerPayResult, which maps errCode 0 to callback code 0, -2 to code 2 and anything else,
 * including a null response, to code 3, and then clears the callback.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.util.Logger;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：微信支付通道。
 */
public class WeChatPayChannel {

    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_FAILED = -1;
    private static final int WX_PAY_CANCEL = -2;

    private static final String KEY_APPID = "appid";
    private static final String KEY_PARTNERID = "partnerid";
    private static final String KEY_PREPAYID = "prepayid";
    private static final String KEY_PACKAGE_ALIAS = "packagealias";
    private static final String KEY_NONCE_STR = "noncestr";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_SIGN = "sign";


    /**
     * Recorded from each pay call before any validation, even if that call fails.
     */
    private static String payChannel;
    private static ChannelPayCallback callback;

    public void pay(Activity activity, ChannelPayInfo payInfo, ChannelPayCallback payCallback) {
        try {
            if (payInfo == null || payInfo.payInfo == null) {
                payCallback.onResult(3, "wx pay info error");
                return;
            }
            // Set before validation, so a call that later fails still leaves its channel here.
            payChannel = payInfo.channel;
            PayReq payReq = getPayReq(payInfo);
            // getPayReq yields empty strings for missing keys, so a missing appid shows up here as
            // an empty appId.
            if (payReq == null || TextUtils.isEmpty(payReq.appId)) {
                payCallback.onResult(3, new StatusResult(PayStatus.WeChat.INVOKE_PAY_PARAMS_ERROR,
                        "调起微信支付失败").toString());
                return;
            }
            // Created without an appid; the order's appId is registered on the next line before
            // the install and version checks.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(payReq.appId);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(activity, "您没有安装微信，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                payCallback.onResult(3, new StatusResult(PayStatus.WeChat.NO_INSTALL,
                        "没有安装微信").toString());
                return;
            }
            final int wxSdkVersion = api.getWXAppSupportAPI();
            if (wxSdkVersion < Build.PAY_SUPPORTED_SDK_INT) {     //最低支持的微信版本
                Toast.makeText(activity, "微信版本不支持，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                payCallback.onResult(3, new StatusResult(PayStatus.WeChat.API_NOT_SUPPORT,
                        "微信版本不支持").toString());
                return;
            }
            boolean result = api.sendReq(payReq);
            if (!result) {
                payCallback.onResult(3, new StatusResult(PayStatus.INVOKE_ERROR,
                        "调起微信支付失败").toString());
                return;
            }
            // Kept only after WeChat accepted the request; failed launches never wait for a
            // result.
            callback = payCallback;
        } catch (Throwable e) {
            if (payCallback != null) {
                payCallback.onResult(3, new StatusResult(PayStatus.INVOKE_ERROR,
                        "调起微信支付失败").toString());
            }
            Logger.error("WeChatPay Error", e);
        }
    }

    /**
     * Never returns null: for null input it returns a blank PayReq, and each missing key becomes
     * an empty string through optString.
     */
    private PayReq getPayReq(ChannelPayInfo payInfo) {
        PayReq payReq = new PayReq();
        if (payInfo == null || payInfo.payInfo == null) {
            return payReq;
        }
        payReq.appId = payInfo.payInfo.optString(KEY_APPID);
        payReq.partnerId = payInfo.payInfo.optString(KEY_PARTNERID);
        payReq.prepayId = payInfo.payInfo.optString(KEY_PREPAYID);
        // The JSON key is "packagealias", but its value goes into PayReq's packageValue field.
        payReq.packageValue = payInfo.payInfo.optString(KEY_PACKAGE_ALIAS);
        payReq.nonceStr = payInfo.payInfo.optString(KEY_NONCE_STR);
        payReq.timeStamp = payInfo.payInfo.optString(KEY_TIMESTAMP);
        payReq.sign = payInfo.payInfo.optString(KEY_SIGN);
        return payReq;
    }

    /**
     * Every branch checks the callback for null, and the callback is cleared on all paths, so each
     * result is delivered at most once; e.g. errCode -2 produces onResult(2, new StatusResult(-2,
     * errStr).toString()).
     */
    public static void handlerPayResult(Context context, BaseResp resp) {
        if (resp == null) {
            if (callback != null) {
                StatusResult result = new StatusResult(PayStatus.WeChat.RESP_EMPTY, "微信返回失败");
                callback.onResult(3, result.toString());
            }
        } else if (resp.errCode == WX_PAY_SUCCESS) {
            if (callback != null) {
                StatusResult result = new StatusResult(resp.errCode, "微信支付成功");
                callback.onResult(0, result.toString());
            }
        } else if (resp.errCode == WX_PAY_CANCEL) {
            if (callback != null) {
                StatusResult result = new StatusResult(resp.errCode, resp.errStr);
                callback.onResult(2, result.toString());
            }
        } else {
            if (callback != null) {
                StatusResult result = new StatusResult(resp.errCode, resp.errStr);
                callback.onResult(3, result.toString());
            }
        }
        callback = null;
    }
}
