/*
 * Runs ActivityConfig preloading, either on the caller's thread or queued on a shared
 * single-thread executor, so queued preloads run one at a time in submission order.
 */
package app.sdk.request;

import app.pay.activity.ActivityConfig;
import app.util2.ExecutorFactory;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class ChannelTask {

    public static ExecutorService executor = ExecutorFactory.newSingleThreadExecutor();

    public void submitLoad(final Context context) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                loadChannel(context);
            }
        });
    }

    public final void loadChannel(Context context) {
        new ActivityConfig().preload(context);
    }
}
