/*
 * Queues one download with the system DownloadManager and returns the id that enqueue gives, which
 * identifies that download later.
 */
package app.util2;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/** Hands a file a web page offers to the system's download manager, into Downloads. */
public class DownloadHelper {

	public static long startDownload(Context context, String url) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The saved name is the URL's last path segment without its query, so
		// ".../files/game.apk?v=2" is saved as "game.apk".
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		return manager.enqueue(request);
	}
}
