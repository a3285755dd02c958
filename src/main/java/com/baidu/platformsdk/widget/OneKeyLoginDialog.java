/*
 * Non-cancelable dialog for one-tap login to the phone number set by setText. The login button
 * starts the passport SDK's one-key flow only after the privacy checkbox is ticked or a
 * PrivacyConfirmDialog is agreed to. On success the dialog is dismissed and doBaiduLogin sends the
 * current session to AccountApi.startSmsRequest, then routes the result code through vc. Failure
 * shows a toast and runs the listener given to setButtonA. phone and listener are read when
 * onInflateView builds the views, so set them before that; listener is read again on failure.
 */
package com.baidu.platformsdk.widget;

import app.util.HexDigest;
import app.util.PrefsStore;
import app.util2.Logger2;
import app.util2.ToastUtil2;
import app.res.ResourceIds;
import app.ui.widget.AccountForbiddenHelper;
import app.ui.widget.ClickableTextHelper;
import app.ui.widget.DialogCallback;
import app.ui.widget.SpanClickListener;
import app.account.AccountApi;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;
import app.ui.controller.Controller;
import account.login.LoginBaiduController;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.utils.SapiUtils;

public class OneKeyLoginDialog extends BaseDialog {

    public static final String TAG = "OneKeyLoginDialog";
    public TextView loginPhoneNum;
    public View oneBtnLogin;
    public String phone;
    public View otherLoginMethodBtn;
    /**
     * Client sign given to the constructor; machiningSignWithCuid transforms it before each
     * one-key login call.
     */
    public String sign;
    /**
     * Controller that shows and hides the loading indicator, is handed to PrivacyConfirmDialog and
     * receives the final login result.
     */
    public Controller vc;
    public View.OnClickListener listener;
    public CheckBox cbPrivacy;
    public TextView tvPrivacy;

    public OneKeyLoginDialog(Context context, String clientSign, Controller loginCallback) {
        super(context);

        this.setCancelable(false);
        sign = clientSign;
        this.vc = loginCallback;
    }

