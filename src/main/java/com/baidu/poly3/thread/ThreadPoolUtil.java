/*
 * Runs tasks on one shared cached thread pool.
 */
package com.baidu.poly3.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so tasks run concurrently in no
     * set order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
