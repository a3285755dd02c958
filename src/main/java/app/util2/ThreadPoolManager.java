/*
 * Runs background work on one shared pool and posts UI work to a main-looper Handler. The static
 * block sizes the pool from the CPU count: 8 CPUs give min(7,4)=4 core threads and 17 maximum,
 * while 2 CPUs give max(2,1)=2 core threads and 5 maximum.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    public static final String TAG;
    public static final int cpuCount;
    public static final int corePoolSize;
    public static final int maxPoolSize;
    public static final BlockingQueue<Runnable> workQueue;
    public static final ThreadPoolExecutor executor;
    public static Handler mainHandler;

    public static void execute(Runnable command) {
        // Warns when the 128-slot queue is full or the pool is shut down, and drops the task only
        // when it is shut down.
        try {
            // 线程池爆满报警
            if (executor.getQueue().size() == 128 || executor.isShutdown()) {
                Logger2.log(TAG, "线程池爆满警告，请查看是否开启了过多的耗时线程");
                if (executor.isShutdown()) {
                    return;
                }
            }

            // Threads beyond the core start only once the queue is full; past the maximum, the
            // default policy rejects the task, and the catch prints the trace, so the task is
            // dropped.
            executor.execute(command);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static String namePrefix = "BdThread";
        /**
         * Static, so the numbering that starts at 1 is shared by every factory instance.
         */
        private static final AtomicInteger threadNumber = new AtomicInteger(1);

        final public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + " # " + threadNumber.getAndIncrement());
        }
    }

    static {
        mainHandler = new Handler(Looper.getMainLooper());

        TAG = ThreadPoolManager.class.getName();

        cpuCount = Runtime.getRuntime().availableProcessors();

        // At least 2 and at most 4 core threads, preferably one less than the CPU count
        corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        maxPoolSize = cpuCount * 2 + 1;
        workQueue = new LinkedBlockingQueue<>(128);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L, TimeUnit.SECONDS, workQueue, new NamedThreadFactory());
        // Core threads also end after 30 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }
}
