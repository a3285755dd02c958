/*
 * Builds the visitor bind panel with a web login button and two third-party buttons, then turns a
 * finished passport login into a secured account request. A click shows loading and runs a
 * PassportInitializer through AccountApi.runTask. Its onStart picks the web login or a
 * ThirdPartyLoginFlow by which button was pressed. Those flows report back to this object's
 * onCallback, where code 0 leads to loginWithSession. That request's result goes on to the
 * LoginResultListener. The constructor inflates and binds, so every field is set before any click.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.account.AccountApi;
import app.account.PassportInitializer;
import app.ui.widget.AccountForbiddenHelper;
import app.ui.widget.DialogCallback;
import app.res.ResourceIds;
import app.ui.controller.Controller;
import app.util2.Logger2;
import app.util2.ToastUtil2;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class VisitorBindBdAccountView implements View.OnTouchListener, AuthCallback {

	public Controller controller;
	public LoginResultListener callback;
	public View rootView;
	public LinearLayout loginButton;
	public LinearLayout wxButton;
	public LinearLayout qqButton;
	public Context context;

	public VisitorBindBdAccountView(Controller ctrl, boolean showTitle, LoginResultListener callback) {
		this.controller = ctrl;
		this.callback = callback;
		inflateViews();

	}

	public final void enableLogin() {
		loginButton.setEnabled(true);
	}

	public final void startWebLogin() {
		final Activity activity = controller.getActivity();
		// 8 is passed through unchanged, and this object receives the result in onCallback.
		SapiWebActivityNew.startHorizontalScreenLogin(activity, 8, this);
	}

	// 通过session来调用接口
	public final void loginWithSession() {
		controller.showLoading(ResourceIds.getStringId(controller.getAppContext(), "bdp_dialog_loading_login"));
		SapiAccount session = SapiAccountManager.getInstance().getSession();

		// With no passport session the method hides the loading, shows a toast and returns.
		if (session == null) {
			controller.hideLoading();
			String errorDefaultMsg =
					controller.getActivity().getString(
							ResourceIds.getStringId(controller.getActivity(), "bdp_error_fail_login"));
			ToastUtil2.showToast(controller.getAppContext(), errorDefaultMsg);
			return;
		}

		// The session's bduss, username and uid are copied into finals for the request; the
		// username is also used by the 80030 dialog.
		final String bdduss = session.bduss;
		final String username = session.username;
		final String uid = session.uid;

		AccountApi.requestSecured(controller.getAppContext(), username, bdduss, uid, new ICallback<Object>() {
			@Override
			public void onCallback(int arg0, String arg1, Object tag) {
				controller.hideLoading();

				// Routing by code: 0 and any unlisted code go straight to the listener. 95 only
				// shows the forbidden dialog with an empty dismiss callback and does not notify
				// the listener. 80030 shows the restriction dialog for this username and then
				// notifies it.
				if (arg0 == 0) {
					if (callback != null) {
						callback.onCallback(arg0, arg1, tag);
					}
				} else if (arg0 == 95) {// 账号被封
					AccountForbiddenHelper.showAccountForbidden(
							controller.getActivity(),
							arg1,
							new DialogCallback() {
								@Override
								public void onCallback() {
								}
							});
				} else if (arg0 == 80030) {// 错误码80030，弹出帐号受限提示
					LoginBaiduController.showForbiddenDialog(controller.getActivity(), username);

					if (callback != null) {
						callback.onCallback(arg0, arg1, tag);
					}
				} else {
					if (callback != null) {
						callback.onCallback(arg0, arg1, tag);
					}
				}
			}
		});
	}

	/**
	 * The constructor already inflates, so this only rebuilds when rootView was cleared; each
	 * rebuild binds new listeners to the new buttons.
	 */
	public View getView() {
		if (rootView == null) {
			inflateViews();
		}
		return rootView;
	}

	public final void bindClickListeners() {
		loginButton.setOnTouchListener(this);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A new initializer is made per click, holding the clicked view; onStart and
				// onError both hide the loading shown just below.
				PassportInitializer passportInitializer=new PassportInitializer(context) {
					
					@Override
					public void onStart(Context context) {
						if (view == loginButton) {
							startWebLogin();
						} else if (view == wxButton) {
							new ThirdPartyLoginFlow(controller, VisitorBindBdAccountView.this).loginWithWeixin(2);
						} else if (view == qqButton) {
							new ThirdPartyLoginFlow(controller, VisitorBindBdAccountView.this).loginWithQq(2);
						}
						// Loading is hidden right after starting the chosen login, without waiting
						// for its result.
						controller.hideLoading();
					}

					@Override
					public void onError(Context context, int code, String arg2) {
						ToastUtil2.showToast(context, arg2);
						controller.hideLoading();

					}
				};
				controller.showLoading(null);
				AccountApi.runTask(context,passportInitializer);
			}
		};
		loginButton.setOnClickListener(clickListener);
		wxButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);

		// The login button is enabled only once all three listeners are attached.
		enableLogin();
	}

	// 加载界面并绑定点击事件
	public final void inflateViews() {
		context = controller.getAppContext();
		rootView =
				LayoutInflater.from(context).inflate(
						ResourceIds.getLayoutId(context, "bdp_view_controller_account_visitor_bind_bd_account"), null);
		loginButton = (LinearLayout) rootView.findViewById(ResourceIds.getId(context, "btnLogin"));
		wxButton = (LinearLayout) rootView.findViewById(ResourceIds.getId(context, "btnOtherLoginWx"));
		qqButton = (LinearLayout) rootView.findViewById(ResourceIds.getId(context, "btnOtherLoginQQ"));
		bindClickListeners();
	}

	@Override
	public void onCallback(int arg0, String arg1, Object arg2) {
		// 登录完毕
		if (arg0 == 0) {
			loginWithSession();
		} else {
			Logger2.error("GamePlatformSDK", "pass login fail");
			// A failed login only logs and toasts, using the fallback string when no message came;
			// the listener is not told.
			String errorMessage1 = arg1;
			if (errorMessage1 == null) {
				errorMessage1 =
						controller.getActivity().getString(
								ResourceIds.getStringId(controller.getActivity(), "bdp_error_fail_login"));
			}
			ToastUtil2.showToast(controller.getAppContext(), errorMessage1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click listener on the same button
		// still fires.
		return false;
	}

}
