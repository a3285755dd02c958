/*
 * Lays out a spinner, a tip text and a retry button in a centred vertical column, and switches
 * among three states: loading (spinner only), tip (text and button) and hidden. showingTip records
 * whether the tip state is current, so callers can tell a failed load from a finished one. The
 * retry button only forwards the tap to whatever listener was last set.
 */
package com.baidu.platformsdk.pay.widget;

import app.util2.ResourceUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading bar of the pay centre pages: a spinner while a page loads; when loading fails, a tip
 * with a button that calls the retry listener.
 */
public class PayCenterLoadingView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView tipView;
    private final Button retryButton;
    private OnRetryListener retryListener;
    /**
     * True only between showTip and the next startLoading or finishLoading.
     */
    private boolean showingTip;

    public PayCenterLoadingView(Context context) {
        this(context, null);
    }

    /**
     * The three children are built in code rather than from a layout. The tip and button start
     * hidden, so the view first shows only the spinner.
     */
    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText(ResourceUtil.getStringByName(context, "bdp_paycenter_btn_retry"));
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on retry does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(progressBar);
        addView(tipView);
        addView(retryButton);
        tipView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public void startLoading() {
        showingTip = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    /**
     * Hides the whole bar but leaves the children's own visibility as it was; the next
     * startLoading or showTip sets them again.
     */
    public void finishLoading() {
        showingTip = false;
        setVisibility(GONE);
    }

    /**
     * An empty tip shows the default load-failure text.
     */
    public void showTip(String tip) {
        // The spinner hides while the tip and retry button show. The button appears with a custom
        // tip too, not only with the default text.
        showingTip = true;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tipView.setText(TextUtils.isEmpty(tip)
                ? ResourceUtil.getStringByName(getContext(), "bdp_paycenter_tips_load_fail") : tip);
        tipView.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
    }

    /**
     * startLoading and showTip keep whatever label was set here; nothing restores the default
     * retry text.
     */
    public void setBtnText(String text) {
        retryButton.setText(text);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public boolean isShowingTip() {
        return showingTip;
    }
}
