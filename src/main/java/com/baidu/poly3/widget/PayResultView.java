/*
 * An overlay panel that ends a pay: a centred message, a countdown title and a bottom pay button
 * sit in one FrameLayout. Every outcome goes through showResult, which adds payStatus, payChannel
 * and orderId to the extra JSON and hands code, text and JSON to PaySignManager; failures use code
 * 3, cancels code 2. After a risk step the pay is either sent again through the RetryHandler or
 * the panel closes. closeView is the only way out and, guarded by closed, runs once.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.module.staydialog.StayDialogController;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.duvip.RightInfoEntity;
import com.baidu.poly3.widget.view.CountDownTextView;
import com.baidu.poly3.wallet.PayRequest;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's result panel laid over the pay screen: it shows the loading of a pay-state query
 * or a risk step, the result of the pay, and reports that result to the pay's listener.
 */
public class PayResultView extends FrameLayout {
    /** Re-sends the pay after a passed risk step, with the step's results in the request's extras. */
    public interface RetryHandler {
        void retry(Bundle params);
    }

    boolean animationEnded;
    /**
     * channelSelector wraps this same list, so items added here are found by getSelectedItem
     * without a new selector.
     */
    final List<PayChannelItem> channelItems = new ArrayList<>();
    final ChannelSelectPopup channelSelector = new ChannelSelectPopup(channelItems);
    ProgressButton loadingView;
    RightInfoEntity rightInfo;
    private CountDownTextView payTitleTv;
    private StayDialogController stayDialogController;
    View contentContainer;
    Animation exitAnimation;
    Dialog visibleDialog;
    /**
     * dismissLoading removes any pending post of this runnable, so it cannot run after the loading
     * has ended.
     */
    final Runnable loadingTextRunnable = new LoadingTextRunnable(this);
    private final TextView messageView;
    private LoadingToast loadingToast;
    private RetryHandler retryHandler;
    /**
     * Set by the first closeView, so later calls neither replay the exit animation nor post
     * another removal.
     */
    private boolean closed;
    /**
     * While true, cancelPay reports nothing.
     */
    private boolean cancelled;
    /**
     * Never null: setUserParam swaps null for an empty bundle.
     */
    private Bundle userParam = new Bundle();

    public PayResultView(Context context) {
        this(context, null);
    }

    public PayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentContainer = this;
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Slides the panel down by its own full height, from offset 0 to 1 relative to itself,
        // over 240 ms.
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        exitAnimation.setDuration(240);
        exitAnimation.setAnimationListener(new AnimationEndListener(this));
        payTitleTv = new CountDownTextView(context);
        payTitleTv.setOnFinishListener(new CountDownFinishListener(this));
        addView(payTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        loadingView = new ProgressButton(context);
        // The click passes the live params bundle, not a copy, so a chosenChannel put by
        // refreshChannels goes with the retry; with no handler set, a click does nothing.
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryHandler != null) {
                    loadingView.setLoading(true);
                    retryHandler.retry(getUserParam());
                }
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The order's pay countdown in the title. */
    public CountDownTextView getPayTitleTv() {
        return payTitleTv;
    }

    public StayDialogController getStayDialogController() {
        // Created on first use and then kept, so every caller shares one controller.
        if (stayDialogController == null) {
            stayDialogController = new StayDialogController();
        }
        return stayDialogController;
    }

    /** Puts the chosen channel into the pay's params. */
    void refreshChannels() {
        // With nothing selected, any chosenChannel already in the params stays as it was.
        PayChannelItem selected = channelSelector.getSelectedItem();
        if (selected != null) {
            userParam.putString("chosenChannel", selected.getPayChannel());
        }
    }

    /** The pay button works once a channel is chosen. */
    void refreshPayButton() {
        // Enabled only while some item has selected equal to 1.
        loadingView.setEnable(channelSelector.getSelectedItem() != null);
        loadingView.setText("\u786e\u8ba4\u652f\u4ed8");
    }

    /** The instalment text of a Huabei instalment channel, for the statistics of its choice. */
    static String getInstallmentDesc(PayResultView view, PayChannelItem item) {
        // Gives "" for a null item; a channel whose JSON had no installmentDesc also yields "".
        return item == null ? "" : item.installmentDesc;
    }

    /** Prices the order with the chosen channel, the right and the host's marketing. */
    static void calculatePrice(PayResultView view, String rightCode, List<String> marketingDetails,
                               final CalculatePriceCallBack callBack) {
        // Works on a copy, so payChannel, rightCode and hostMarketingDetail go only into this
        // request and never into the panel's params.
        Bundle args = new Bundle(view.getUserParam());
        PayChannelItem selected = view.channelSelector.getSelectedItem();
        if (selected != null) {
            args.putString("payChannel", selected.getPayChannel());
        }
        // A null or empty rightCode is left out of the request.
        if (!TextUtils.isEmpty(rightCode)) {
            args.putString("rightCode", rightCode);
        }
        // Joined with commas: ["a", "b"] sends "a,b" and an empty list sends ""; the list must not
        // be null.
        args.putString("hostMarketingDetail", TextUtils.join(",", marketingDetails));
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getCalcPriceUrl(), PayHttpClient.toForms(args),
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // On success statusCode stays 0 and message null; a missing payMoney or
                        // reduceMoney reads as 0 through optLong.
                        CalculatePriceCallBack.Data data = new CalculatePriceCallBack.Data();
                        data.payMoney = result.optLong("payMoney");
                        data.reduceMoney = result.optLong("reduceMoney");
                        callBack.onResult(data);
                    }

