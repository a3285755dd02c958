/*
 * Runs a bottom dialog that turns on password-free payment. start stores the request in an Intent
 * and asks the server to apply for signing. A complete reply shows the sign prompt, and the type
 * in the reply decides whether its button launches Alipay authorization or queries the server for
 * sign status. Authorization results are posted to the sign view. A server query races a 5-second
 * timeout through the shared finished flag. Every normal ending goes through finishWithResult,
 * which reports statistics, notifies PaySignManager and dismisses the dialog.
 */
package com.baidu.poly3.widget.sign;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.LoadingToastHelper;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

/**
 * 免密开通弹窗
 */
public class ApplySignDialog extends Dialog {

    public ApplySignDialog(Context context) {
        super(context, R.style.CashierSDK_CommonDialog);
        // The layout is inflated in the constructor, so the views exist before start fills them.
        initWindow();
    }

    private Activity activity;

    private String payChannel;

    private IChannelAuth channelAuth;

    private Intent intent;

    private PolyParam param;

    private Handler handler;

    /**
     * Task of the launching activity, or -1 when the Intent lacks it. After authorization this
     * task is moved back to the front.
     */
    private int taskId;

    /**
     * Shared by the server callbacks and SignTimeoutHandler. Whichever sets it first ends the
     * query round; the others then see true and do nothing.
     */
    private volatile boolean finished = false;

    private LoadingToast loadingToast;

    /**
     * Set from the applySign reply and used by both Alipay authorization and the status query.
     */
    private String signInfo;

    /**
     * Compared with SING_TO_CHANNLE to pick which listener the prompt button gets.
     */
    private String signLogicType;

    private RelativeLayout contentView;

    private ApplySignView signView;

    private ApplySignSuccessView successView;

    /**
     * Read only when the success view is first built, so showSignPrompt must set it before that
     * happens.
     */
    private String successTxt;

    View.OnClickListener closeListener = new CancelClickListener(this);

    View.OnClickListener agreeListener = new OpenChannelClickListener(this);

    View.OnClickListener channelListener = new ChannelClickListener(this);

    View.OnClickListener successListener = new SignSuccessClickListener(this);