    /**
     * Second step after one-key success: reads bduss, username and uid from the current session
     * and passes them to AccountApi.startSmsRequest. A loading indicator is shown through vc until
     * the callback arrives.
     */
    private void doBaiduLogin() {
        vc.showLoading(ResourceIds.getStringId(getContext(), "bdp_dialog_loading_login"));

        SapiAccount account = SapiAccountManager.getInstance().getSession();
        String bduss = account.bduss;
        final String username = account.username;

        final String thisUid = account.uid;

        AccountApi.startSmsRequest(getContext(), username, bduss, thisUid, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object obj) {
                // Records a performance tag with id 204 whose state is true only for result code
                // 0; it is enqueued before any branching, so every result is recorded.
                TagUploader.enqueue(getContext(),
                        PerformanceTag.create2(204)
                                .withState(resultCode == 0));
                vc.hideLoading();
                if (resultCode == 0) {
                    Context context = getContext();
                    ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.LOGIN_SUCCESS));
                    ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.ONEKEY_LOGIN_SUCCESS));
                    // Written only on success; the failure branches leave this preference
                    // untouched.
                    PrefsStore.getInstance(context).putInt("bdp_auto_login_action", 101);
                    vc.finishWithResultAndClose(0, context.getString(ResourceIds.getStringId(context,
                            "bdp_passport_login")), null);
                } else if (resultCode == 95) {
                    // Code 95 passes resultDesc to AccountForbiddenHelper with a callback that
                    // does nothing. 80030 shows LoginBaiduController's dialog for this username.
                    // Every other non-zero code is shown as a toast with resultDesc.
                    AccountForbiddenHelper.showAccountForbidden(getContext(), resultDesc, new DialogCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                } else if (resultCode == 80030) {
                    LoginBaiduController.showForbiddenDialog(getContext(), username);
                } else {
                    ToastUtil2.show(getContext(), resultDesc);
                }
            }
        });
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View layout = inflater.inflate(ResourceIds.getLayoutId(context,
                "bdp_view_account_one_key_login"), null);
        otherLoginMethodBtn = layout.findViewById(ResourceIds.getViewId(context, "other_login_method"));
        loginPhoneNum = (TextView) layout.findViewById(ResourceIds.getViewId(context, "login_phone_num"));
        oneBtnLogin = layout.findViewById(ResourceIds.getViewId(context, "one_btn_login"));
        tvPrivacy = (TextView) layout.findViewById(ResourceIds.getViewId(context, "tv_login_privacy"));
        cbPrivacy = (CheckBox) layout.findViewById(ResourceIds.getViewId(context, "cb_privacy_agree"));

        // On API 28 and above, when a window exists, lets the dialog lay out into the display
        // cutout along the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Read once here: a listener set through setButtonA after inflation is not attached to the
        // button, though onFail still uses the field.
        if (listener != null) {
            otherLoginMethodBtn.setOnClickListener(listener);
        }
        // phone is copied now; later setText calls do not update the number on screen.
        loginPhoneNum.setText(phone);
        oneBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box opens PrivacyConfirmDialog instead. Agreeing there starts the
                // same login with sign; refusing does nothing and leaves this dialog open.
                if (cbPrivacy.isChecked()) {
                    oneKeyLogin(sign);
                } else {
                    PrivacyConfirmDialog privacyConfirmDialog = new PrivacyConfirmDialog(context, vc, new PrivacyConfirmDialog.OnClickPrivacyDialogListener() {
                        @Override
                        public void onAgree() {
                            oneKeyLogin(sign);
                        }

                        @Override
                        public void onDisAgree() {

                        }
                    });
                    privacyConfirmDialog.show();
                }
            }
        });
        initPrivacyView();
        return layout;
    }

    /**
     * Builds the agreement line from plain text and three clickable spans, each opening its
     * agreement page in FullWebViewActivity.
     */
    public void initPrivacyView() {

        SpannableStringBuilder ssb = new SpannableStringBuilder("请您阅读并同意 ");
        ClickableTextHelper.appendClickableText(ssb, "示例用户协议", Color.parseColor("#3388FF"), new SpanClickListener() {
            @Override
            public void onclick(View view) {
                FullWebViewActivity.show(getContext(), "https://agreements.example/static/agreementUser.html", true);
            }
        });
        ssb.append(" 和 ");

        ClickableTextHelper.appendClickableText(ssb, "隐私政策", Color.parseColor("#3388FF"), new SpanClickListener() {
            @Override
            public void onclick(View view) {
                FullWebViewActivity.show(getContext(), "https://agreements.example/static/agreementPrivacy.html", true);
            }
        });
        ssb.append(" 及 ");

        ClickableTextHelper.appendClickableText(ssb, "儿童个人信息保护声明", Color.parseColor("#3388FF"), new SpanClickListener() {
            @Override
            public void onclick(View view) {
                FullWebViewActivity.show(getContext(), "https://agreements.example/static/agreementChildren.html", true);
            }
        });

        tvPrivacy.setText(ssb);
        // LinkMovementMethod is what lets the TextView pass taps to the clickable spans; the
        // transparent highlight color stops a tapped span from getting a coloured background.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(Color.parseColor("#00000000"));

    }

    /**
     * The click is reported before the SDK call, so it is counted even when the login fails.
     */
    private void oneKeyLogin(String sign) {
        ActionReporter.getInstance(getContext()).report(new Action().fillFrom(ActionEvents.ONEKEY_LOGIN_BTN_CLICK));
        PassportSDK.getInstance().loadOneKeyLogin(getContext(), machiningSignWithCuid(sign), new OneKeyLoginCallback() {
            @Override
            public void onSuccess(OneKeyLoginResult result) {
                Logger2.info(TAG, "one key login success");
                dismiss();
                doBaiduLogin();
            }

            @Override
            public void onFail(OneKeyLoginResult result) {
                // Shows the SDK's own code and message, e.g. code -1 with message "error" gives
                // 一键登录失败 (-1:error).
                String text = String.format("一键登录失败 (%d:%s)", result.getResultCode(), result.getResultMsg());
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                // On failure the other-login action runs, if set, as if that button were pressed.
                if (listener != null) {
                    listener.onClick(otherLoginMethodBtn);
                }
            }

            @Override
            public void onGuideProcess(OneKeyLoginResult result) {

            }
        });
    }

    /**
     * 对签名做一定的加工
     *
     * @param sign 加工的源签名
     * @return 加工后的签名
     */
    private String machiningSignWithCuid(String sign) {
        // Returns null when sign is null, empty or shorter than 8 characters; length > 7
        // guarantees substring(0, 8) cannot fail. Otherwise it keeps the first 8 characters and
        // appends the MD5 hex of the remainder followed by the MD5 hex of the upper-cased client
        // id. Example: for the 10-character sign ABCDEFGHIJ, the result is ABCDEFGH followed by
        // md5Hex("IJ" + md5Hex(upper-cased client id)). getBytes() uses the platform default
        // charset.
        String machiningSign = null;
        if (!TextUtils.isEmpty(sign)) {
            if (sign.length() > 7) {
                machiningSign = sign.substring(0, 8);
                sign = sign.substring(8, sign.length())
                        + HexDigest.md5Hex(SapiUtils.getClientId(getContext()).toUpperCase().getBytes(), false);
                machiningSign += HexDigest.md5Hex(sign.getBytes(), false);
            }
        }
        return machiningSign;
    }

    /**
     * Stores the other-login click handler, which is attached at inflation and also invoked by
     * onFail; returns this for chaining.
     */
    public OneKeyLoginDialog setButtonA(View.OnClickListener listener) {
        this.listener = listener;
        return this;

    }

    /**
     * Sets the phone number shown in login_phone_num; it only takes effect if called before
     * inflation.
     */
    public OneKeyLoginDialog setText(String phone) {
        this.phone = phone;
        return this;
    }
}
