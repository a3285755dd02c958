/*
 * Keeps one in-memory Properties set mirrored to a file on external storage. checkLogSwitch loads
 * the file and applies its "log" key to Logger2; writeEnvInfo and putConfigValue set keys and
 * rewrite the whole file. Every public method synchronizes on the class, so loads and writes never
 * interleave.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import app.util2.AppUtils;
import app.util2.Logger2;

/**
 * The platform's configuration file on external storage (BaiduPlatformSDK/config.properties):
 * the environment and the values the platform records, and the log switch ("log=false" turns
 * the platform's log off).
 */
public class ConfigFile {
	private static final File FILE =
			new File(Environment.getExternalStorageDirectory(), "BaiduPlatformSDK/config.properties");
	private static final Properties values = new Properties();

	public static synchronized void checkLogSwitch() {
		if (FILE.isFile()) {
			try {
				FileInputStream in = new FileInputStream(FILE);
				// load merges into the existing set: keys in the file overwrite in-memory ones,
				// and keys absent from the file stay.
				values.load(in);
				in.close();
			} catch (Exception e) {
				// unreadable: the log stays as it is
			}
		}
		// Only the exact text "false" turns logging off; a missing key, or any other value such as
		// "False", turns it on.
		Logger2.setEnabled(!"false".equals(values.getProperty("log")));
	}

	public static synchronized void writeEnvInfo(Context context) {
		values.setProperty("package", context.getPackageName());
		values.setProperty("versionName", String.valueOf(AppUtils.getVersionName(context)));
		values.setProperty("versionCode", String.valueOf(AppUtils.getVersionCode(context)));
		values.setProperty("sdkVersion", "1.9.0.4");
		values.setProperty("device", Build.MODEL);
		values.setProperty("os", "android" + Build.VERSION.RELEASE);
		save();
	}

	public static synchronized void putConfigValue(String key, String value) {
		values.setProperty(key, value);
		save();
	}

	private static void save() {
		try {
			// Creates the directory first. The whole set is rewritten each time, so after a
			// successful write the file matches memory.
			FILE.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(FILE);
			values.store(out, null);
			out.close();
		} catch (Exception e) {
			// no external storage: the values stay in memory
		}
	}
}
