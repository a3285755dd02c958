/*
 * TextView that animates a displayed price from its current text to a new amount. setShowPrice
 * parses the current text, derives a duration from the gap, and starts a float ValueAnimator.
 * RunTextUpdateListener formats each frame to two decimals, and RunTextAnimatorListener pins the
 * end to the exact target text.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.PriceUtil;

import java.text.DecimalFormat;

public class RunTextView extends TextView {

    DecimalFormat formatter;

    private final int thresholdMs = 750;

    private final int maxDurationMs = 1500;

    ValueAnimator animator;

    long animStartTime;

    String tag = "RunTextVIew";

    private void initFormatter() {
        formatter = new DecimalFormat("0.00");
    }

    public RunTextView(Context context) {
        super(context);
        initFormatter();
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFormatter();
    }

    public RunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFormatter();
    }

    /**
     * end() jumps the running animation to its end, which runs onAnimationEnd and sets the
     * previous target text, so the next animation starts from that value.
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * Empty text or any parse failure yields 0.
     */
    private long parsePrice(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        try {
            return PriceUtil.parseAmount(text);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setShowPrice(long targetPrice) {
        cancelAnimation();

        String fromText = getText().toString();
        String toText = PriceUtil.formatAmount(targetPrice);
        long currentPrice = parsePrice(fromText);
        if (targetPrice == currentPrice) {
            setText(PriceUtil.formatAmount(targetPrice));
            return;
        }

        // The duration in ms comes from the amount gap. Up to 750 it is doubled, so 300 gives 600
        // ms and 750 gives 1500 ms; above 750 it is capped at 1500 ms.
        long duration = Math.abs(targetPrice - currentPrice);
        if (duration > thresholdMs) {
            duration = maxDurationMs;
        } else {
            duration *= 2;
        }
        // If either text is not a plain number, Float.valueOf throws and the target is shown
        // without animation.
        try {
            startAnimation(duration, fromText, toText);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(tag, e.getMessage());
            setText(toText);
        }
    }

    private void startAnimation(long duration, String startProcValue, String endProcValue) {
        animator = ValueAnimator.ofFloat(Float.valueOf(startProcValue), Float.valueOf(endProcValue));
        animator.setDuration(duration);
        animator.addListener(new RunTextAnimatorListener(this, endProcValue));
        animator.addUpdateListener(new RunTextUpdateListener(this));
        animator.start();
    }
}
