/*
 * Drives the SMS verification-code step of phone-number login. The view shows which number the
 * code went to, counts down before a resend is allowed, and collects the typed code. A full code
 * is sent to the account SDK as a dynamic-password login, and its success flows into onCallback,
 * which calls login() to turn the new session into a platform login and close the controller stack
 * with the result. A failure either marks the code wrong, opens a security dialog that hands off
 * to a web login whose result also returns through onCallback, or closes with an error. createView
 * must run first, because it sets hostController and the views that every later method uses.
 */
package account.login;

import app.util.PrefsStore;
import app.account.AccountApi;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.ui.widget.AccountForbiddenHelper;
import app.ui.widget.DialogCallback;
import app.ui.widget.TimedTickHandler;
import app.res.ResourceIds;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;
import app.util2.Logger2;
import app.util2.ToastUtil2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.PhoneCodeLayout;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;

import java.util.HashMap;
import java.util.Map;

public class PhoneCodeController extends Controller implements AuthCallback {

  /**
   * Read from the "loginPhoneNum" argument in createView; used for the tip text and as the account
   * in both the login and the resend requests.
   */
  public String phoneNumber;
  /**
   * Starts as the "loginPhoneCodeLen" argument and is replaced by the length the service reports
   * after each successful resend.
   */
  public int codeLength;
  /**
   * Only ever set to this, in createView; login() and onCallback go through it, so they need
   * createView to have run. It is also the callback handed to the web login.
   */
  public PhoneCodeController hostController;

  public TextView sendCodeView;
  public TextView errorView;
  public PhoneCodeLayout phoneCodeLayout;
  public TextView tipsView;
  /**
   * Created in createView and started in onViewCreated and after a successful resend; its ticks
   * drive the send-code button's text and enabled state.
   */
  public ResendTimer resendTimer;
  public LinearLayout rootView;
  public ImageView backView;
  /**
   * When false, onBackPressed consumes the back key; onCallback resets it to true before closing
   * on failure.
   */
  public boolean useDefaultBack = true;

  public PhoneCodeController(ControllerStack stack) {
    super(stack);
  }

