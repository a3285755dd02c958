/*
 * All show variants end in the private showToast with LENGTH_SHORT, except showLong, which passes
 * LENGTH_LONG.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The platform's toast helper; a call from another thread shows the toast on the main thread.
 */
public class ToastUtil2 {

	public static void show(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int stringId) {
		// The string id is resolved on the calling thread, before any hand-off to the main thread.
		show(context, context.getString(stringId));
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showLong(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	private static void showToast(final Context context, final CharSequence text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		// Off the main thread, a new Handler on the main looper posts the toast, so the call
		// returns before the toast shows.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
