/*
 * Runs an automatic sign-in screen that shows the remembered account with animated loading dots
 * and waits three seconds before logging in, so the user can switch accounts first. startAutoLogin
 * sends an auth request for a PassportAccount, while tryStartAutoLogin accepts a cached
 * AccountInfo without a request. The shared loginStarted flag is read by the delayed login task,
 * the change-account button, release and the dot-animation thread, and whichever sets it first
 * makes the others return. A failed auth result falls back to passport initialization, then a
 * one-key login check with a two-second timeout, and then to the stored-account login controller
 * that replaces this one. createView must run before either start method, because both write to
 * the views it looks up.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.PrefsStore;
import app.util.SystemUtils;
import app.account.AccountApi;
import app.account.Cancelable;
import app.account.PassportInitializer;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.login.AccountInfo;
import app.ui.widget.AccountForbiddenHelper;
import app.ui.widget.DialogCallback;
import app.res.ResourceIds;
import app.sdk.request.ProtocolContext;
import app.sdk.request.SdkSettings;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.util2.Logger2;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.OneKeyLoginDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;

public class LoginAutoViewController extends Controller {
    public LinearLayout accountLayout;
    public View autoLoginBody;
    public View changeAccountButton;
    public Context context;
    public TextView loadingDotsText;
    public TextView loadingText;
    public Cancelable loginTask;
    public TextView loginTypeText;
    /**
     * Only read by cancelPendingLogin, and nothing shown here assigns it.
     */
    public PendingRequest pendingRequest;
    /**
     * Set to true by whichever of the delayed login, the change-account click or release acts
     * first; the delayed login task and the dot-animation loop check it and stop once it is set.
     */
    public boolean loginStarted = false;
    public TextView accountText;
    /**
     * When true, a failed login creates a guest account instead of trying passport or one-key
     * login, and tryStartAutoLogin hides the change-account button.
     */
    public boolean accountDisabled = false;
    /**
     * Set by the two-second timeout in checkOneKeyLogin; any one-key answer that arrives after it
     * is ignored.
     */
    public Boolean oneKeyTimedOut = false;
    public Boolean oneKeyWaiting = true;

    public LoginAutoViewController(ControllerStack controllerStack) {
        super(controllerStack);
    }

    @Override
    public View createView(Activity activity) {
        this.context = activity;
        // Layout and view ids are looked up by resource name at runtime, so a renamed resource
        // shows up as an id lookup result rather than as a compile error.
        View inflate = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "bdp_view_controller_account_login_auto"), null);
        this.accountLayout = (LinearLayout) inflate.findViewById(ResourceIds.getId(activity, "lin_account"));
        this.loginTypeText = (TextView) inflate.findViewById(ResourceIds.getId(activity, "txt_login_type"));
        this.accountText = (TextView) inflate.findViewById(ResourceIds.getId(activity, "txt_account"));
        this.loadingText = (TextView) inflate.findViewById(ResourceIds.getId(activity, "txt_now_logining"));
        this.loadingDotsText = (TextView) inflate.findViewById(ResourceIds.getId(getActivity(), "txt_now_logining_point"));
        this.changeAccountButton = inflate.findViewById(ResourceIds.getId(activity, "btn_change_account"));
        this.autoLoginBody = inflate.findViewById(ResourceIds.getId(activity, "auto_login_body"));
        return inflate;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
    }

    public void startAutoLogin(final PassportAccount passportAccount) {
        ActionReporter.getInstance(getActivity()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_SHOW));
        // The callback is created before the three-second delay starts, so its start time is at
        // least 3000 ms old when any auth result arrives; dispatchResult therefore always calls
        // onResult at once on this path.
        final DelayedCallback callback = new DelayedCallback() {
            @Override
            public void onResult(int i, String str, Object obj) {
                if (i == 0) {
                    ActionReporter.getInstance(LoginAutoViewController.this.getActivity()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_SUCCESS));
                    Action action = new Action();
                    // The stored action value selects which per-method success event is reported;
                    // for example 101 reports the one-key success event, and a value outside 100
                    // to 104 leaves the action empty, so nothing extra is reported.
                    int i2 = PrefsStore.getInstance(LoginAutoViewController.this.getAppContext()).getInt("bdp_auto_login_action");
                    if (i2 == 100 || i2 == 102) {
                        action.fillFrom(ActionEvents.AUTO_LOGIN_PASS_SUCCESS);
                    } else if (i2 == 101) {
                        action.fillFrom(ActionEvents.AUTO_LOGIN_ONEKEY_SUCCESS);
                    } else if (i2 == 103) {
                        action.fillFrom(ActionEvents.AUTO_LOGIN_QQ_SUCCESS);
                    } else if (i2 == 104) {
                        action.fillFrom(ActionEvents.AUTO_LOGIN_WX_SUCCESS);
                    }
                    if (action.getActionId() != null) {
                        ActionReporter.getInstance(LoginAutoViewController.this.getActivity()).report(action);
                    }
                    // Only credential type 0 closes the controller with the result; a success with
                    // any other credential type reports its events and closes nothing here.
                    if (passportAccount.getCredential().getType() == 0) {
                        LoginAutoViewController.this.finishWithResultAndClose(i, str, null);
                    }
                } else if (i == 95) {
                    AccountForbiddenHelper.showAccountForbidden(LoginAutoViewController.this.getActivity(), str, new DialogCallback() {
                        @Override
                        public void onCallback() {
                            LoginAutoViewController.this.loginWithStoredAccount();
                        }
                    });
                } else if (i == 80030) {
                    LoginAutoViewController.this.showForbiddenDialog(LoginAutoViewController.this.getActivity(), passportAccount.getAccountName());
                } else {
                    LoginAutoViewController.this.fallbackToPassportLogin();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil2.show(LoginAutoViewController.this.getAppContext(), ResourceIds.getStringId(LoginAutoViewController.this.getAppContext(), "bdp_account_autologin_fail"));
                    } else {
                        ToastUtil2.show(LoginAutoViewController.this.getAppContext(), str);
                    }
                }
            }
        };
        showLoadingState();
        passportAccount.isGuest();
        this.accountText.setText(passportAccount.getPlainAccountName());
        int i = 0;
        // The login-type label is set only for credential type 0; for other types i stays 0 and
        // the label keeps its previous text.
        if (passportAccount.getCredential().getType() != 0) {
            i = 0;
        } else {
            i = ResourceIds.getStringId(getAppContext(), "bdp_account_autologin_type_baidu");
        }
        if (i != 0) {
            this.loginTypeText.setText(i);
        }
        // Reset before the delayed task is posted, so a value left over from an earlier run cannot
        // block this login.
        this.loginStarted = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoginAutoViewController.this.loginStarted) {
                    return;
                }
                LoginAutoViewController.this.loginStarted = true;
                Cancelable cancelable;
                // Guest accounts fetch auth with their credential alone, while named accounts also
                // send their login name; both send the result through the delayed callback.
                if (passportAccount.isGuest()) {
                    cancelable = AccountApi.fetchAuth(LoginAutoViewController.this.getAppContext(), null, passportAccount.getCredential(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int i2, String str, Object obj) {
                            callback.dispatchResult(i2, str, obj);
                        }
                    });
                } else {
                    cancelable = AccountApi.startAuthRequest(LoginAutoViewController.this.getAppContext(), passportAccount.getLoginName(), passportAccount.getCredential(), new ICallback<Object>() {
                        @Override
                        public void onCallback(int i2, String str, Object obj) {
                            callback.dispatchResult(i2, str, obj);
                        }
                    });
                }
                // Kept so that release can cancel the request while it is still in flight.
                LoginAutoViewController.this.loginTask = cancelable;
            }
        }, 3000L);
        this.changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the channel code to "0" first means loginWithStoredAccount always sees a
                // non-empty code on this path and so always opens the stored-account login.
                SdkSettings.getInstance().setChannelCode("0");
                ActionReporter.getInstance(LoginAutoViewController.this.getAppContext()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_CHANGE_ACCOUNT));
                LoginAutoViewController.this.loginWithStoredAccount();
                // Set after the switch so that the pending three-second task and the dot animation
                // stop.
                LoginAutoViewController.this.loginStarted = true;
            }
        });
        startLoadingAnimation();
    }

    /**
     * Offers two buttons, and both end in the stored-account login: the first only closes the
     * dialog, and the second also opens a support page in a browser through a VIEW intent.
     */
    public void showForbiddenDialog(Context context, String str) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        // The account name is filled into the formatted forbidden message.
        confirmDialog.setContent(ResourceUtil.getFormattedString(context, "bdp_account_forbidden", str));
        confirmDialog.setButtonA(ResourceUtil.getStringByName(context, "bdp_account_forbidden_cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                LoginAutoViewController.this.loginWithStoredAccount();
            }
        });
        confirmDialog.setButtonB(ResourceUtil.getStringByName(context, "bdp_account_forbidden_connect"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://support.example/contact?_type=wpa&qidian=true"));
                context.startActivity(intent);
                LoginAutoViewController.this.loginWithStoredAccount();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Marks login as started before cancelling, so a delayed login task still waiting to run
     * returns without sending a request, and the animation thread exits on its next loop.
     */
    @Override
    public void release() {
        super.release();
        this.loginStarted = true;
        cancelPendingLogin();
    }

    public final void cancelPendingLogin() {
        PendingRequest pendingRequest = this.pendingRequest;
        if (pendingRequest != null) {
            pendingRequest.run();
            throw null;
        }
        // Cancels the in-flight auth request and drops the reference, so a second release does not
        // cancel it again.
        Cancelable cancelable = this.loginTask;
        if (cancelable != null) {
            cancelable.cancel();
            this.loginTask = null;
        }
    }

    /**
     * Returns false when no cached account exists, leaving the caller to choose another login
     * path; otherwise it shows the cached account and, after three seconds, accepts it locally
     * without a network request.
     */
    public boolean tryStartAutoLogin() {
        ActionReporter.getInstance(getActivity()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_SHOW));
        final AccountInfo loadFromCache = AccountInfo.loadFromCache(getActivity());
        if (loadFromCache == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoginAutoViewController.this.loginStarted) {
                    return;
                }
                LoginAutoViewController.this.loginStarted = true;
                ActionReporter.getInstance(LoginAutoViewController.this.getActivity()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_SUCCESS));
                // For credential type 0, the cached account is passed to the login manager and
                // saved before the controller closes with code 0; for other types the success
                // event is reported but the controller stays open.
                if (loadFromCache.getCredential().getType() == 0) {
                    ProtocolContext.getLoginManager().onUserChanged(LoginAutoViewController.this.getActivity(), loadFromCache);
                    ProtocolContext.getInstance().saveLogin(LoginAutoViewController.this.getActivity(), loadFromCache);
                    LoginAutoViewController.this.finishWithResultAndClose(0, "", null);
                }
            }
        }, 3000L);
        showLoadingState();
        this.accountText.setText(loadFromCache.getDisplayName());
        boolean isGuest = loadFromCache.isGuest();
        int i = 0;
        if (!isGuest) {
            i = ResourceIds.getStringId(getAppContext(), "bdp_account_autologin_type_baidu");
        }
        if (i != 0) {
            this.loginTypeText.setText(i);
        }
        // This runs after the task is posted but before its three-second delay ends, so the task
        // sees false unless the user or release sets the flag in the meantime.
        this.loginStarted = false;
        // With accounts disabled, the change-account button is hidden and the dot animation is not
        // started, so the dots stay static.
        if (!this.accountDisabled) {
            this.changeAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SdkSettings.getInstance().setChannelCode("0");
                    ActionReporter.getInstance(LoginAutoViewController.this.getAppContext()).report(new Action().fillFrom(ActionEvents.AUTO_LOGIN_CHANGE_ACCOUNT));
                    LoginAutoViewController.this.loginWithStoredAccount();
                    LoginAutoViewController.this.loginStarted = true;
                }
            });
            startLoadingAnimation();
        } else {
            this.changeAccountButton.setVisibility(View.GONE);
        }
        return true;
    }

    public void retryPassportLogin() {
        fallbackToPassportLogin();
    }

    /**
     * A background thread cycles the dots through i % 4; for example i = 5 shows ".". The text is
     * updated through the main looper every 200 ms and the loop stops at 100 steps (about 20
     * seconds) or as soon as login starts.
     */
    public final void startLoadingAnimation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] strArr = {"", ".", "..", "..."};
                    int i = 0;
                    while (i < 100) {
                        if (LoginAutoViewController.this.loginStarted) {
                            return;
                        }
                        final String str = strArr[i % 4];
                        // Views may only be changed on the main thread, so each frame is posted
                        // there rather than set from this worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                LoginAutoViewController.this.loadingDotsText.setText(str);
                            }
                        });
                        Thread.sleep(200L);
                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * With an empty channel code this returns and nothing happens, leaving the screen as it is;
     * otherwise this controller is replaced in the stack by the stored-account login controller.
     */
    public final void loginWithStoredAccount() {
        String channelCode = SdkSettings.getInstance().getChannelCode();
        if (TextUtils.isEmpty(channelCode)) {
            return;
        }
        replaceChild(new LoginBaiduController(getStack(), channelCode), null);
    }

    public final void fallbackToPassportLogin() {
        // When accounts are disabled, a guest account is created and, after 600 ms, the controller
        // closes with success code 0 and the passport login string as its message.
        if (this.accountDisabled) {
            LoginHelper.createGuestAccount(getAppContext());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginAutoViewController.this.finishWithResultAndClose(0, LoginAutoViewController.this.getAppContext().getString(ResourceIds.getStringId(LoginAutoViewController.this.getAppContext(), "bdp_passport_login")), null);
                }
            }, 600L);
            return;
        }
        // The one-key check runs whether passport initialization reports its start or an error, so
        // a failed initialization still reaches the next login step.
        AccountApi.runTask(this.context, new PassportInitializer(this.context) {
            @Override
            public void onStart(Context context) {
                LoginAutoViewController.this.checkOneKeyLogin();
            }

            @Override
            public void onError(Context context, int i, String str) {
                LoginAutoViewController.this.checkOneKeyLogin();
            }
        });
    }

    public final void checkOneKeyLogin() {
        // Both flags are reset on every check, so a timeout from an earlier check has no effect on
        // this one.
        this.oneKeyTimedOut = false;
        this.oneKeyWaiting = true;
        SapiAccountManager.getInstance().getOneKeyLoginIsAvailable(new OneKeyLoginCallback() {
            @Override
            public void available(final OneKeyLoginResult oneKeyLoginResult) {
                if (LoginAutoViewController.this.oneKeyTimedOut.booleanValue()) {
                    return;
                }
                // A result marked as not enabled is handled the same way as an unavailable one.
                if (!oneKeyLoginResult.enable) {
                    unAvailable(oneKeyLoginResult);
                    return;
                }
                LoginAutoViewController.this.oneKeyWaiting = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built on the main thread because this callback may arrive
                        // on another thread.
                        final OneKeyLoginDialog oneKeyLoginDialog = new OneKeyLoginDialog(LoginAutoViewController.this.getActivity(), oneKeyLoginResult.sign, LoginAutoViewController.this);
                        oneKeyLoginDialog.setButtonA(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionReporter.getInstance(LoginAutoViewController.this.getActivity()).report(new Action().fillFrom(ActionEvents.ONE_KEY_LOGIN_OTHER_CLICK));
                                LoginAutoViewController.this.loginWithStoredAccount();
                                oneKeyLoginDialog.dismiss();
                            }
                        });
                        oneKeyLoginDialog.setText(oneKeyLoginResult.encryptPhoneNum);
                        // The auto-login body is hidden before the finished-activity check, so
                        // when the activity has finished the body stays hidden and no dialog
                        // appears.
                        LoginAutoViewController.this.autoLoginBody.setVisibility(View.GONE);
                        if (SystemUtils.isActivityFinished(LoginAutoViewController.this.getActivity())) {
                            Logger2.debug("LoginAutoViewController", "showOneKeyLoginDialog Activity is finished!");
                            oneKeyLoginDialog.dismiss();
                            return;
                        }
                        ActionReporter.getInstance(LoginAutoViewController.this.getAppContext()).report(new Action().fillFrom(ActionEvents.ONEKEY_LOGIN_SHOW));
                        oneKeyLoginDialog.show();
                    }
                });
            }

            @Override
            public void unAvailable(OneKeyLoginResult oneKeyLoginResult) {
                if (LoginAutoViewController.this.oneKeyTimedOut.booleanValue()) {
                    return;
                }
                // Logs the result code and message, then posts the switch to the stored-account
                // login to the main thread.
                Logger2.info("LoginAutoViewController", oneKeyLoginResult.getResultCode() + "  " + oneKeyLoginResult.getResultMsg());
                LoginAutoViewController.this.oneKeyWaiting = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoginAutoViewController.this.loginWithStoredAccount();
                    }
                });
            }
        });
        // Gives the availability check two seconds; an answer that arrives later is ignored by
        // both callbacks.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginAutoViewController.this.oneKeyTimedOut = true;
                Logger2.info("LoginAutoViewController", "timeout!");
                // oneKeyWaiting is set true at the start of each check and cleared once an answer
                // comes in, so the timeout switches only when no answer arrived.
                if (LoginAutoViewController.this.oneKeyWaiting.booleanValue()) {
                    LoginAutoViewController.this.loginWithStoredAccount();
                }
            }
        }, 2000L);
    }

    /**
     * Shows the account row and the change-account button together with the logging-in text.
     */
    public void showLoadingState() {
        this.autoLoginBody.setVisibility(View.VISIBLE);
        this.changeAccountButton.setVisibility(View.VISIBLE);
        this.accountLayout.setVisibility(View.VISIBLE);
        this.loadingText.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_autologin_now_logining"));
    }

    /**
     * Hides the change-account button and keeps the account row's space with INVISIBLE, then shows
     * the loading text instead of the logging-in text.
     */
    public void showFailedState() {
        this.autoLoginBody.setVisibility(View.VISIBLE);
        this.changeAccountButton.setVisibility(View.GONE);
        this.accountLayout.setVisibility(View.INVISIBLE);
        this.loadingText.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_autologin_now_loading"));
    }

    /**
     * Delivers a result no sooner than one second after this callback was created.
     */
    public abstract class DelayedCallback {
        /**
         * Captured when the callback object is constructed, not when the request is sent.
         */
        public long startTime = SystemClock.elapsedRealtime();

        public abstract void onResult(int i, String str, Object obj);

        /**
         * Works out how much of the one-second minimum is left: a result after 350 ms is posted
         * with a 650 ms delay, and one after 1200 ms runs at once. The no-argument Handler binds
         * to the calling thread's Looper, so a delayed result is delivered on the thread that
         * called this method.
         */
        public void dispatchResult(final int i, final String str, final Object obj) {
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.startTime;
            if (1000 - elapsedRealtime > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DelayedCallback.this.onResult(i, str, obj);
                    }
                }, 1000 - elapsedRealtime);
            } else {
                onResult(i, str, obj);
            }
        }
    }
}