  @Override
  public View createView(final Activity activity) {
    hostController = this;
    View view =
        LayoutInflater.from(activity)
            .inflate(ResourceIds.getLayoutId(activity, "bdp_view_controller_phone_code"), null);
    rootView = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, "root_view"));
    phoneCodeLayout = (PhoneCodeLayout) view.findViewById(ResourceIds.getViewId(activity, "pc_phone_code"));
    backView = (ImageView) view.findViewById(ResourceIds.getViewId(activity, "iv_back"));
    tipsView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "tv_code_tips"));
    sendCodeView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "tv_send_code"));
    errorView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "tv_code_error"));
    // The button starts blank and disabled; ResendTimer fills in the countdown and re-enables it
    // when the wait ends.
    sendCodeView.setText("");
    sendCodeView.setEnabled(false);
    Bundle bundle = getArguments();
    phoneNumber = bundle.getString("loginPhoneNum");
    codeLength = bundle.getInt("loginPhoneCodeLen");
    phoneCodeLayout.setCodeLength(codeLength);
    resendTimer = new ResendTimer(this);
    tipsView.setText(
        getAppContext().getString(
            ResourceIds.getStringId(getAppContext(), "bd_phone_code_send_to"), phoneNumber));
    return view;
  }

  @Override
  public void onViewCreated(Activity activity, View view) {
    // The isRunning check means this start never restarts a countdown that is already running.
    if (null != resendTimer && !resendTimer.isRunning()) {
      resendTimer.start();
    }
    backView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            navigateBack(null);
          }
        });
    phoneCodeLayout.setOnInputListener(
        new PhoneCodeLayout.OnInputListener() {
          @Override
          public void onInput() {
            // Any new keystroke hides the last error, such as the wrong-code message.
            errorView.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onSuccess(String phoneCode) {
            // Reached with the complete code; the keyboard is hidden and the code is submitted as
            // a dynamic-password login for phoneNumber.
            phoneCodeLayout.hideSoftInput();
            SapiAccountService accountService = SapiAccountManager.getInstance().getAccountService();
            DynamicPwdLoginCallback callback =
                new DynamicPwdLoginCallback() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onSuccess(DynamicPwdLoginResult result) {
                  Logger2.log(
                      "login onSuccess()"
                          + String.format(
                              "登录成功（%d:%s）",
                              result.getResultCode(), result.getResultMsg()));

                      // Reuses this controller's own AuthCallback path: result code 0 makes
                      // onCallback call login().
                      onCallback(0, "", null);
                  }

                  @Override
                  public void onFailure(DynamicPwdLoginResult result) {
                  Logger2.log(
                      "login onFailed()"
                          + String.format(
                              "登录失败（%d:%s）", result.getResultCode(), result.getResultMsg()));

                    // When the result asks the user to go back to a verification flow, the
                    // security dialog is shown instead of any inline error.
                    if (!result.noNeedBack) {
                      showSecurityDialog();
                      return;
                    } else {
                      // Code 12: the entered verification code was wrong
                      if (result.getResultCode() == 12) {
                        errorView.setText(ResourceIds.getStringId(getAppContext(), "bd_phone_code_error"));
                        errorView.setVisibility(View.VISIBLE);
                        phoneCodeLayout.showEmptyCode();
                        return;
                      }
                    }
                    // Any other failure ends here, for example a code other than 12 with
                    // noNeedBack set: onCallback gets -1001, toasts the service message and closes
                    // the stack with -1002.
                    onCallback(
                        -1001, result.getResultMsg(), null);
                  }

                  @Override
                  public void onFinish() {
                  }
                };
            accountService.dynamicPwdLogin(callback, phoneNumber, phoneCode, null);
          }
        });

    sendCodeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sendSmsCode();
      }
    });
  }

  @Override
  public void onVisibilityChanged(boolean become, Bundle args) {
    if (become)
      onConfigChanged();
  }

  /**
   * Null-checked because rootView is only set once createView has run; the security dialog uses it
   * to hide the form before the web login opens.
   */
  public final void applyRootVisibility(int visibility) {
    if (rootView != null)
      rootView.setVisibility(visibility);
  }

  @Override
  public boolean onBackPressed() {
    if (useDefaultBack) {
        return super.onBackPressed();
    } else {
      return true;
    }
  }

  /**
   * Turns the account-SDK session produced by the SMS or web login into a platform login through
   * AccountApi, then closes the controller stack with the result.
   */
  public final void login() {
    hostController.showLoading(
        ResourceIds.getStringId(hostController.getAppContext(), "bdp_dialog_loading_login"));
    SapiAccount session = SapiAccountManager.getInstance().getSession();
    Context context = hostController.getAppContext();
    // Without a session, the stack is closed at once with result code 0 and the login-failed
    // message, and no request is made.
    if (session == null) {
      hostController.finishWithResultAndClose(0,
        context.getString(ResourceIds.getStringId(context, "bdp_error_fail_login")), null);
      return;
    }
    String bdussValue = session.bduss;
    String username = session.username;
    String uidValue = session.uid;
    AccountApi.startSmsRequest(
        hostController.getAppContext(),
        username,
        bdussValue,
        uidValue,
        new ICallback<Object>() {
          @Override
          public void onCallback(int code, String message, Object datum) {
            // The performance tag is uploaded for every response, with its state true only when
            // code is 0.
            TagUploader.enqueue(
                hostController.getAppContext(),
                PerformanceTag.create2(204).withState(code == 0));
            hostController.hideLoading();
            // On success, the auto-login action is stored as 100 and three login-success events
            // are reported before closing with code 0. Code 95 shows the account-forbidden dialog
            // with a no-op callback and leaves the controller open. Any other code only toasts the
            // message.
            if (code == 0) {
              Context context = hostController.getAppContext();
              PrefsStore.getInstance(context).putInt("bdp_auto_login_action", 100);
              ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.LOGIN_SELECT_SUCCESS));
              ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.LOGIN_SUCCESS));
              ActionReporter.getInstance(context).report(new Action().fillFrom(ActionEvents.LOGIN_PHONE_NUM_SUCCESS));
              hostController.finishWithResultAndClose(0,
                context.getString(ResourceIds.getStringId(context, "bdp_passport_login")), null);
            } else if (code == 95) {
              AccountForbiddenHelper.showAccountForbidden(hostController.getActivity(), message,
                new DialogCallback() {
                  @Override
                  public void onCallback() {
                  }
                });
            } else {
              ToastUtil2.showToast(hostController.getAppContext(), message);
            }
          }
        }
    );
  }

  public final void sendSmsCode() {
    // The extra parameter skipreg=0 goes with the code request; the loading indicator shown next
    // is hidden in onFinish, whatever the outcome.
    Map<String, String> merged = new HashMap<>();
    merged.put("skipreg", "0");
    showLoading(null);
    SapiAccountService accountService = SapiAccountManager.getInstance().getAccountService();
    GetDynamicPwdCallback callback = new GetDynamicPwdCallback() {
      @Override
      public void onStart() {
      }

      @Override
      public void onCaptchaRequired(GetDynamicPwdResult result) {
        showSecurityDialog();
      }

      @Override
      public void onSuccess(GetDynamicPwdResult result) {
        // The service's code length replaces the argument value, so the input boxes match the
        // newly sent code.
        codeLength = result.smsCodeLength;
        phoneCodeLayout.setCodeLength(codeLength);
        if (null != resendTimer && !resendTimer.isRunning()) {
          resendTimer.start();
        }
      }

      @Override
      public void onFailure(GetDynamicPwdResult result) {
        // Code 4: no more codes may be sent
        if (result.getResultCode() == 4) {
          errorView.setText(ResourceIds.getStringId(getAppContext(), "bd_phone_code_no_more"));
          errorView.setVisibility(View.VISIBLE);
        } else {
          // Every failure other than code 4 falls back to the security dialog, the same as a
          // captcha request.
          showSecurityDialog();
        }
      }

      @Override
      public void onFinish() {
        hideLoading();
      }
    };
    accountService.getDynamicPwd(callback, phoneNumber, null, merged);
  }

  public final void showSecurityDialog() {
    // The show call and both buttons check isFinishing and catch exceptions, so the dialog is not
    // shown or dismissed on an activity that is finishing.
    ConfirmDialog dialog = new ConfirmDialog(getActivity());
    dialog.setContent("为了您的帐号安全，请走验证流程登录");
    dialog.setButtonB("去登陆", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The form is hidden before the web login opens; that login reports back to
        // hostController's onCallback.
        applyRootVisibility(View.INVISIBLE);
        SapiWebActivityNew.startHorizontalScreenLogin(getActivity(),
            4, hostController);
        ActionReporter.getInstance(getActivity()).report(new Action()
            .fillFrom(ActionEvents.NEED_BACK_SHOW_PASS_LOGIN));
        if (!getActivity().isFinishing()) {
          try {
            dialog.dismiss();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });
    dialog.setButtonA("取消", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!getActivity().isFinishing()) {
          try {
            dialog.dismiss();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }, ConfirmDialog.ButtonType.notSuggestion);
    if (!getActivity().isFinishing()) {
      try {
        dialog.show();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void onCallback(int requestCode, String reason, Object obj) {
    // Code 0, from either the dynamic-password login or the web login, leads on to login(). Any
    // other code toasts reason, or the generic login-failed text when reason is null, and then the
    // second check closes the stack with -1002 and the cancel message.
    if (requestCode == 0) {
      login();
    } else {
      Logger2.log("BaiduPlatformSDK", "pass login fail");
      String msg = reason == null ?
        hostController.getActivity().getString(
            ResourceIds.getStringId(hostController.getActivity(), "bdp_error_fail_login")) : reason;
      ToastUtil2.showToast(hostController.getAppContext(), msg);
    }
    if (requestCode != 0) {
      useDefaultBack = true;
      hostController.finishWithResultAndClose(-1002,
          hostController.getActivity().getString(
              ResourceIds.getStringId(hostController.getActivity(), "bdp_passport_login_cancel")), null);
    }
  }

  /** Counts down the resend interval on the send-code button. */
  public static class ResendTimer extends TimedTickHandler<PhoneCodeController> {

    public ResendTimer(PhoneCodeController client) {
      super(client);
    }

    /**
     * Disables the button as soon as counting begins, so no resend can start during the wait.
     */
    @Override
    public void onStart(PhoneCodeController client) {
      client.sendCodeView.setEnabled(false);
    }

    @Override
    public void onTick(PhoneCodeController client, int second) {
      // Ticks from 0 up to 58 show a countdown of 59 - second, so 59 down to 1; at 59 or later, or
      // once the activity is finishing, the timer is stopped and onStop re-enables the button.
      if (second < 59 && !client.getActivity().isFinishing()) {
        client.sendCodeView.setTextColor(Color.parseColor("#141414"));
        client.sendCodeView.setText(
            client.getAppContext().getString(
                ResourceIds.getStringId(client.getAppContext(), "bd_phone_code_reset"), 59 - second));
      } else {
        stop();
      }
    }

    /**
     * Shows the resend text in the active colour and re-enables the button, whose click calls
     * sendSmsCode.
     */
    @Override
    public void onStop(PhoneCodeController client) {
      client.sendCodeView.setText(ResourceIds.getStringId(client.getAppContext(), "bd_phone_code_resend"));
      client.sendCodeView.setTextColor(Color.parseColor("#3388FF"));
      client.sendCodeView.setEnabled(true);
    }
  }
}
