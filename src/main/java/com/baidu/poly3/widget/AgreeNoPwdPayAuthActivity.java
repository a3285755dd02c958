/*
 * Hosts a sign-up flow for password-free payment. createIntent packs the channel, sign URL,
 * serializable auth channel, invoker task id, success text and sign source into extras that
 * onCreate reads back under the same keys. onCreate then sets up the views, with the result layout
 * hidden, and starts authorisation through the auth channel. When the single result callback
 * arrives, handleAuthResult either returns a numeric result to the caller for the
 * "SOURCE_SIGN_ABILITY" source, or reports statistics and shows success or a failure toast. The
 * back key is blocked, so the screen closes only through the known button or those result paths.
 */
package com.baidu.poly3.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.appcontext.PolyGlobals;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.statistics.ActionDescription;
import com.baidu.poly3.statistics.PayStatus;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

public class AgreeNoPwdPayAuthActivity extends Activity implements View.OnClickListener {

    View resultLayout;

    private String payChannel;
    private String signUrl;
    private String successText;
    private String signSource;
    private IChannelAuth authChannel;
    private int taskId;

    /**
     * The auth channel goes in as a Serializable extra and comes back through
     * getSerializableExtra, so its implementation must be serializable; the key strings must match
     * those read in onCreate.
     */
    public static Intent createIntent(Context context, String payChannel, String signUrl, IChannelAuth authChannel, int taskId,
                                      String successText, String signSource) {
        Intent intent = new Intent(context, AgreeNoPwdPayAuthActivity.class);
        intent.putExtra("key_pay_channel", payChannel);
        intent.putExtra("key_sign_url", signUrl);
        intent.putExtra("key_auth_channel", authChannel);
        intent.putExtra("key_invoker_task_id", taskId);
        intent.putExtra("key_sign_success_txt", successText);
        intent.putExtra("key_sign_source", signSource);
        return intent;
    }

    private void initViews() {
        resultLayout = findViewById(R.id.poly_sdk_layout_agree_result);
        TextView tvSuccessText = findViewById(R.id.poly_notice_dialog_tips);
        // Without a success text, the layout's own default text stays.
        if (!TextUtils.isEmpty(successText)) {
            tvSuccessText.setText(successText);
        }

        resultLayout.setVisibility(View.GONE);

        findViewById(R.id.poly_notice_known_single_btn).setOnClickListener(this);
    }

    /**
     * False once finish has been called, which lets late callbacks see that the screen is closing.
     */
    private boolean isAlive() {
        return !this.isFinishing();
    }

    /**
     * moveTaskToFront with MOVE_TASK_WITH_HOME raises the caller's task; any exception it throws,
     * e.g. with the -100 default id, is printed and swallowed so finishing still goes ahead.
     */
    private void bringInvokerTaskToFront() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAuth() {
        // Without a channel or sign URL the activity finishes at once and sets no result.
        if (authChannel == null || TextUtils.isEmpty(signUrl)) {
            finish();
            return;
        }
        if (!isAlive()) {
            finish();
            return;
        }
        // Only onSuccess is overridden; success, cancel and other outcomes all arrive as the
        // "code" field of the JSON.
        authChannel.aLiAuth(AgreeNoPwdPayAuthActivity.this, signUrl, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("PolySign", getClass().getSimpleName() + ":onPreSuccess");

                // A callback that arrives after finish is ignored entirely, including the task
                // switch.
                if (!isAlive()) {
                    return;
                }

                //不管成功还是失败，把宿主refer task推到顶部
                bringInvokerTaskToFront();
                handleAuthResult(jsonObject);
                Log.d("PolySign", getClass().getSimpleName() + ":onSuccess");
            }
        });
    }

    /**
     * Codes map as follows: success gives 0, cancel gives 1 and anything else, including a null
     * JSON, gives 2 for the "SOURCE_SIGN_ABILITY" source, compared ignoring case; e.g. a cancel
     * code with source "source_sign_ability" finishes with result 1, while other sources report
     * statistics and toast.
     */
    private void handleAuthResult(JSONObject jsonObject) {
        if (jsonObject != null && TextUtils.equals(jsonObject.optString("code"), PayStatus.AliAuth.SUCCESS)) {
            if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(signSource)) {
                finishWithResult(0);
            } else {
                StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_SUCCESS));
                // The success task gets this activity and is run through runOnUiThread because the
                // callback thread is not fixed here.
                runOnUiThread(new SignSuccessTask(this));
            }
        } else if (jsonObject != null && TextUtils.equals(jsonObject.optString("code"), PayStatus.AliAuth.CANCEL)) {
            if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(signSource)) {
                finishWithResult(1);
            } else {
                StatisticsReporter.report(new StatisticsEvent(ActionDescription.NO_PWD_PAY_AGREE_RESULT_CANCEL));
                failAndFinish();
                ToastUtil.showSimple(this, "开通失败，请重试");
            }
        } else {
            if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(signSource)) {
                finishWithResult(2);
            } else {
                // For non-success, non-cancel results no statistics event is reported, unlike the
                // success and cancel branches.
                failAndFinish();
                ToastUtil.showSimple(this, "网络异常，请重试");
            }
        }
    }

    /**
     * The result code always comes back with RESULT_OK, so callers must read the
     * "result_key_ali_sign_result" extra to tell success, cancel and failure apart.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("result_key_ali_sign_result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.poly_notice_known_single_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The global app context is set before layout and auth so that code running later can use
        // it.
        PolyGlobals.setAppContext(getApplicationContext());

        setContentView(R.layout.activity_guide_agree_no_pwd_pay);

        Intent params = getIntent();
        payChannel = params.getStringExtra("key_pay_channel");
        signUrl = params.getStringExtra("key_sign_url");
        authChannel = (IChannelAuth) params.getSerializableExtra("key_auth_channel");
        // -100 is the fallback task id when the caller passes none; bringInvokerTaskToFront still
        // tries it.
        taskId = params.getIntExtra("key_invoker_task_id", -100);
        successText = params.getStringExtra("key_sign_success_txt");
        signSource = params.getStringExtra("key_sign_source");
        initViews();
        // initViews must come first because startAuth may finish the activity right away.
        startAuth();
    }

    /**
     * Raises the invoker's task before finishing, so the user returns to the calling app rather
     * than whatever lay beneath.
     */
    public void failAndFinish() {
        bringInvokerTaskToFront();
        finish();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * The lifecycle overrides here only log under the PolySign tag after calling super.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.info("PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onStop");
    }
}
