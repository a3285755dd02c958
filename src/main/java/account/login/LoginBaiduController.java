/*
 * Runs a login screen that offers SMS-code login by phone number, a web account login and two
 * third-party logins, then turns a successful sign-in into a platform login and closes with a
 * result code. createView inflates the layout and keeps the widgets in fields, and onViewCreated
 * wires the click listener, the phone watcher and the agreement text. Clicks reach onItemClicked,
 * which sends the next button to requestDynamicPwd and any other view to openLoginOption.
 * loginPage is handed to the web and third-party flows, and onCallback handles their result by
 * calling performSsoLogin on code 0. loginType is set when an option is picked and read again once
 * the SMS request succeeds.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.result.GetDynamicPwdResult;

import app.account.AccountApi;
import app.account.PassportInitializer;
import app.res.ResourceIds;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.ui.widget.AccountForbiddenHelper;
import app.ui.widget.ClickableTextHelper;
import app.ui.widget.DialogCallback;
import app.ui.widget.SpanClickListener;
import app.util.PrefsStore;
import app.util2.DeviceInfo;
import app.util2.Logger2;
import app.util2.PhoneUtils;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

public class LoginBaiduController
  extends Controller
  implements AuthCallback
{
  /**
   * When false, back presses are consumed and the close view does nothing. Any failed login in
   * onCallback sets it back to true.
   */
  public boolean cancelEnabled = true;
  public ImageView clearPhoneView;
  public ImageView closeView;
  public boolean hideCloseButton;
  /**
   * Set to this in createView and used by every callback, so onCallback, openLoginOption and
   * performSsoLogin need createView to have run first.
   */
  public LoginBaiduController loginPage;
  // 100 phone number, 102 normal login, 103 QQ, 104 WeChat
  public int loginType = 102;
  public TextView noMoreCodeText;
  public EditText phoneInput;
  public CheckBox privacyCheckBox;
  public TextView privacyText;
  public ImageView qqView;
  public View rootView;
  public ImageView normalLoginView;
  public Button nextButton;
  public ImageView wechatView;
  
  /**
   * Any value but "0" sets hideCloseButton, so "0" is the only value that shows the close view. A
   * null string throws here.
   */
  public LoginBaiduController(ControllerStack controllerStack, String paramString)
  {
    super(controllerStack);
    boolean bool;
    if (!paramString.equals("0")) {
      bool = true;
    } else {
      bool = false;
    }
    this.hideCloseButton = bool;
  }
  
  /**
   * Shows a two-button dialog with the given value placed into the "bdp_account_forbidden" text.
   * Button A only dismisses the dialog. Button B dismisses it and opens a fixed web address
   * through an ACTION_VIEW intent started from the given context.
   */
  public static void showForbiddenDialog(final Context context, String paramString)
  {
    final ConfirmDialog confirmDialog = new ConfirmDialog(context);
    paramString = ResourceUtil.getFormattedString(context, "bdp_account_forbidden", paramString);
    confirmDialog.setContent(paramString);
    confirmDialog.setButtonA(ResourceUtil.getStringByName(context, "bdp_account_forbidden_cancle"), new View.OnClickListener()
    {
      public void onClick(View arg1)
      {
        confirmDialog.dismiss();
      }
    });
    confirmDialog.setButtonB(ResourceUtil.getStringByName(context, "bdp_account_forbidden_connect"), new View.OnClickListener()
    {
      public void onClick(View arg1)
      {
        confirmDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://url.cn/5DZ3goa?_type=wpa&qidian=true"));
        context.startActivity(intent);
        confirmDialog.dismiss();
      }
    });
    confirmDialog.show();
  }
  
  /**
   * Inflates the layout and looks up every view by resource name. loginPage is assigned first so
   * that later callbacks can reach this page.
   */
  public View createView(Activity paramActivity)
  {
    this.loginPage = this;
    this.rootView = LayoutInflater.from(paramActivity).inflate(ResourceIds.getLayoutId(paramActivity, "bdp_view_select_account_login"), null);
    LinearLayout rootLayout = (LinearLayout)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "root_view"));
    this.nextButton = ((Button)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "login_btn_next")));
    // Stays disabled until the phone watcher sees more than 10 characters.
    this.nextButton.setEnabled(false);
    this.normalLoginView = ((ImageView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "sapi_login_normal")));
    this.wechatView = ((ImageView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "sapi_third_wechat")));
    this.qqView = ((ImageView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "sapi_third_qq")));
    this.noMoreCodeText = ((TextView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "tv_code_no_more")));
    this.privacyText = ((TextView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "tv_login_privacy")));
    this.privacyCheckBox = ((CheckBox)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "cb_privacy_agree")));
    this.phoneInput = ((EditText)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "et_input_phone")));
    this.closeView = ((ImageView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "close")));
    this.clearPhoneView = ((ImageView)this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "iv_clear_phone")));
    this.rootView.findViewById(ResourceIds.getViewId(paramActivity, "third_login_view"));
    // Starts hidden, and onViewCreated shows it only when hideCloseButton is false.
    this.closeView.setVisibility(View.GONE);
    ActionReporter.getInstance(getActivity()).report(new Action().fillFrom(ActionEvents.LOGIN_DIALOG_SHOW));
    if ((getActivity() != null) && (getActivity().getWindow() != null)) {
      // Gravity 17 is Gravity.CENTER, so the window is centred. onConfigChanged applies the same
      // gravity again after each change.
      getActivity().getWindow().setGravity(17);
    }
    return this.rootView;
  }
  
  public void hideKeyboard(EditText editText)
  {
    // "input_method" is Context.INPUT_METHOD_SERVICE. The keyboard is hidden only while the input
    // method is active.
    InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService("input_method");
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }
  
  /**
   * Returning true consumes the back press, so the page stays open while cancelEnabled is false.
   */
  public boolean onBackPressed()
  {
    if (this.cancelEnabled) {
      return super.onBackPressed();
    }
    return true;
  }
  
  /**
   * Handles the result of a web or third-party login. Code 0 goes on to performSsoLogin, which
   * closes the page itself later. Any other code shows the given message, or a stock failure
   * string if the message is null, and then closes the page.
   */
  public void onCallback(int paramInt, String paramString, Object paramObject)
  {
    Logger2.info("LoginBaiduController", "login onCallback" + paramInt + "  " + paramString + "  " + paramObject);
    if (paramInt == 0)
    {
      performSsoLogin();
    }
    else
    {
      Logger2.error("BaiduPlatformSDK", "pass login fail");
      if (paramString == null) {
        paramString = this.loginPage.getActivity().getString(ResourceIds.getStringId(this.loginPage.getActivity(), "bdp_error_fail_login"));
      }
      ToastUtil2.showToast(this.loginPage.getAppContext(), paramString);
    }
    // A nonzero code re-enables cancel and closes with -1002 and the cancel message, just after
    // the toast. For example, code 5 with a null message toasts "bdp_error_fail_login" and then
    // closes as cancelled.
    if (paramInt != 0)
    {
      this.cancelEnabled = true;
      this.loginPage.finishWithResultAndClose(-1002, this.loginPage.getActivity().getString(ResourceIds.getStringId(this.loginPage.getActivity(), "bdp_passport_login_cancel")), null);
    }
  }
  
  public void onConfigChanged()
  {
    super.onConfigChanged();
    if ((getActivity() != null) && (getActivity().getWindow() != null)) {
      getActivity().getWindow().setGravity(17);
    }
  }
  
  /**
   * The next button requests an SMS code. Every other view goes to openLoginOption, which acts
   * only for the normal, WeChat and QQ views.
   */
  public final void onItemClicked(Activity paramActivity, View paramView)
  {
    if (paramView == this.nextButton) {
      requestDynamicPwd();
    } else {
      openLoginOption(paramActivity, paramView);
    }
  }
  
  public void onViewCreated(Activity paramActivity, View arg2)
  {
    // One listener is shared by all four views, and it checks privacy consent before calling
    // onItemClicked.
    LoginClickListener loginClickListener = new LoginClickListener(this, paramActivity);
    this.normalLoginView.setOnClickListener(loginClickListener);
    this.wechatView.setOnClickListener(loginClickListener);
    this.qqView.setOnClickListener(loginClickListener);
    this.nextButton.setOnClickListener(loginClickListener);
    this.clearPhoneView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View arg1)
      {
        // Clearing the text fires the watcher, which hides this icon and leaves the next button
        // disabled.
        LoginBaiduController.this.phoneInput.setText("");
      }
    });
    // Only when hideCloseButton is false is the close view shown and wired. It is hidden again at
    // once if cancel is currently disabled.
    if (!this.hideCloseButton)
    {
      this.closeView.setVisibility(View.VISIBLE);
      this.closeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View arg1)
        {
          if (LoginBaiduController.this.cancelEnabled) {
            LoginBaiduController.this.loginPage.finishWithResultAndClose(-1002, LoginBaiduController.this.loginPage.getActivity().getString(ResourceIds.getStringId(LoginBaiduController.this.loginPage.getActivity(), "bdp_passport_login_cancel")), null);
          }
        }
      });
      if (!this.cancelEnabled) {
        this.closeView.setVisibility(View.GONE);
      }
    }
    // Android calls onTextChanged before afterTextChanged on each edit, so every edit first
    // disables the next button. afterTextChanged enables it again only at 11 or more characters.
    // For example, typing the 11th digit enables it and hides the keyboard, while deleting back to
    // 10 leaves it disabled.
    this.phoneInput.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable arg1)
      {
        // Any edit hides an earlier phone-format or no-more-codes message.
        LoginBaiduController.this.noMoreCodeText.setVisibility(View.INVISIBLE);
        if (arg1.toString().length() > 0) {
          LoginBaiduController.this.clearPhoneView.setVisibility(View.VISIBLE);
        } else {
          LoginBaiduController.this.clearPhoneView.setVisibility(View.INVISIBLE);
        }
        if (arg1.toString().length() > 10)
        {
          LoginBaiduController.this.nextButton.setEnabled(true);
          LoginBaiduController.this.phoneInput.clearFocus();
          LoginBaiduController.this.hideKeyboard(LoginBaiduController.this.phoneInput);
        }
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        LoginBaiduController.this.nextButton.setEnabled(false);
      }
    });
    setupAgreementText();
  }
  
  /**
   * The window is re-centred only when the page becomes visible, not when it is hidden.
   */
  public void onVisibilityChanged(boolean paramBoolean, Bundle bundle)
  {
    if (paramBoolean) {
      onConfigChanged();
    }
  }
  
  /**
   * Shows loading and runs a PassportInitializer through AccountApi.runTask. Its onStart picks the
   * flow by comparing the clicked view with the option fields, and onError shows the error text.
   * Both paths hide loading, including the case where onStart matches no option view.
   */
  public final void openLoginOption(final Activity paramActivity, final View paramView)
  {
    PassportInitializer local1 = new PassportInitializer(getAppContext())
    {
      public void onError(Context paramAnonymousContext, int paramAnonymousInt, String paramAnonymousString)
      {
        ToastUtil2.showToast(paramAnonymousContext, paramAnonymousString);
        LoginBaiduController.this.loginPage.hideLoading();
      }
      
      public void onStart(Context paramAnonymousContext)
      {
        if (paramView == LoginBaiduController.this.normalLoginView)
        {
          LoginBaiduController.this.loginType = 102;
          ActionReporter.getInstance(LoginBaiduController.this.getActivity()).report(new Action().fillFrom(ActionEvents.LOGIN_BAIDU_CLICK));
          // Hides the root view, only when DeviceInfo reports orientation 1, before the web login
          // opens.
          LoginBaiduController.this.updateRootVisibility();
          SapiWebActivityNew.startHorizontalScreenLogin(paramActivity, 4, LoginBaiduController.this.loginPage);
        }
        else if (paramView == LoginBaiduController.this.wechatView)
        {
          LoginBaiduController.this.loginType = 104;
          // Both third-party flows get loginPage as both arguments and pass 1 to their login call.
          new ThirdPartyLoginFlow(LoginBaiduController.this.loginPage, LoginBaiduController.this.loginPage).loginWithWeixin(1);
        }
        else if (paramView == LoginBaiduController.this.qqView)
        {
          LoginBaiduController.this.loginType = 103;
          new ThirdPartyLoginFlow(LoginBaiduController.this.loginPage, LoginBaiduController.this.loginPage).loginWithQq(1);
        }
        LoginBaiduController.this.loginPage.hideLoading();
      }
    };
    this.loginPage.showLoading(null);
    AccountApi.runTask(getAppContext(), local1);
  }
  
  /**
   * Exchanges the current SDK session for a platform login. With no session, it closes at once
   * with code 0 and the failure text. Otherwise it sends the username, bduss and uid to
   * AccountApi.startSmsRequest.
   */
  public final void performSsoLogin()
  {
    this.loginPage.showLoading(ResourceIds.getStringId(this.loginPage.getAppContext(), "bdp_dialog_loading_login"));
    SapiAccount session = SapiAccountManager.getInstance().getSession();
    final Context localContext = this.loginPage.getAppContext();
    if (session == null)
    {
      this.loginPage.finishWithResultAndClose(0, localContext.getString(ResourceIds.getStringId(localContext, "bdp_error_fail_login")), null);
      return;
    }
    AccountApi.startSmsRequest(localContext, session.username, session.bduss, session.uid, new ICallback<Object>()
    {
      public void onCallback(int paramAnonymousInt, String paramAnonymousString, Object paramAnonymousObject)
      {
        // Performance tag 204 is queued with success set to true only for result 0. Loading is
        // then hidden for every outcome.
        TagUploader.enqueue(LoginBaiduController.this.loginPage.getAppContext(), PerformanceTag.create2(204).withState(paramAnonymousInt == 0));
        LoginBaiduController.this.loginPage.hideLoading();
        if (paramAnonymousInt == 0)
        {
          Context context1 = LoginBaiduController.this.loginPage.getAppContext();
          // Stores the chosen login type so it can be read later as the auto-login action.
          PrefsStore.getInstance(context1).putInt("bdp_auto_login_action", LoginBaiduController.this.loginType);
          ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_SELECT_SUCCESS));
          ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_SUCCESS));
          // Adds one more event for each known type. For example, 103 reports the QQ success
          // event, and a value outside 100, 102, 103 and 104 reports only the two generic events
          // above.
          switch (LoginBaiduController.this.loginType)
          {
          default: 
            break;
          case 100: 
            ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_PHONE_NUM_SUCCESS));
            break;
          case 104: 
            ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_WX_SUCCESS));
            break;
          case 103: 
            ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_QQ_SUCCESS));
            break;
          case 102: 
            ActionReporter.getInstance(context1).report(new Action().fillFrom(ActionEvents.LOGIN_OTHER_SUCCESS));
          }
          LoginBaiduController.this.loginPage.finishWithResultAndClose(0, context1.getString(ResourceIds.getStringId(context1, "bdp_passport_login")), null);
        }
        else if (paramAnonymousInt == 95)
        {
          AccountForbiddenHelper.showAccountForbidden(LoginBaiduController.this.loginPage.getActivity(), paramAnonymousString, new DialogCallback()
          {
            public void onCallback() {}
          });
        }
        else
        {
          ToastUtil2.showToast(LoginBaiduController.this.loginPage.getAppContext(), paramAnonymousString);
        }
      }
    });
  }
  
  /**
   * Checks the typed number with PhoneUtils first. An invalid number shows an inline prompt in
   * noMoreCodeText and sends nothing.
   */
  public final void requestDynamicPwd()
  {
    final String str = this.phoneInput.getText().toString();
    if (!PhoneUtils.isValidPhone(str))
    {
      this.noMoreCodeText.setVisibility(View.VISIBLE);
      this.noMoreCodeText.setText("请输入正确的手机号");
      return;
    }
    Map<String, String> hashMap = new HashMap<>();
    // Passed as the extra parameter map of getDynamicPwd, together with the number captured in str
    // when the click happened.
    hashMap.put("skipreg", "0");
    SapiAccountManager.getInstance().getAccountService().getDynamicPwd(new GetDynamicPwdCallback()
    {
      public void onCaptchaRequired(GetDynamicPwdResult paramAnonymousGetDynamicPwdResult)
      {
        // When a captcha is required, the user is sent through the same security dialog as other
        // failures.
        LoginBaiduController.this.showSecurityDialog();
      }
      
      public void onFailure(GetDynamicPwdResult paramAnonymousGetDynamicPwdResult)
      {
        // Result code 4 shows the no-more-codes message inline. Every other failure code opens the
        // security dialog.
        if (paramAnonymousGetDynamicPwdResult.getResultCode() == 4)
        {
          LoginBaiduController.this.noMoreCodeText.setText(ResourceIds.getStringId(LoginBaiduController.this.getAppContext(), "bd_phone_code_no_more"));
          LoginBaiduController.this.noMoreCodeText.setVisibility(View.VISIBLE);
        }
        else
        {
          LoginBaiduController.this.showSecurityDialog();
        }
      }
      
      public void onFinish() {}
      
      public void onStart() {}
      
      public void onSuccess(GetDynamicPwdResult paramAnonymousGetDynamicPwdResult)
      {
        // On success, a PhoneCodeController is pushed with the phone number and the code length
        // from the result, so the next page knows how many digits to expect.
        int i = paramAnonymousGetDynamicPwdResult.smsCodeLength;
        PhoneCodeController phoneCodeController = new PhoneCodeController(LoginBaiduController.this.getStack());
        Bundle localBundle = new Bundle();
        localBundle.putString("loginPhoneNum", str);
        localBundle.putInt("loginPhoneCodeLen", i);
        LoginBaiduController.this.pushChild(phoneCodeController, localBundle);
      }
    }, str, null, hashMap);
  }
  
  /**
   * Builds the agreement sentence with three clickable links, and each link opens its page in
   * FullWebViewActivity. On API 28 and above, with every window object present, it checks the
   * display cutout. For example, safe insets of left 80 and right 0 set the flag passed to each
   * page to true.
   */
  public void setupAgreementText()
  {
    boolean bool = false;
    // getRootWindowInsets returns null while the decor view is not attached, so the flag stays
    // false in that case.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (getActivity() != null) && (getActivity().getWindow() != null) && (getActivity().getWindow().getDecorView() != null) && (getActivity().getWindow().getDecorView().getRootWindowInsets() != null))
    {
      DisplayCutout displayCutout = getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
      if ((displayCutout != null) && (displayCutout.getSafeInsetLeft() > displayCutout.getSafeInsetRight())) {
        bool = true;
      }
    }
    SpannableStringBuilder builder = new SpannableStringBuilder("请您阅读并同意 ");
    // whether the display cutout sits on the left edge
    final boolean cutoutOnLeft = bool;
    ClickableTextHelper.appendClickableText(builder, "百度用户协议", Color.parseColor("#3388FF"), new SpanClickListener()
    {
      public void onclick(View paramAnonymousView)
      {
        FullWebViewActivity.show(LoginBaiduController.this.getAppContext(), "https://mg.baidu.com/static/agreementUser.html", true, cutoutOnLeft, true);
      }
    });
    builder.append(" 和 ");
    ClickableTextHelper.appendClickableText(builder, "隐私政策", Color.parseColor("#3388FF"), new SpanClickListener()
    {
      public void onclick(View paramAnonymousView)
      {
        FullWebViewActivity.show(LoginBaiduController.this.getAppContext(), "https://mg.baidu.com/static/agreementPrivacy.html", true, cutoutOnLeft, true);
      }
    });
    builder.append(" 及 ");
    ClickableTextHelper.appendClickableText(builder, "儿童个人信息保护声明", Color.parseColor("#3388FF"), new SpanClickListener()
    {
      public void onclick(View paramAnonymousView)
      {
        FullWebViewActivity.show(LoginBaiduController.this.getAppContext(), "https://mg.baidu.com/static/agreementChildren.html", true, cutoutOnLeft, true);
      }
    });
    this.privacyText.setText(builder);
    // Clickable spans react to taps only with LinkMovementMethod. The transparent highlight stops
    // a coloured box from showing on the tapped link.
    this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    this.privacyText.setHighlightColor(Color.parseColor("#00000000"));
  }
  
  /**
   * Sends the user to the web verification login. Button B starts the same web login as the normal
   * option, reports an event, clears the phone field and dismisses the dialog. Button A only
   * dismisses it.
   */
  public final void showSecurityDialog()
  {
    final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
    confirmDialog.setContent("为了您的帐号安全，请走验证流程登录");
    confirmDialog.setButtonB("去登陆", new View.OnClickListener()
    {
      public void onClick(View arg1)
      {
        LoginBaiduController.this.updateRootVisibility();
        SapiWebActivityNew.startHorizontalScreenLogin(LoginBaiduController.this.getActivity(), 4, LoginBaiduController.this.loginPage);
        ActionReporter.getInstance(LoginBaiduController.this.getActivity()).report(new Action().fillFrom(ActionEvents.NEED_BACK_SHOW_PASS_LOGIN));
        if (LoginBaiduController.this.phoneInput != null) {
          // Clearing the field runs the watcher, so the next button ends up disabled.
          LoginBaiduController.this.phoneInput.setText("");
        }
        // Each show and dismiss is skipped while the activity is finishing. Exceptions are
        // printed, not rethrown.
        if (!LoginBaiduController.this.getActivity().isFinishing()) {
          try
          {
            confirmDialog.dismiss();
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
        }
      }
    });
    confirmDialog.setButtonA("取消", new View.OnClickListener()
    {
      public void onClick(View arg1)
      {
        if (!LoginBaiduController.this.getActivity().isFinishing()) {
          try
          {
            confirmDialog.dismiss();
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
        }
      }
    }, ConfirmDialog.ButtonType.notSuggestion);
    if (!getActivity().isFinishing()) {
      try
      {
        confirmDialog.show();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  /**
   * Only hides the root view, and only for orientation 1 with a non-null root. Nothing in this
   * class makes it visible again.
   */
  public final void updateRootVisibility()
  {
    int i = DeviceInfo.getOrientation(getAppContext());
    if ((this.rootView != null) && (i == 1)) {
      this.rootView.setVisibility(View.INVISIBLE);
    }
  }
}
