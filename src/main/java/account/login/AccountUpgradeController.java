/*
 * Drives a screen on a ControllerStack that swaps one content area between an account-binding form
 * (loginView) and a phone-registration form (registerView), both built in onViewCreated with this
 * controller as their LoginResultListener. The flag isPhoneRegister records which form is shown,
 * and onBackPressed and the register toggle read and reset it along with usernameMode. Form
 * results come back through onCallback, which either closes the screen with result 0, opens a
 * failure dialog that can lead on to showGiveUpDialog and loginWithBduss, or toasts the message.
 * createView must run before onViewCreated, because the latter uses the views it looks up.
 */
package account.login;

import app.util2.ToastUtil2;
import app.sdk.request.SdkSettings;
import app.sdk.login.SdkFacade;
import app.sdk.login.VisitorBindNotifier;
import app.account.AccountApi;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.widget.GuestUpgradeFailedDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class AccountUpgradeController extends Controller implements LoginResultListener {
	
	/**
	 * Holds the last integer parsed from SdkSettings.getSessionId() in onViewCreated or
	 * onBackPressed, and is reset to 0 by showBindBaiduAccount.
	 */
	public int accountType = 0;
	public ImageView backButton;
	public TextView titleView;
	public ImageView topImage;
	public ImageView closeButton;
	public LinearLayout contentLayout;

	public VisitorBindBdAccountView loginView;
	public VisitorBindRegPhoneView registerView;
	public TextView registerButton;

	/**
	 * Overwritten by the constructor's subPageShowType; onCallback only checks whether it equals 3
	 * to pick the success message.
	 */
	public int pageType = 1;

	public AccountUpgradeController(ControllerStack controllerStack, int subPageShowType) {
	    super(controllerStack);

	    this.pageType = subPageShowType;
	}

	@Override
	public View createView(Activity activity) {
		// The layout and every view id are looked up by name at runtime through ResourceIds, so
		// these names must match resources packaged with the app.
		View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "bdp_view_controller_account_upgrade"), null);
		
		backButton = (ImageView) view.findViewById(ResourceIds.getViewId(activity, "imgBack"));
		titleView = (TextView) view.findViewById(ResourceIds.getViewId(activity, "txtTitle"));
		topImage = (ImageView) view.findViewById(ResourceIds.getViewId(activity, "img_top"));
		closeButton = (ImageView) view.findViewById(ResourceIds.getViewId(activity, "imgClose"));
		contentLayout = (LinearLayout) view.findViewById(ResourceIds.getViewId(activity, "linView"));
		registerButton = (TextView) view.findViewById(ResourceIds.getViewId(activity, "txtCreateAccount"));
		
		return view;
	}

	@Override
	public void onViewCreated(Activity activity, View view) {
		// Both forms get this controller as owner and as the listener whose onCallback receives
		// their result.
		loginView = new VisitorBindBdAccountView(this, true, this);
		registerView = new VisitorBindRegPhoneView(this, false, this);
		
		contentLayout.removeAllViews();

		String typeStr = SdkSettings.getInstance().getSessionId();
		// Integer.parseInt throws NumberFormatException on a non-numeric id. The assignment inside
		// the condition stores any parsed value in accountType, but only 0 shows the binding form;
		// with an empty id, or "5", the content area stays empty after removeAllViews.
		if (!TextUtils.isEmpty(typeStr) && (this.accountType = Integer.parseInt(typeStr)) == 0) {
			showBindBaiduAccount();
		}

		backButton.setOnClickListener(new View.OnClickListener() {          //返回
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// When showIsGuestforbidNote returns true the click is swallowed and the screen stays
		// open; otherwise requestFinish closes it.
		closeButton.setOnClickListener(new View.OnClickListener() {        //关闭
			@Override
			public void onClick(View v) {
				//禁止游客使用渠道标识
				if (VisitorBindActivity.showIsGuestforbidNote(getAppContext()))
					return;
		        
			    requestFinish();
			}
		});

		bindRegisterToggle();
	}

	@Override
	public void onVisibilityChanged(boolean isAppear, final Bundle params) {
		// Only the appearing case triggers onConfigChanged; disappearing does nothing.
		if (isAppear) {
		    onConfigChanged();
		}
	}
	
	/**
	 * Returning true tells the stack the back press was consumed. It is consumed when the
	 * guest-forbid note is shown, or when the phone form is up, in which case the toggle is
	 * restored and the binding form shown again if the session id parses to 0. On the binding form
	 * it returns false and the stack handles back itself.
	 */
	@Override
	public boolean onBackPressed() {
		//禁止游客使用渠道标识
		if (VisitorBindActivity.showIsGuestforbidNote(getAppContext()))
			return true;
		
		if (isPhoneRegister) {
			if (this.registerButton != null) {
				// Puts the toggle back into username mode so its next click switches forms again.
				usernameMode = true;
				registerButton.setVisibility(View.VISIBLE);
				registerButton.setText(ResourceIds.getStringId(getActivity(), "bdp_account_fast_play")); 
			}
			
			closeButton.setVisibility(View.VISIBLE);
			String typeStr = SdkSettings.getInstance().getSessionId();
			if (! TextUtils.isEmpty(typeStr) && (accountType = Integer.parseInt(typeStr)) == 0) {
				showBindBaiduAccount();
			}
			return true;
		}
		
		return false;
	}
	
	public final void showBindBaiduAccount() {
		// Closes any keyboard left open by the form being replaced.
		getStack().hideKeyboard();
		
		// Cleared here so that onBackPressed treats the binding form as the place back leaves the
		// screen.
		isPhoneRegister = false;
		titleView.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_bd_account"));
		topImage.setImageResource(ResourceIds.getDrawableId(getAppContext(), "bdp_icon_baidu"));
		backButton.setVisibility(View.INVISIBLE);

		contentLayout.removeAllViews();
		contentLayout.addView(loginView.getView());
		accountType = 0;
	}
	
	/**
	 * Counterpart of showBindBaiduAccount: shows back and hides close, so leaving this form goes
	 * through onBackPressed, and sets isPhoneRegister so that back returns to the binding form.
	 */
	public final void showRegisterByPhone() {
		getStack().hideKeyboard();
		
		isPhoneRegister = true;
		titleView.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_reg_by_phone_baidu"));
		topImage.setImageResource(ResourceIds.getDrawableId(getAppContext(), "bdp_icon_baidu"));
		backButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		
		contentLayout.removeAllViews();
		contentLayout.addView(registerView.getView());
	}

	/**
	 * Always sends the login broadcast; the server request only runs when LoginManager has a
	 * logout callback, because that callback is where a successful result is delivered. The
	 * current SapiAccountManager session supplies username, bduss and uid.
	 */
	public void loginWithBduss() {
		final Context context = getActivity();

		LoginManager.sendLoginBroadcast(context);
		if (LoginManager.getInstance().getLogoutCallback() != null) {
			showLoading(ResourceIds.getStringId(context, "bdp_dialog_loading_login"));

			SapiAccount session = SapiAccountManager.getInstance().getSession();
			String bduss = session.bduss;
			AccountApi.startSmsRequest(context, session.username, bduss, session.uid, new ICallback<Object>() {
                @Override
                public void onCallback(int result, String msg, Object data) {
                	// Records performance tag 204 with whether result was 0 before any UI change;
                	// hideLoading pairs with the showLoading above.
                	TagUploader.enqueue(context, PerformanceTag.create2(204).withState(result == 0));
					hideLoading();
                    if (result == 0) {
                        LoginManager.getInstance().getLogoutCallback().onCallback(0, context.getString(ResourceIds.getStringId(context, "bdp_passport_login")), null);
                    } else {
                    	ToastUtil2.show(context, msg);
                    }
                }
            });
		}
	}

	/**
	 * True while registerView is in the content area; only showRegisterByPhone and
	 * showBindBaiduAccount set it.
	 */
	public boolean isPhoneRegister;
	/**
	 * Toggle state: true means the next click leaves username mode.
	 */
	public boolean usernameMode = true;
	/**
	 * From username mode, a click flips the flag, asks refreshRegisterMode to switch forms and
	 * hides the button (GONE); onBackPressed later shows it again with usernameMode true. From the
	 * other mode, a click flips back and relabels by getSdkVersion(): "1" and "2" pick a label,
	 * other values keep the current text, and a non-numeric value makes parseInt throw.
	 */
	public final void bindRegisterToggle() {
		registerButton.setText(ResourceIds.getStringId(getActivity(), "bdp_account_username_register"));
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (AccountUpgradeController.this.usernameMode) {
					AccountUpgradeController.this.usernameMode = !AccountUpgradeController.this.usernameMode;
					refreshRegisterMode();
					
					registerButton.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_name"));
					registerButton.setVisibility(View.GONE);
				} else {
					AccountUpgradeController.this.usernameMode = !AccountUpgradeController.this.usernameMode;
					
					String typeStr = SdkSettings.getInstance().getSdkVersion();
					if (!TextUtils.isEmpty(typeStr)) {
						switch (Integer.parseInt(typeStr)) {
						case 1:
							registerButton.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_use_bd"));
							break;
						case 2:
							registerButton.setText(ResourceIds.getStringId(getActivity(), "bdp_account_reg_user_use_dkphone"));
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Switches to the phone form only when getSdkVersion() is "1"; any other value, or an empty
	 * one, leaves the current form in place.
	 */
	public void refreshRegisterMode() {
		String typeStr = SdkSettings.getInstance().getSdkVersion();
		if (!TextUtils.isEmpty(typeStr)) {
			switch (Integer.parseInt(typeStr)) {
			case 1:
				showRegisterByPhone();
				break;
			}
		}
	}
	
	/**
	 * Both dialog strings are formatted with the session username. Confirming dismisses, starts
	 * loginWithBduss and closes this screen with result 0 at once, without waiting for the
	 * request's callback; cancelling only dismisses and shows a long toast.
	 */
	public void showGiveUpDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		final Context context = getActivity();
		String username = SapiAccountManager.getInstance().getSession().username;
		dialog.setContent(context.getString(ResourceIds.getStringId(context, "bdp_account_giveup_ensure"), username));
		dialog.setButtonA(context.getString(ResourceIds.getStringId(context, "bdp_account_giveup_ensure_comfirm"), username), new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				loginWithBduss();
				finishWithResultAndClose(0,
						getAppContext().getString(ResourceIds.getStringId(getAppContext(), "bdp_passport_login")), null);
			}
		});
		dialog.setButtonB(context.getString(ResourceIds.getStringId(context, "bdp_account_giveup_ensure_cancle")), new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Toast.makeText(context, ResourceIds.getStringId(context, "bdp_account_giveup_ensure_toast"), Toast.LENGTH_LONG).show();
			}
		});
		dialog.show();
	}
	
	/**
	 * Receives results from loginView and registerView. Result 0 shows the bind-success notice for
	 * the current user, with the pay-entry message when pageType is 3 and the auto-login message
	 * otherwise, then closes with result 0. Codes 80011 and 80012 open GuestUpgradeFailedDialog
	 * with msg; any other code only toasts msg and keeps the screen open.
	 */
	@Override
	public void onCallback(int result, String msg, Object data) {
		if (result == 0) {
			String loginMessage = getActivity().getString(ResourceIds.getStringId(getAppContext(), "bdp_account_auto_logining"));
			if (this.pageType == 3) {
				loginMessage = getActivity().getString(ResourceIds.getStringId(getAppContext(), "bdp_account_enter_pay"));
			}
			VisitorBindNotifier.showBindSuccess(getAppContext(), SdkFacade.getInstance().getCurrentUser(getAppContext()), loginMessage);
			finishWithResultAndClose(0,
					getAppContext().getString(ResourceIds.getStringId(getAppContext(), "bdp_passport_login")), null);
		} else if (result == 80011 || result == 80012) {
			final GuestUpgradeFailedDialog dialog = new GuestUpgradeFailedDialog(getActivity());
			// Touches outside cannot dismiss it, so the user must press one of its three buttons;
			// only the existing-account button leads on to showGiveUpDialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContent(msg);
			// 取消
			dialog.setAccountChangeListener(true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// 使用已有账号登录
			dialog.setAccountLoginListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showGiveUpDialog();
				}
			});
			// 关闭
			dialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			ToastUtil2.show(getAppContext(), msg);
		}
	}
}
