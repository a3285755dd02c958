/*
 * Centered vertical container holding one LoadingIndicator. startLoading and hideLoading change
 * its visibility and the indicator's animation together. AutoSignView starts it in showPanel and
 * hides it in resetSignButton.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class SignLoadingView extends LinearLayout {

    private LoadingIndicator loadingView;

    public SignLoadingView(Context context) {
        this(context, null);
    }

    public SignLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so both inflation and code creation build the
     * indicator.
     */
    public SignLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        loadingView = new LoadingIndicator(getContext());
        addView(loadingView);
    }

    public void hideLoading() {
        setVisibility(GONE);
        loadingView.stopLoading();
    }


    public void startLoading() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }
}