    private void initWindow() {
        setContentView(R.layout.poly_activity_apply_sign_ability);
        initView();
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    final void startAliAuth() {
        // The click listener has already put the button into loading state, so reset undoes that
        // when Alipay is missing.
        if (!InstallUtils.isAliPayInstalled(getContext())) {
            ToastUtil.showSimple(getContext(), "未安装支付宝");
            getSignView().reset();
            return;
        }
        channelAuth.aLiAuth(activity, signInfo, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("PolySign", getClass().getSimpleName() + ":onPreSuccess");
                // The auth result is ignored once the dialog is gone, so nothing is reported after
                // a dismiss.
                if (isDialogShowing()) {
                    // Returns the launching task to the front before the result is handled.
                    bringTaskToFront();
                    handleAuthResult(result);
                    Log.d("PolySign", getClass().getSimpleName() + ":onSuccess");
                }
            }
        });
    }

    final void querySignResult() {
        // Clears the flag left by any earlier round so this query's callbacks and timeout can act.
        setFinished(false);
        Bundle bundle = new Bundle();
        bundle.putString("signInfo", signInfo);
        // Drops a pending timeout from an earlier tap before arming a new 5000 ms one. If no
        // callback arrives first, SignTimeoutHandler ends the dialog with result 1001.
        getHandler().removeMessages(1);
        getHandler().sendEmptyMessageDelayed(1, 5000);
        PolyApi.getInstance().querySignStatus(bundle, new Callback<Integer>() {
            @Override
            public void onError(Throwable throwable, int status, String responseStr) {
                // Only the first of error, success and timeout acts; the later ones find finished
                // already true.
                if (!isFinished()) {
                    setFinished(true);
                    getHandler().removeCallbacksAndMessages(1);
                    ToastUtil.showSimple(getContext(), "开通失败,请重试");
                    // The button becomes usable again so the user can retry.
                    getSignView().reset();
                }
            }

            @Override
            public void onSuccess(Integer status) {
                if (!isFinished()) {
                    getHandler().removeCallbacksAndMessages(1);
                    setFinished(true);
                    ToastUtil.showSimple(getContext(), "开通成功");
                    getSignView().setVisibility(View.GONE);
                    // paySign 0 with result 0 marks success.
                    finishWithResult(0, 0, "  sign success server");
                }
            }
        });
    }

    private void applySign() {
        // On failure parseIntent reports the result and dismisses the dialog itself.
        if (!parseIntent()) {
            return;
        }
        // The toast sits in contentView until the reply arrives, and both callbacks dismiss it.
        showLoadingToast();
        PolyApi.getInstance().applySign(param, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoadingToast();
                // signInfo, signLogicType and payChannel must all be non-empty. If any is missing,
                // the dialog ends with paySign 1 and result 1000.
                if (result == null || TextUtils.isEmpty(result.optString("signInfo"))
                        || TextUtils.isEmpty(result.optString("signLogicType"))
                        || TextUtils.isEmpty(result.optString("payChannel"))) {
                    finishWithResult(1, 1000, "server param less ");
                    return;
                }

                payChannel = result.optString("payChannel");
                signInfo = result.optString("signInfo");
                signLogicType = result.optString("signLogicType");

                showSignPrompt(result);
            }

            @Override
            public void onError(Throwable throwable, String responseStr) {
                dismissLoadingToast();
                finishWithResult(1, 1000, "server apply sign error," +
                        "msg:" + responseStr);
            }
        });
    }

    private boolean isDialogShowing() {
        return isShowing();
    }

    private void bringTaskToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) getContext()
                    .getSystemService(getContext().ACTIVITY_SERVICE);
            // MOVE_TASK_WITH_HOME also brings the home activity behind the task. Any exception is
            // printed and ignored, leaving the task where it is.
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        // Reads the values that start placed in the Intent; taskId falls back to -1.
        this.param = intent.getParcelableExtra("key_bundle");
        this.channelAuth = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        this.taskId = intent.getIntExtra("key_task_id", -1);
        // Without an auth channel this path notifies 1/1000 directly and dismisses, so no
        // statistics events are sent.
        if (channelAuth == null || intent == null) {
            PaySignManager.getInstance().notifySignResult(1, 1000, "channel auth == null",
                    null);
            finish();
            return false;
        }
        return true;
    }

    private void finish() {
        dismiss();
    }

    private void setIntent(Intent intent) {
        this.intent = intent;
    }

    private Intent getIntent() {
        return intent;
    }

    private void handleAuthResult(JSONObject result) {
        // The code field is compared with the PayStatus.AliAuth values. Success shows the success
        // view and cancel ends as a user cancel. Anything else, including a null result, resets
        // the button for another try. The view changes are posted to the sign view's queue, while
        // the toasts show at once.
        if (result != null && TextUtils.equals(result.optString("code"), PayStatus.AliAuth.SUCCESS)) {
            getSignView().post(new ShowSuccessViewTask(this));
        } else if (result != null && TextUtils.equals(result.optString("code"), PayStatus.AliAuth.CANCEL)) {
            //用户主动取消
            getSignView().post(new CancelSignTask(this));
            ToastUtil.showSimple(getContext(), "开通失败");
        } else {
            getSignView().post(new ResetSignViewTask(this));
            ToastUtil.showSimple(getContext(), "网络异常，请重试");
        }

    }

    private void showSignPrompt(JSONObject result) {
        showBackground();
        // Fetches the sign view here, so the later lazy getter returns this same instance.
        signView = findViewById(R.id.poly_apply_sign_view);
        if (result != null) {
            JSONObject signData = result.optJSONObject("signPromptData");
            if (signData == null) {
                signData = new JSONObject();
            }
            // When signPromptData is missing, the prompt texts fall back to empty strings.
            String guideTipColor = signData.optString("guideSignColor", "");
            String title = signData.optString("guideSignTitleTxt", "");
            String guideTip = signData.optString("guideSignTxt", "");
            successTxt = signData.optString("signSuccessTxt", "");
            signView.setTitle(title);
            signView.setGuideTip(guideTip, guideTipColor);
        }
        signView.setVisibility(View.VISIBLE);
        signView.getCloseView().setOnClickListener(closeListener);
        // The match ignores case. SING_TO_CHANNLE wires Alipay authorization; any other type, or
        // null, wires the server status query.
        if ("SING_TO_CHANNLE".equalsIgnoreCase(signLogicType)) {
            signView.getProgressBtn().setOnClickListener(agreeListener);
        } else {
            signView.getProgressBtn().setOnClickListener(channelListener);
        }
    }

    private void showBackground() {
        View bgView = findViewById(R.id.poly_bg);
        // Shows the backdrop at 65% opacity behind the prompt.
        bgView.setAlpha(0.65f);
        bgView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        contentView = findViewById(R.id.poly_content_view);

    }

    private void showLoadingToast() {
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingToast = LoadingToastHelper.show(contentView, loadingParams, "正在加载...", -1L);
    }

    private void dismissLoadingToast() {
        LoadingToastHelper.dismiss(loadingToast);
    }

    public Handler getHandler() {
        if (handler == null) {
            // Created on first use on the main looper, so timeout messages run on the UI thread.
            handler = new SignTimeoutHandler(this, Looper.getMainLooper());
        }
        return handler;
    }

    public ApplySignSuccessView getSuccessView() {
        // Built only once. Later calls return the same view without applying the text or listener
        // again.
        if (successView == null) {
            successView = findViewById(R.id.poly_apply_sign_success_view);
            successView.setTipText(successTxt);
            successView.getSureBtn().setOnClickListener(successListener);
        }
        return successView;
    }

    public ApplySignView getSignView() {
        if (signView == null) {
            signView = findViewById(R.id.poly_apply_sign_view);
        }
        return signView;
    }

    @Override
    public void show() {
        try {
            // The window is set to full width and pinned to the bottom of the screen each time
            // before showing.
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.getWindow().setGravity(Gravity.BOTTOM);
            // The display event is reported before showing. Any exception from the window or from
            // show is printed and swallowed.
            StatisticsReporter.onEvent(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_DIALOG)
                    .put("type", 1));
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    final void finishWithResult(int paySign, int result, String msg) {
        // paySign 0 counts as success. Any other value is reported as the cancel event, including
        // server errors and timeouts.
        if (paySign == 0) {
            StatisticsReporter.onEvent(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_SUCCESS)
                    .put("type", 1));
        } else {
            StatisticsReporter.onEvent(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_CANCEL)
                    .put("type", 1));
        }
        // The TYPE_PAY events are flushed before the result is passed on and the dialog is
        // dismissed.
        StatisticsReporter.flush("TYPE_PAY");
        PaySignManager.getInstance().notifySignResult(paySign, result, msg, null);
        finish();
    }

    /**
     * The Intent only carries values inside this dialog and is never started. The Intent and
     * activity must be set before applySign, because parseIntent and startAliAuth read them. show
     * is called after applySign has started the request.
     */
    public static void start(Activity activity, PolyParam param, IChannelAuth channelAuth) {
        ApplySignDialog dialog = new ApplySignDialog(activity);
        Intent intent = new Intent();
        intent.putExtra("key_bundle", param);
        intent.putExtra("key_auth_channel", channelAuth);
        intent.putExtra("key_task_id", activity.getTaskId());
        dialog.setIntent(intent);
        dialog.setActivity(activity);
        dialog.applySign();
        dialog.show();
    }

}
