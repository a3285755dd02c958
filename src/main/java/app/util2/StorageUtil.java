/*
 * Reports the external storage root path and whether its state equals "mounted".
 */
package app.util2;

import android.os.Environment;

public class StorageUtil {
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		return "mounted".equals(Environment.getExternalStorageState());
	}
}
