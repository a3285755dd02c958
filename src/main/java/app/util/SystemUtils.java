/*
 * Static helpers that answer questions about the device, the app and its activities for the
 * platform's requests. Lifecycle checks treat a null activity or context as finished. The channel
 * and IP readers never throw and give "" when the value cannot be read. getChannelId finds the
 * application context itself through currentApplication, so it needs no context from the caller.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import app.util2.AppUtils;

public class SystemUtils {
	/** The public folder downloads go to, and its path with a closing separator. */
	public static String downloadSuffix = Environment.DIRECTORY_DOWNLOADS;
	/**
	 * Computed once when the class loads; a later change of external storage is not picked up.
	 */
	public static String downloadDir =
			Environment.getExternalStoragePublicDirectory(downloadSuffix).getAbsolutePath() + "/";

	/** The platform type the server knows Android by. */
	private static final int PLATFORM_ANDROID = 2;

	public static boolean isActivityFinished(Activity activity) {
		// The checks run in order, so a null activity is never dereferenced.
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	/** A context that is no activity never finishes; a null one counts as finished. */
	public static boolean isContextFinished(Context context) {
		if (context == null) {
			return true;
		}
		return context instanceof Activity && isActivityFinished((Activity) context);
	}

	public static boolean isAppInForeground(Context context) {
		return AppUtils.isAppInForeground(context);
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getPlatformType() {
		return PLATFORM_ANDROID;
	}

	/** Maker, model and Android release of the device. */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	/**
	 * The channel the platform saved at start (file "bdp_channel", see
	 * app.sdk.request.ChannelInfo), or "" before that.
	 */
	public static String getChannelId() {
		Context context = currentApplication();
		if (context == null) {
			return "";
		}
		try {
			// The file is read in one go into a buffer sized by available(); n can fall short of
			// the buffer, so only the first n bytes are decoded.
			FileInputStream in = context.openFileInput("bdp_channel");
			byte[] bytes = new byte[in.available()];
			int n = in.read(bytes);
			in.close();
			return n > 0 ? new String(bytes, 0, n, "utf-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** The first IPv4 address of this device that is not a loopback one, or "". */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no network interfaces to read
		}
		return "";
	}

	private static Context currentApplication() {
		try {
			// ActivityThread.currentApplication is reached by reflection; any failure yields null,
			// which getChannelId turns into "".
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
