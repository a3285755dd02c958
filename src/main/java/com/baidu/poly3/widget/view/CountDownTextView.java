/*
 * Displays a countdown as mm:ss, refreshing once a second from a deadline kept in uptime
 * milliseconds, and calls the finish listener once when it reaches zero. start sets the deadline
 * and runs the first tick at once; isCountDown and getLaveMinute read the same deadline.
 */
package com.baidu.poly3.widget.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/** The pay panel's title counting down the order's remaining pay time as mm:ss. */
public class CountDownTextView extends TextView {
    public interface OnFinishListener {
        void onCountDownFinish();
    }

    private long endTime;
    private boolean counting;
    private OnFinishListener finishListener;

    /**
     * Each tick recomputes from endTime instead of counting down a stored value, so a late tick
     * does not make the display drift.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                counting = false;
                setText("00:00");
                if (finishListener != null) {
                    finishListener.onCountDownFinish();
                }
                return;
            }
            // Rounds up to whole seconds: 61001 ms left gives 62, shown as 01:02, and 500 ms shows
            // 00:01 rather than 00:00.
            long seconds = (left + 999) / 1000;
            setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    public void start(long millis) {
        // Drops any pending tick so a restart does not run two tick chains; a zero or negative
        // millis shows 00:00 and calls the listener before start returns.
        removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + millis;
        counting = true;
        tick.run();
    }

    public boolean isCountDown() {
        return counting;
    }

    /** The minutes left, rounded up. */
    public long getLaveMinute() {
        long left = Math.max(0, endTime - SystemClock.uptimeMillis());
        // Rounds up: 60001 ms left gives 2 minutes; before any start endTime is 0, so the result
        // is 0.
        return (left + 59999) / 60000;
    }
}
