/*
 * Single shared Handler on the main looper, so anything posted through it runs on the main thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {
	public static final MainHandler instance = new MainHandler();

	public MainHandler() {
		super(Looper.getMainLooper());
	}

	public static final MainHandler getInstance() {
		return instance;
	}
}
