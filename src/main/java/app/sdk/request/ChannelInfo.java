/*
 * Determines the app's channel value from data ApkReader reads out of the installed APK and
 * remembers it in the private app file bdp_channel. refreshChannel compares the APK value with the
 * saved one, substitutes the default "60000" when the APK yields nothing, and stores the outcome
 * in the channel field for getChannel.
 */
package app.sdk.request;

import app.apk.ApkReader;
import app.apk.ChannelFile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChannelInfo {

    public String channel;

    public void refreshChannel(Context context) {
        channel = loadSavedChannel(context);
        // Kept only for the comparison below; the field itself is replaced by the APK value right
        // away.
        String channelOld = channel;
        channel = readChannelFromApk(context);
        if (TextUtils.isEmpty(channel)) {
            // An empty or null APK value becomes the default, which is then written to the file
            // again on every call.
            channel = "60000";
        } else {
            boolean sameChannel = channel.equals(channelOld);
            if (sameChannel) {
                // Example: saved "123" and APK "123" skip the write; APK "124", or no saved file
                // (old value ""), leads to saveChannel.
                return;
            }
        }
        saveChannel(context, channel);
    }

    public String getChannel(Context context) {
        return TextUtils.isEmpty(channel) ? "60000" : channel;
    }

    /**
     * 获取渠道参数
     */
    public String getChannelValue(Context context, String key) {
        String filename = getSourceDir(context);
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        ChannelFile file = ApkReader.read(new File(filename));
        if (file == null) {
            return null;
        }
        // Unlike readChannelFromApk, failures here give null rather than the default.
        return file.getValues().get(key);
    }

    public static boolean saveChannel(Context context, String channel) {
        try {
            FileOutputStream out = context.openFileOutput("bdp_channel", Context.MODE_PRIVATE);
            out.write(channel.getBytes("utf-8"));
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readChannelFromApk(Context context) {
        String filename = getSourceDir(context);
        if (TextUtils.isEmpty(filename)) {
            return "60000";
        }
        ChannelFile file = ApkReader.read(new File(filename));
        if (file == null) {
            return "60000";
        }
        return file.getChannel();
    }

    public static String loadSavedChannel(Context context) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so a first run yields
            // an empty string.
            FileInputStream in = context.openFileInput("bdp_channel");
            return readStream(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String readStream(InputStream in) {
        String result = "";
        try {
            byte[] buf = new byte[256];
            int count;
            // Reads at most 256 bytes in a single read call; an empty stream returns -1, which
            // makes the String constructor throw, and the catch then leaves the result empty.
            count = in.read(buf);
            result = new String(buf, 0, count, "utf-8");
            result = result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getSourceDir(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            return appInfo.sourceDir;
        } catch (Throwable th) {
            return null;
        }
    }

}
