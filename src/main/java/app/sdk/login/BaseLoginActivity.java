/*
 * Base activity that listens for login broadcasts while it is alive and closes itself when they
 * report certain results. onCreate builds a LoginReceiver and a callback and registers the
 * callback. onPause while finishing, or onDestroy, removes the callback and unregisters the
 * receiver. A result of 0 closes the activity's screens, and -1003 shows an invalid-passport tip
 * before closing them. Subclasses supply the controller stack used for closing.
 */
package app.sdk.login;

import app.ui.controller.ControllerStack;
import app.pay.model.PayTips;

import android.os.Bundle;
import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginActivity;

public abstract class BaseLoginActivity extends BaseActivity {
    public ICallback<Void> loginCallback;
    public LoginReceiver loginReceiver;

    /**
     * Subclasses may return null, in which case closing falls back to finish() on this activity.
     */
    public abstract ControllerStack getViewControllerManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLoginReceiver();
        setLoginListening(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseLoginReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            releaseLoginReceiver();
        }
    }

    public final void setupLoginReceiver() {
        // An activity whose simple class name matches LoginActivity gets neither a receiver nor a
        // callback, so setLoginListening and releaseLoginReceiver do nothing for it.
        if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
            return;
        }
        this.loginReceiver = new LoginReceiver(this);
        this.loginCallback = new ICallback<Void>() {
            @Override // com.baidu.platformsdk.ICallback
            public void onCallback(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case -1003:
                        handleLogout();
                        return;
                    case 0:
                        navigateBack();
                        return;
                    // Any other result code leaves the activity open.
                    default:
                        return;
                }
            }
        };
    }

    public final void navigateBack() {
        if (getViewControllerManager() != null) {
            getViewControllerManager().finishAll();
        } else {
            finish();
        }
    }

    public final void handleLogout() {
        Log.i("GameService", "LoginWatchActivity onDispatchLogout");
        PayTips.showToastWithResource(getApplicationContext(), "bdp_paycenter_tips_passport_invalid_passport");
        if (getViewControllerManager() != null) {
            getViewControllerManager().finishAll();
        } else {
            finish();
        }
    }

    public final void setLoginListening(boolean listening) {
        if (this.loginReceiver != null && this.loginCallback != null) {
            if (listening) {
                this.loginReceiver.addCallback(this.loginCallback);
            } else {
                this.loginReceiver.removeCallback(this.loginCallback);
            }
        }
    }

    public final void releaseLoginReceiver() {
        // This runs from onPause when finishing and again from onDestroy. After the first run the
        // receiver is null, so the second run changes nothing.
        setLoginListening(false);
        if (this.loginReceiver != null) {
            this.loginReceiver.unregister();
            this.loginReceiver = null;
        }
    }
}
