/*
 * Passes each verification call straight to WxPayUtils with its arguments unchanged;
 * getVerifyStatus returns whatever WxPayUtils.buildPayInfo builds for the context.
 */
package app.verify;

import android.app.Activity;
import android.content.Context;

import app.wxpay.install.WxPayUtils;

public class AuthFacade {

    public static void startVerify(Activity activity, String str, VerifyCallback verifyCallback) {
        WxPayUtils.startVerify(activity, str, verifyCallback);
    }

    public static void startVerifyWithType(Context context, int i, String str, VerifyCallback verifyCallback) {
        WxPayUtils.startVerifyWithType(context, i, str, verifyCallback);
    }

    public static VerifyStatus getVerifyStatus(Context context) {
        return WxPayUtils.buildPayInfo(context);
    }
}
