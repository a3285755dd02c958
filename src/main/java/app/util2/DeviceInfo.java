/*
 * Reads display metrics, package signatures and device identifiers, and decides whether the device
 * is supported. getCuid caches a generated CUID in PrefsStore. As a side effect, getCuid records
 * the application context that getDeviceId and the other Android ID getters read. Those getters
 * therefore return null or empty until getCuid has run with a non-null context. getPhoneModel
 * caches Build.MODEL in the same store.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.sdk.base.device.CuidProvider;
import app.util.PrefsStore;
import app.sdk.request.UrlConfig;

public class DeviceInfo {
    private static Context appContext;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Returns 0 when the display is taller than it is wide, and 1 otherwise, including a square
     * display.
     */
    public static int getOrientation(Context context) {
        int orientation = 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm.heightPixels > dm.widthPixels) {
            orientation = 0;
        } else {
            orientation = 1;
        }
        return orientation;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest integer. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, hence 28.
        return (int) (dp * density + 0.5f);
    }

    public static PackageInfo getPackageInfo(Context ctx, String packageName) {
        PackageInfo info = null;
        try {
            // Requests signatures so the result can feed getSignatureMd5. A missing package is
            // printed and gives null.
            info = ctx.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String getCuid(Context context) {
        if (context == null) {
            return "";
        }

        appContext = context.getApplicationContext();
        // A non-empty stored value wins, so the generator runs only while nothing is stored. An
        // empty generator result is replaced by a fixed placeholder, and the placeholder is stored
        // as well.
        String cuid = PrefsStore.getInstance(context).getString("bdp_phone_cuid");
        if (!TextUtils.isEmpty(cuid)) {
            return cuid;
        }
        cuid = CuidProvider.generate(context);
        if (TextUtils.isEmpty(cuid)) {
            cuid = "unkowncuid|0";
        }
        PrefsStore.getInstance(context).putString("bdp_phone_cuid", cuid);
        return cuid;
    }

    /** The CUID, which stands for the device in encrypted form. */
    public static String getEncryptedDeviceId(Context context) {
        return getCuid(context);
    }

    /** The Android ID of the context that last asked for the CUID, or null before that. */
    public static String getDeviceId() {
        Context context = appContext;
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceIdOrEmpty() {
        String id = getDeviceId();
        return id == null ? "" : id;
    }

    /** Apps are given no IMEI: the Android ID stands for it. */
    public static String getDeviceIdFromApp() {
        return getDeviceIdOrEmpty();
    }

    public static String getSignatureMd5(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // Hashes the character form of the first signature, so packageInfo must carry at least
            // one signature. Each byte becomes two lowercase hex digits, high nibble first.
            // Masking before the shift keeps negative bytes in range, so 0xAB gives "ab", and the
            // 16 digest bytes give 32 characters.
            byte[] bytes = packageInfo.signatures[0].toCharsString().getBytes();
            messagedigest.update(bytes);
            byte[] digest = messagedigest.digest();
            final char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                    'f'};
            StringBuilder sb = new StringBuilder(2 * digest.length);
            for (int i = 0; i < digest.length; i++) {
                sb.append(hex[(digest[i] & 0xf0) >>> 4]);
                sb.append(hex[digest[i] & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Needs at least 32 characters, otherwise it returns "-1". Characters 8 to 23 are read as two
     * 8-digit hex numbers, added together, and only the low 32 bits are kept. For example,
     * "00000001" and "ffffffff" sum to 4294967296, which masks to 0 and gives "0". A non-hex
     * character in that range makes parseInt throw NumberFormatException.
     */
    public static String calcIdFromHex(String oriStr) {
        final int SIZE = 16;
// 取得2个十六进制整数
        if (oriStr == null || oriStr.length() < 32) {
            return "-1";
        }
        String hexstr = oriStr.substring(8, 8 + SIZE);
        long[] hexval = new long[2];
        for (int i = 0; i < 8; i++) {
            int intval = Integer.parseInt(hexstr.substring(i, i + 1), SIZE);
            hexval[0] *= SIZE;
            hexval[0] += intval;
        }
        for (int i = 8; i < hexstr.length(); i++) {
            int intval = Integer.parseInt(hexstr.substring(i, i + 1), SIZE);
            hexval[1] *= SIZE;
            hexval[1] += intval;
        }
        long ret = hexval[0] + hexval[1];
// 输出Int型数据的ID
        ret &= 0xFFFFFFFFl;
        return String.valueOf(ret);
    }

    /**
     * 判断当前SDK支持是否支持操作
     *
     * @return boolean
     */
    public static boolean isDeviceSupported() {
        // SDK小于19或者魅族M355不可用
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isNotMeizuM355()
                && !isSamsungFold() &&
                UrlConfig.envIndex == 1;
    }

    /**
     * 魅族M355手机不可用
     */
    public static boolean isNotMeizuM355() {
        return !isMeizuM355();
    }

    public static boolean isMeizuM355() {
        String brand = Build.BRAND;
        String model = Build.MODEL;

        if ("Meizu".equalsIgnoreCase(brand)) {
            if ("M355".equalsIgnoreCase(model)) {
                return true;
            }
        }

        return false;
    }

    public static String getPhoneModel(Context context) {
        // Once a model is stored, that saved value is returned even if Build.MODEL later reads
        // differently.
        String buildModel = PrefsStore.getInstance(context).getString("bdp_phone_build_model");
        if (TextUtils.isEmpty(buildModel)) {
            buildModel = Build.MODEL;
            PrefsStore.getInstance(context).putString("bdp_phone_build_model", buildModel);
        }
        return buildModel;
    }

    /**
     * 三星SM-F9000机型不可用
     */
    public static boolean isSamsungFold() {
        return Build.MODEL.equalsIgnoreCase("SM-F9000");
    }
}
