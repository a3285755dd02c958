/*
 * A Handler that calls onTick on its target at a fixed interval while running. It holds the target
 * only weakly, so the target can be collected; once it is gone, ticks stop rescheduling.
 */
package app.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Repeating tick handler that holds its target weakly.
 * @param <T>  type of the target object
 */

public abstract class TimedTickHandler<T> extends Handler {
    public long intervalMillis = 1000;
    public boolean running;
    public int tick = 0;

    public boolean isRunning() {
        return running;
    }

    public abstract void onTick(T t, int tick);
    public abstract void onStart(T t);
    public abstract void onStop(T t);

    public WeakReference<T> target;

    public TimedTickHandler(T  view) {
        this.target = new WeakReference<T>(view);
    }

    public void start() {
        final T view = target.get();
        if (null == view) {
            return ;
        }
        running = true;
        // The first tick is sent one interval after start, carrying the current tick field in
        // arg1.
        sendMessageDelayed(obtainMessage(0, tick, 0), intervalMillis);
        onStart(view);
    }

    public void stop() {
        running = false;
        // Removing what=0 drops the pending tick even when the target is already gone.
        removeMessages(0);
        final T view = target.get();
        if (null == view) {
            return ;
        }
        onStop(view);
    }
    @Override
    public void handleMessage(Message msg) {
        final T view = target.get();
        if (null == view) {
            return;
        }

        if (! running) {
            return;
        }
        // arg1++ passes the current count to onTick and then raises it on the message, so the copy
        // scheduled next carries count+1. From a fresh start the ticks go 0, 1, 2.
        onTick(view, msg.arg1++);
        Message next = obtainMessage();
        next.copyFrom(msg);
        sendMessageDelayed(next, intervalMillis);
    }
}
