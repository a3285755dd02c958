/*
 * Builds executors: a cached pool that adds threads on demand, and a one-thread executor with a
 * bounded queue.
 */
package app.util2;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
	public static ExecutorService newCachedExecutor() {
		return Executors.newCachedThreadPool();
	}

	public static ExecutorService newSingleThreadExecutor() {
		// Holds up to 1000 waiting tasks; when full, DiscardOldestPolicy drops the oldest queued
		// one to admit the new task, and from Gingerbread the idle thread ends after 60 seconds.
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(1000), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			threadPoolExecutor.allowCoreThreadTimeOut(true);
		}
		return threadPoolExecutor;
	}
}
