/*
 * Reads installed package versions to fill a VerifyStatus, starts the pay flow through
 * PayActivity, and installs the plugin APK either from the app's assets or by download. Versions
 * are PackageManager versionCode values, with 0 meaning the package is not installed.
 */
package app.wxpay.install;

import app.verify.VerifyCallback;
import app.verify.VerifyStatus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.wxpay.PayActivity;

public class WxPayUtils {

    public static VerifyStatus buildPayInfo(Context context) {

        VerifyStatus payInfo = new VerifyStatus();

        // Status gets the plugin version or 1 when absent, retries the raw plugin version, and
        // limit the getWeChatVersion result; with no plugin installed, status is 1 and retries 0.
        payInfo.setStatus(getPluginVersionOrOne(context));
        payInfo.setRetries(getPluginVersion(context));
        payInfo.setLimit(getWeChatVersion(context));

        return payInfo;
    }

    public static void startVerify(final Activity activity, String payInfo, VerifyCallback callback) {


        PayActivity.pay(activity, payInfo, callback);
    }

    public static void startVerifyWithType(Context context, int mNeedVersion, String downloadUrl, VerifyCallback callback) {
        // For mNeedVersion of 3 or less the bundled asset is tried first, and a failed copy falls
        // through to a download; a value above 3, such as 4, always downloads from downloadUrl.
        if (mNeedVersion <= 3) {
            ApkDownloader apkDownloader = new ApkDownloader(context);
            String filePath = apkDownloader.getApkPath();
            if (ApkFileHelper.copyAssetToFile(context, "bdpwxpayplugin.apk", filePath)) {
                ApkFileHelper.installApk(context, filePath);
                if (callback != null) {
                    // Reported as 0 as soon as the installer is launched, not when installation
                    // ends.
                    callback.onResult(0, "installing local apk.");
                }
                return;
            }
        }

        ApkDownloader apkDownloader = new ApkDownloader(context);
        apkDownloader.download(downloadUrl, callback);
    }

    public static int getPluginVersionOrOne(Context context) {
        int pluginVersion = getPluginVersion(context);
        return pluginVersion != 0 ? pluginVersion : 1;
    }

    public static int getPluginVersion(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo("com.baidu.gameplugin", 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }

        return version;
    }

    public static int getWeChatVersion(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        }

        return version;
    }
}
