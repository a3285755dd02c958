/*
 * Launches a WeChat mini program to collect a payment and relays the mini program's answer to the
 * caller. pay validates the JSON order data, checks that WeChat is installed and recent enough,
 * and sends a WXLaunchMiniProgram request, reporting any setup failure straight to the callback
 * with code 3. Only when the request is sent does it park the callback in a static field. The
 * static handleWxMiniProgramResult later receives WeChat's response, turns its extMsg JSON into a
 * callback result and clears the field, so pay must run first and only one payment can be pending
 * at a time.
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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatMiniProgramPayChannel {

    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_FAILED = -1;
    private static final int WX_PAY_CANCEL = -2;

    // 下面是调起小程序时使用的字段
    private static final String KEY_APPID = "appid";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PATH = "path";
    private static final String KEY_MINIPROGRAM_TYPE = "miniprogramType";

    // 下面是小程序返回的额外字段
    private static final String CASHIER_FLAG = "cashierSDK";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_RESULT = "result";

    private static final String KEY_SIGN = "sign";

    /**
     * Shared between the instance method pay and the static result handler; each successful pay
     * replaces any earlier callback.
     */
    private static ChannelPayCallback sCallback;

    public void pay(Activity activity, ChannelPayInfo payInfo, ChannelPayCallback callback) {
        try {
            if (payInfo == null || payInfo.payInfo == null) {
                callback.onResult(3, "wx pay info error");
                return;
            }
            // optString yields an empty string when the key is missing, so the emptiness check
            // below also catches an absent appid.
            String appId = payInfo.payInfo.optString(KEY_APPID);
            if (TextUtils.isEmpty(appId)) {
                callback.onResult(3, new StatusResult(PayStatus.WeChat.INVOKE_PAY_PARAMS_ERROR,
                        "调起微信支付失败").toString());
                return;
            }
            // The API is created and registered under the order's appid before any install or
            // version query is made through it.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(activity, "您没有安装微信，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                callback.onResult(3, new StatusResult(PayStatus.WeChat.NO_INSTALL,
                        "没有安装微信").toString());
                return;
            }
            final int wxSdkVersion = api.getWXAppSupportAPI();
            // getWXAppSupportAPI returns the installed WeChat's supported API level, which must be
            // at least the SDK's payment constant.
            if (wxSdkVersion < Build.PAY_SUPPORTED_SDK_INT) {     //最低支持的微信版本
                Toast.makeText(activity, "微信版本不支持，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                callback.onResult(3, new StatusResult(PayStatus.WeChat.API_NOT_SUPPORT,
                        "微信版本不支持").toString());
                return;
            }
            final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = payInfo.payInfo.optString(KEY_USER_NAME);
            req.path = payInfo.payInfo.optString(KEY_PATH);
            // optInt gives 0 when miniprogramType is missing, so the request then uses type 0.
            req.miniprogramType = payInfo.payInfo.optInt(KEY_MINIPROGRAM_TYPE);
            final boolean result = api.sendReq(req);
            // A false return means WeChat was not launched; the callback is not stored, so no
            // later result can reach it.
            if (!result) {
                callback.onResult(3, new StatusResult(PayStatus.INVOKE_ERROR,
                        "调起微信支付失败").toString());
                return;
            }
            // Stored only after a successful send, so the handler answers only launches that
            // actually went out.
            sCallback = callback;
        } catch (Throwable e) {
            if (callback != null) {
                callback.onResult(3, new StatusResult(PayStatus.INVOKE_ERROR,
                        "调起微信支付失败").toString());
            }
            Logger.error("WeChatPay Error", e);
        }
    }

    /**
     * Null responses and responses of other types or commands are ignored and leave sCallback in
     * place for a later matching response.
     */
    public static void handleWxMiniProgramResult(final Context context, final BaseResp resp) {
        if (resp == null) {
            return;
        }
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp) resp;
            if (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == response.getType()) {
                // extMsg 为 JSON，包含 flag、statusCode、result 字段
                String wxPayResultStr = response.extMsg;

                try {
                    // A null or malformed extMsg makes this constructor throw, which lands in the
                    // catch below and reports WeChat's errCode and errStr with code 3.
                    JSONObject respJson = new JSONObject(wxPayResultStr);
                    Logger.debug("respJson:" + respJson.toString());
                    String flagStr = respJson.optString(KEY_FLAG, "");
                    // Missing statusCode defaults to -1, and that -1 is then passed through as the
                    // callback code in the cashier branch.
                    int code = respJson.optInt(KEY_STATUS_CODE, -1);
                    String result = respJson.optString(KEY_RESULT, "");
                    // With flag "cashierSDK" the mini program's own statusCode becomes the
                    // callback code, e.g. {"flag":"cashierSDK","statusCode":0,"result":"ok"} gives
                    // onResult(0, new StatusResult(0, "ok").toString()); any other flag falls back
                    // to WeChat's errCode with code 3.
                    if (TextUtils.equals(CASHIER_FLAG, flagStr)) {
                        if (sCallback != null) {
                            StatusResult statusResult = new StatusResult(code, result);
                            sCallback.onResult(code, statusResult.toString());
                        }
                    } else {
                        if (sCallback != null) {
                            StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                            sCallback.onResult(3, statusResult.toString());
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("WeChatMiniProgramPayChannel:" + e.getMessage());
                    if (sCallback != null) {
                        StatusResult statusResult = new StatusResult(resp.errCode, resp.errStr);
                        sCallback.onResult(3, statusResult.toString());
                    }
                }

                // Cleared after every handled launch response, parsed or not, so a repeated
                // response finds no callback.
                sCallback = null;
            }
        }
    }

}
