/*
 * UpdateCallback receives the platform's update check and, for a valid offer, posts showDialog to
 * the UI thread. The dialog's confirm button starts download, which fetches the file on
 * ThreadPoolManager and checks its MD5 there. It then returns to the UI thread to install the file
 * or toast a failure. Every update goes to the same game_update.apk under ApkFileHelper's external
 * files path, so a new download overwrites the last one.
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.update.GameUpdateModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import app.net.crypto.EncodingUtil;
import app.wxpay.install.ApkFileHelper;

/**
 * The game update offered by the platform: a dialog with the new version and its notes, then the
 * download of the APK (checked against the MD5 the server gives) and its installation. A forced
 * update ("force" = "1") cannot be put off.
 */
public class UpdateManager {

	public static class UpdateCallback implements ICallback<GameUpdateModel> {
		private final Activity activity;

		public UpdateCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCallback(int resultCode, String resultDesc, final GameUpdateModel model) {
			// A nonzero code, a missing model, an update flag other than "1" or an empty URL ends
			// the callback here without a dialog.
			if (resultCode != 0 || model == null || !"1".equals(model.getUpdate())
					|| TextUtils.isEmpty(model.getDownloadUrl())) {
				return;
			}
			// The dialog is built through runOnUiThread, so this works whatever thread delivered
			// the callback.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(activity, model);
				}
			});
		}
	}

	public static AlertDialog showDialog(final Activity activity, final GameUpdateModel model) {
		// Only "1" forces the update; null or any other value gives a dialog that the back key can
		// dismiss and that has a Later button.
		boolean force = "1".equals(model.getForce());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(ResourceUtil.getFormattedString(activity, "bdp_update_title",
						model.getVersionName() == null ? "" : model.getVersionName()))
				.setMessage(model.getUpdateDes())
				.setCancelable(!force)
				.setPositiveButton(ResourceUtil.getStringByName(activity, "bdp_update_now"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ToastUtil2.show(activity, ResourceUtil.getStringByName(activity, "bdp_update_downloading"));
								download(activity, model);
							}
						});
		// The Later button has no listener, so it only dismisses the dialog.
		if (!force) {
			builder.setNegativeButton(ResourceUtil.getStringByName(activity, "bdp_update_later"), null);
		}
		return builder.show();
	}

	public static void download(final Activity activity, final GameUpdateModel model) {
		final File apk = new File(ApkFileHelper.getExternalFilesPath(activity), "game_update.apk");
		ThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				// The && skips the MD5 check when fetch fails; both steps run off the UI thread.
				final boolean ok = fetch(model.getDownloadUrl(), apk) && matchesMd5(apk, model.getMd5());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							ApkFileHelper.installApk(activity, apk.getAbsolutePath());
						} else {
							ToastUtil2.show(activity, ResourceUtil.getStringByName(activity, "bdp_update_failed"));
						}
					}
				});
			}
		});
	}

	static boolean fetch(String url, File target) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails here, before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// Creates the folder if it is missing; the FileOutputStream then truncates any older
			// file of the same name.
			target.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger2.error(UpdateManager.class, "download failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** With no MD5 given the file is taken as it is. */
	static boolean matchesMd5(File file, String md5) {
		if (TextUtils.isEmpty(md5)) {
			return true;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			in.close();
			// The server's value is compared, ignoring case, with the digest as
			// EncodingUtil.encode renders it; a read error gives false.
			return md5.equalsIgnoreCase(EncodingUtil.encode(digest.digest()));
		} catch (Exception e) {
			return false;
		}
	}
}
