/*
 * Runs a payment-ability sign flow. onCreate reads the PolyParam and IChannelAuth extras, shows a
 * loading toast, and asks the server through applySign for signInfo, signLogicType and payChannel.
 * With these it shows ApplySignView, whose action button gets one of two listeners chosen by
 * signLogicType. startAliPayAuth opens an auth activity, and requestOpenSign calls the server
 * directly. Results reach PaySignManager.notifySignResult, mostly through finishWithResult, which
 * also finishes the activity. Two volatile flags coordinate the asynchronous paths: requestDone
 * lets only the first of response or timeout act, and aliPayErrorClose marks an auth screen opened
 * without an OK result yet.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyHttpApi;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.AgreeNoPwdPayAuthActivity;
import com.baidu.poly3.widget.sign.ApplySignSuccessView;
import com.baidu.poly3.widget.sign.ApplySignView;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.LoadingToastManager;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

public class PolyApplySignActivity extends Activity {

    /**
     * Root container that hosts the loading toast; bound in initView.
     */
    private RelativeLayout contentView;
    private PolyParam polyParam;
    /**
     * Server-issued string set in applySign; it is sent back in requestOpenSign and passed to the
     * auth activity.
     */
    private String signInfo;
    /**
     * Text for the success panel, taken from signPromptData's signSuccessTxt and read once, when
     * the success view is first bound.
     */
    private String successTip;
    private String payChannel;
    /**
     * Chooses the action button's listener in showSignView, compared case-insensitively against
     * SING_TO_CHANNLE.
     */
    private String signLogicType;
    private IChannelAuth channelAuth;
    private ApplySignView applySignView;
    private ApplySignSuccessView successView;
    private LoadingToast loadingToast;
    /**
     * Set once the open-sign request is settled by a response or by the timeout message. It is
     * volatile so a write on one thread is seen by reads on another.
     */
    private volatile boolean requestDone = false;
    /**
     * True from the launch of the auth activity until an OK result clears it; the delayed check
     * posted in onRestart treats a flag that is still true as an auth that returned no result.
     */
    private volatile boolean aliPayErrorClose = false;
    /**
     * Created lazily by getHandler and set to null in onDestroy.
     */
    private Handler handler;
    /**
     * Created with the activity and attached later: this one in getSuccessView, the other three in
     * showSignView.
     */
    View.OnClickListener successSureListener = new SignSuccessClickListener(this);
    View.OnClickListener closeListener = new SignCancelClickListener(this);
    View.OnClickListener signToChannelListener = new AgreeOnClickListener(this);
    View.OnClickListener signFallbackListener = new AgreeOffClickListener(this);

    private void dismissLoadingToast() {
        LoadingToastManager.dismiss(loadingToast);
    }

    private boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * With no channel auth extra, it reports failure 1/1000 directly to PaySignManager and calls
     * finish.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        polyParam = intent.getParcelableExtra("key_bundle");
        channelAuth = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        if (channelAuth == null) {
            PaySignManager.getInstance().notifySignResult(1, 1000, "channel auth == null", null);
            finish();
        }
    }

    private void showMaskBackground() {
        View maskView = findViewById(R.id.poly_bg);
        // The 0.65 alpha dims the content behind the sign panel.
        maskView.setAlpha(0.65F);
        maskView.setVisibility(View.VISIBLE);
    }

    private void showLoadingToast() {
        // A duration of -1 keeps the toast until dismissed.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingToast = LoadingToastManager.show(contentView, layoutParams, "\u6b63\u5728\u52a0\u8f7d...", -1L);
    }

    /**
     * Package-visible, so other classes in this package can call it. It opens
     * AgreeNoPwdPayAuthActivity with request code 2, and the OK result arrives in
     * onActivityResult.
     */
    final void startAliPayAuth() {
        // Without the Alipay app, a toast is shown, the sign view is reset and the auth flag stays
        // unset.
        if (!InstallUtils.isAliPayInstalled(this)) {
            ToastUtil.showSimple(this, "\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d");
            getSignView().reset();
            return;
        }
        startActivityForResult(AgreeNoPwdPayAuthActivity.createIntent(this, payChannel, signInfo, channelAuth, getTaskId(), successTip, "SOURCE_SIGN_ABILITY"), 2);
        // The flag is raised after the launch, and only an OK result in onActivityResult lowers
        // it, so a return without one is caught by the check posted in onRestart.
        setAliPayErrorClose(true);
    }

    /**
     * Calls the server to open the sign directly while a 5 s timeout message waits on the handler;
     * SignTimeoutHandler fails the flow if no response comes first.
     */
    final void requestOpenSign() {
        // Cleared first so that a settled state from a previous attempt does not block this
        // request's callbacks.
        setRequestDone(false);
        Bundle bundle = new Bundle();
        bundle.putString("signInfo", signInfo);
        // Removing any pending message 1 before posting keeps at most one timeout queued, so
        // repeated taps do not stack timers.
        getHandler().removeMessages(1);
        getHandler().sendEmptyMessageDelayed(1, 5000L);
        PolyHttpApi.getInstance().openSign(bundle, new Callback<Integer>() {
            @Override
            public void onError(Throwable th, int i, String str) {
                // Only the first of error, success or timeout acts; anything arriving later sees
                // requestDone and does nothing.
                if (!isRequestDone()) {
                    setRequestDone(true);
                    getHandler().removeCallbacksAndMessages(1);
                    ToastUtil.showSimple(PolyApplySignActivity.this, "\u5f00\u901a\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    // On error the sign view is reset and the activity stays open.
                    getSignView().reset();
                }
            }

            @Override
            public void onSuccess(Integer num) {
                if (!isRequestDone()) {
                    getHandler().removeCallbacksAndMessages(1);
                    setRequestDone(true);
                    ToastUtil.showSimple(PolyApplySignActivity.this, "\u5f00\u901a\u6210\u529f");
                    getSignView().setVisibility(View.GONE);
                    // Success finishes with result code 0 and sub code 0.
                    finishWithResult(0, 0, "  sign success server");
                }
            }
        });
    }

    /**
     * Fetches sign parameters for polyParam. An error, or a reply missing any of signInfo,
     * signLogicType or payChannel, ends the flow through finishWithResult with codes 1 and 1000.
     */
    private void applySign() {
        PolyHttpApi.getInstance().applySign(polyParam, new Callback<JSONObject>() {
            @Override
            public void onError(Throwable th, String str) {
                // The loading toast is dismissed first on both the error and the success path.
                dismissLoadingToast();
                finishWithResult(1, 1000, "server apply sign error,msg:" + str);
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                dismissLoadingToast();
                if (jSONObject == null || TextUtils.isEmpty(jSONObject.optString("signInfo")) || TextUtils.isEmpty(jSONObject.optString("signLogicType")) || TextUtils.isEmpty(jSONObject.optString("payChannel"))) {
                    finishWithResult(1, 1000, "server param less ");
                    return;
                }
                payChannel = jSONObject.optString("payChannel");
                signInfo = jSONObject.optString("signInfo");
                signLogicType = jSONObject.optString("signLogicType");
                showSignView(jSONObject);
            }
        });
    }

    /**
     * Fills the sign panel from the server JSON and wires its close button and its action button.
     */
    private void showSignView(JSONObject jSONObject) {
        showMaskBackground();
        applySignView = findViewById(R.id.poly_apply_sign_view);
        if (jSONObject != null) {
            JSONObject optJSONObject = jSONObject.optJSONObject("signPromptData");
            // Without signPromptData the prompt texts fall back to empty strings.
            if (optJSONObject == null) {
                optJSONObject = new JSONObject();
            }
            // optString with a default returns that default for a missing key, so each text is
            // empty when signPromptData lacks it.
            String optString = optJSONObject.optString("guideSignColor", "");
            String optString2 = optJSONObject.optString("guideSignTitleTxt", "");
            String optString3 = optJSONObject.optString("guideSignTxt", "");
            successTip = optJSONObject.optString("signSuccessTxt", "");
            applySignView.setTitle(optString2);
            applySignView.setGuideTip(optString3, optString);
        }
        applySignView.setVisibility(View.VISIBLE);
        applySignView.getCloseView().setOnClickListener(closeListener);
        // Any signLogicType other than SING_TO_CHANNLE (ignoring case), including an empty one,
        // gets signFallbackListener.
        applySignView.getProgressBtn().setOnClickListener("SING_TO_CHANNLE".equalsIgnoreCase(signLogicType) ? signToChannelListener : signFallbackListener);
    }

    private void initView() {
        contentView = findViewById(R.id.poly_content_view);
        showLoadingToast();
    }

    /**
     * The handler is bound to the main looper, so the timeout message runs on the UI thread, where
     * it can show toasts and finish the activity.
     */
    public Handler getHandler() {
        // Recreated on demand if onDestroy has already cleared it.
        if (this.handler == null) {
            this.handler = new SignTimeoutHandler(this, Looper.getMainLooper());
        }
        return this.handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only request code 2 with RESULT_OK counts; a cancel leaves the error flag set for
        // the restart check.
        if (2 == requestCode && Activity.RESULT_OK == resultCode) {
            Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onActivityResult");
            setAliPayErrorClose(false);
            handleAliPayResult(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.poly_activity_apply_sign_ability);
        // Extras are read before applySign, which sends polyParam to the server.
        readIntentExtras();
        initView();
        applySign();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onDestroy");
        // Removing message 1 stops a pending timeout from reporting a failure after the activity
        // is destroyed.
        getHandler().removeMessages(1);
        handler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onPause");
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        Log.d("PolySign", PolyApplySignActivity.class.getSimpleName() + ":onRestart");
        // onActivityResult runs later in the restart sequence, before onResume, so the 200 ms
        // delay lets an OK result clear the flag before AliPayResultCheckRunnable reads it. The
        // first call here also binds the success view.
        getSuccessView().postDelayed(new AliPayResultCheckRunnable(this), 200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onStop");
    }

    /**
     * The empty body swallows the back key, so Back never leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Binds only once: the tip text and button listener are set on the first call, using whatever
     * successTip held at that moment.
     */
    public ApplySignSuccessView getSuccessView() {
        if (successView == null) {
            successView = findViewById(R.id.poly_apply_sign_success_view);
            successView.setTipText(successTip);
            successView.getSureBtn().setOnClickListener(successSureListener);
        }
        return successView;
    }

    /**
     * Looked up lazily, so callers get the view whether or not showSignView has bound the field
     * yet.
     */
    public ApplySignView getSignView() {
        if (applySignView == null) {
            applySignView = findViewById(R.id.poly_apply_sign_view);
        }
        return applySignView;
    }

    public void setAliPayErrorClose(boolean z) {
        aliPayErrorClose = z;
    }

    public boolean isRequestDone() {
        return requestDone;
    }

    public boolean isAliPayErrorClose() {
        return aliPayErrorClose;
    }

    /**
     * Maps the auth result extra: 0 shows the success panel, and any other value, including -1
     * when the extra is absent, resets the sign view and shows a toast. A null intent or a
     * finishing activity is ignored. runOnUiThread runs at once here because onActivityResult is
     * already on the UI thread.
     */
    private void handleAliPayResult(Intent intent) {
        if (intent != null && isActivityAlive()) {
            int intExtra = intent.getIntExtra("result_key_ali_sign_result", -1);
            if (intExtra == 0) {
                runOnUiThread(new ShowSignSuccessRunnable(this));
            } else if (2 == intExtra) {
                runOnUiThread(new NetworkErrorResetRunnable(this));
                ToastUtil.showSimple(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
            } else {
                runOnUiThread(new FailureResetRunnable(this));
                ToastUtil.showSimple(this, "\u5f00\u901a\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    }

    /**
     * In the shown calls, resultCode is 0 for success and 1 for failure. The subCode tells the
     * failure paths apart: 1000 for applySign problems, 1001 for the timeout, 1002 for the restart
     * check.
     */
    final void finishWithResult(int resultCode, int subCode, String resultDesc) {
        PaySignManager.getInstance().notifySignResult(resultCode, subCode, resultDesc, null);
        finish();
    }

    public void setRequestDone(boolean z) {
        requestDone = z;
    }
}