                    @Override
                    public void onError(Throwable t, int code, String msg) {
                        CalculatePriceCallBack.Data data = new CalculatePriceCallBack.Data();
                        data.statusCode = code;
                        data.message = msg;
                        callBack.onResult(data);
                    }
                });
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    public void showLoading(String msg) {
        // Hiding first keeps a second showLoading from leaving the earlier toast on screen.
        hideLoading();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingToast = ToastUtil.showToast(this, params, msg, -1L);
    }

    public void hideLoading() {
        ToastUtil.dismiss(loadingToast);
        loadingToast = null;
    }

    public void dismissLoading() {
        // Removes the pending loadingTextRunnable before hiding, so nothing of this loading runs
        // later.
        removeCallbacks(loadingTextRunnable);
        hideLoading();
    }

    public void showMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * Shows and reports the pay's result: statusCode 0 paid, 2 cancelled, 3 failed; msg is the
     * text for the listener, payStatus the server's state.
     */
    public void showResult(int statusCode, String msg, String payStatus, String orderId, JSONObject extra,
                           String payChannel) {
        // A given extra is changed in place, so the caller's object gains the three keys;
        // org.json's put drops a key whose value is null.
        JSONObject result = extra == null ? new JSONObject() : extra;
        try {
            // put throws only for a null name or a non-finite number, and these names and string
            // values are neither.
            result.put("payStatus", payStatus).put("payChannel", payChannel).put("orderId", orderId);
        } catch (JSONException ignored) {
        }
        // Code 0 gets the first text; codes 2 and 3 share the second.
        showMessage(statusCode == 0 ? "\u652f\u4ed8\u6210\u529f" : "\u652f\u4ed8\u5931\u8d25");
        PaySignManager.getInstance().notifyPayResult(statusCode, msg, result);
    }

    /** A failure that ends the pay, such as an order that timed out. */
    public void showFailure(String msg, int errorCode, String payStatus, String payChannel) {
        showMessage(msg);
        try {
            // The errorCode travels in the extra JSON, with an empty orderId.
            showResult(3, msg, payStatus, "", new JSONObject().put("errorCode", errorCode), payChannel);
        } catch (JSONException ignored) {
        }
    }

    /** The pay ended without a result to show: the panel closes. */
    public void finishPay() {
        closeView();
    }

    /** A risk step ended: on error the pay fails, else it is sent again with the step's results. */
    public void onRiskResult(boolean err, PayRequest request) {
        // An error, a missing handler or a missing request each fail the pay with code 3 and close
        // the panel; otherwise the panel stays open while the pay is sent again with the step's
        // extras.
        if (err || retryHandler == null || request == null) {
            showResult(3, "risk check failed", "0", "", null, "");
            closePanel();
            return;
        }
        retryHandler.retry(request.extras);
    }

    /**
     * Closes without reporting; closePanel(true) also reports a cancel.
     */
    public void closePanel() {
        closeView();
    }

    public void resetPanel() {
        // Clears the loading and the message and shows the panel again for the next step.
        dismissLoading();
        showMessage("");
        setVisibility(VISIBLE);
    }

    /** The close of a risk dialog: the panel closes; reporting is the caller's choice. */
    public void closePanel(boolean report) {
        if (report) {
            showResult(2, "risk cancelled", "0", "", null, "");
        }
        closeView();
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The user gave up the pay at a risk dialog: it is reported as cancelled. */
    public void cancelPay() {
        // Reports code 2 but leaves the panel open; setCancelled(true) both silences this and
        // closes the panel.
        if (!cancelled) {
            showResult(2, "user cancel", "0", "", null, "");
        }
    }

    public void setCancelled(boolean cancelled) {
        // False only clears the flag; it never reopens the panel.
        this.cancelled = cancelled;
        if (cancelled) {
            closeView();
        }
    }

    /** The params of the pay this panel shows; risk steps add their results here. */
    public Bundle getUserParam() {
        return userParam;
    }

    public void setUserParam(Bundle userParam) {
        this.userParam = userParam == null ? new Bundle() : userParam;
    }

    void closeView() {
        // A second call returns here, so the exit animation and the removal happen once.
        if (closed) {
            return;
        }
        closed = true;
        dismissLoading();
        startAnimation(exitAnimation);
        // Posted to the view's queue, so it runs after this call returns and the animation has
        // started.
        post(new RemoveSelfRunnable(this));
    }

    void onExitAnimationEnd() {
        setVisibility(GONE);
    }
}
