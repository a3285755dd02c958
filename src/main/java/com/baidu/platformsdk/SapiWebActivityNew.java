/*
 * One layout serves every page type. onCreate picks the title and hints by type, and submit checks
 * the two fields and calls the passport service. A login page answers its caller at most once: 0
 * on success, -1002 when closed. The login callback arrives through a static slot that each login
 * page takes and clears, so it must be set just before the page starts.
 */
package com.baidu.platformsdk;

import account.login.AuthCallback;
import account.login.LoginManager;
import app.login.AccountInfo;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.result.GetDynamicPwdResult;

/**
 * The passport's own pages: account login (types 4, 5, 8, answered to the caller's AuthCallback),
 * and for the signed-in account modify password (0), bind phone (1) and change the bound phone (2).
 */
public class SapiWebActivityNew extends Activity {

    public static final int TYPE_MODIFY_PASSWORD = 0;
    public static final int TYPE_BIND_PHONE = 1;
    public static final int TYPE_CHANGE_BIND_PHONE = 2;

    /** The caller waiting for the login page's answer. */
    public static AuthCallback pendingCallback;

    public int type;
    /**
     * Only login pages take the callback, so the edit pages never answer a caller.
     */
    public AuthCallback callback;
    public EditText firstInput;
    public EditText secondInput;
    public Button sendCodeButton;
    public TextView errorText;

    /**
     * Starting from a context that is not an activity needs a new task, which is why the flag is
     * added only then.
     */
    public static void show(Context context, int type) {
        Intent intent = new Intent(context, SapiWebActivityNew.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The callback must be stored before show, because the new page reads it in onCreate.
     */
    public static void startHorizontalScreenLogin(Activity activity, int type, AuthCallback callback) {
        pendingCallback = callback;
        show(activity, type);
    }

    /**
     * Any type other than 0, 1 and 2 counts as login, so an unknown value such as 7 opens the
     * login page.
     */
    public final boolean isLoginPage() {
        return type != TYPE_MODIFY_PASSWORD && type != TYPE_BIND_PHONE && type != TYPE_CHANGE_BIND_PHONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra defaults to 4, a login page.
        type = getIntent().getIntExtra("type", 4);
        // Taking and clearing the static slot keeps a later login page from answering a caller
        // that was already served.
        if (isLoginPage()) {
            callback = pendingCallback;
            pendingCallback = null;
        }
        setContentView(ResourceIds.getLayoutId(this, "bdp_activity_sapi_web"));
        TextView title = findViewById(ResourceIds.getViewId(this, "txtTitle"));
        firstInput = findViewById(ResourceIds.getViewId(this, "edtFirst"));
        secondInput = findViewById(ResourceIds.getViewId(this, "edtSecond"));
        sendCodeButton = findViewById(ResourceIds.getViewId(this, "btnGetVerifycode"));
        errorText = findViewById(ResourceIds.getViewId(this, "txtError"));
        Button submit = findViewById(ResourceIds.getViewId(this, "btnSubmit"));
        // Index 0 names the title string, and 1 and 2 the hints of the first and second field.
        String[] names;
        if (type == TYPE_MODIFY_PASSWORD) {
            names = new String[] {"bdp_sapi_title_modify_password", "bdp_sapi_hint_old_password", "bdp_sapi_hint_new_password"};
        } else if (type == TYPE_BIND_PHONE || type == TYPE_CHANGE_BIND_PHONE) {
            names = new String[] {type == TYPE_BIND_PHONE ? "bdp_sapi_title_bind_phone" : "bdp_sapi_title_change_bind_phone",
                    "bdp_sapi_hint_phone", "bdp_sapi_hint_code"};
            // Only the phone pages show the code button; on other pages it stays as the layout
            // sets it.
            sendCodeButton.setVisibility(View.VISIBLE);
        } else {
            names = new String[] {"bdp_sapi_title_login", "bdp_sapi_hint_account", "bdp_sapi_hint_password"};
        }
        title.setText(ResourceIds.getStringId(this, names[0]));
        firstInput.setHint(ResourceIds.getStringId(this, names[1]));
        secondInput.setHint(ResourceIds.getStringId(this, names[2]));
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(ResourceIds.getViewId(this, "imgClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void sendCode() {
        // The trimmed first field is passed to the service. Success clears the error line and
        // failure shows the service's message, while captcha requests are ignored.
        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(new GetDynamicPwdCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult result) {
            }

            @Override
            public void onSuccess(GetDynamicPwdResult result) {
                showError(null);
            }

            @Override
            public void onFailure(GetDynamicPwdResult result) {
                showError(result.getResultMsg());
            }

            @Override
            public void onFinish() {
            }
        }, firstInput.getText().toString().trim(), null, null);
    }

    public final void submit() {
        String first = firstInput.getText().toString().trim();
        // The second field is not trimmed, so leading or trailing spaces in a password or code are
        // kept.
        String second = secondInput.getText().toString();
        SapiAccountService service = SapiAccountManager.getInstance().getAccountService();
        // && binds tighter than ||, so this reads (first empty and not modify-password) or second
        // empty; e.g. modify-password with an empty first field passes on to the service.
        if (TextUtils.isEmpty(first) && type != TYPE_MODIFY_PASSWORD || TextUtils.isEmpty(second)) {
            showError(getString(ResourceIds.getStringId(this, "bdp_sapi_error_empty")));
            return;
        }
        if (type == TYPE_MODIFY_PASSWORD) {
            if (!service.modifyPassword(first, second)) {
                showError(getString(ResourceIds.getStringId(this, "bdp_sapi_error_password")));
                return;
            }
        } else if (type == TYPE_BIND_PHONE || type == TYPE_CHANGE_BIND_PHONE) {
            if (!service.bindPhone(first, second)) {
                showError(getString(ResourceIds.getStringId(this, "bdp_sapi_error_code")));
                return;
            }
            // After binding, the cached user is marked as bound and saved; with no logged-in user
            // only the service call takes effect.
            AccountInfo loginUser = LoginManager.getInstance().getLoginUser();
            if (loginUser != null) {
                loginUser.setBindAccount(true);
                loginUser.saveToCache(this);
            }
        } else if (service.login(first, second) != 0) {
            showError(getString(ResourceIds.getStringId(this, "bdp_sapi_error_login")));
            return;
        }
        // Every success path reaches here, and the callback is cleared after use so it fires only
        // once.
        finish();
        if (callback != null) {
            callback.onCallback(0, "", null);
            callback = null;
        }
    }

    public final void showError(String message) {
        errorText.setText(message);
        // Null or empty text hides the line with INVISIBLE, which keeps its space so the layout
        // does not jump.
        errorText.setVisibility(TextUtils.isEmpty(message) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Closing a login page reports a cancel, -1002; edit pages have no callback and simply
        // close.
        finish();
        if (callback != null) {
            callback.onCallback(-1002, getString(ResourceIds.getStringId(this, "bdp_passport_login_cancel")), null);
            callback = null;
        }
    }
}
