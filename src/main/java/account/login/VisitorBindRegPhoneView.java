/*
 * Builds the visitor panel with a single register button that opens the passport web activity with
 * 5, passing this object as its AuthCallback. A successful result runs loginWithSession, which
 * reads the passport session and sends it through AccountApi.requestSecured. The result codes are
 * routed to the LoginResultListener the same way as in the bind panel.
 */
package account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.account.AccountApi;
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

public class VisitorBindRegPhoneView implements View.OnClickListener, AuthCallback {

	public Controller controller;
	public LoginResultListener callback;

	public View rootView;
	public Button regButton;
	public Context context;

	public VisitorBindRegPhoneView(Controller ctrl, boolean showTitle, LoginResultListener callback) {
		this.controller = ctrl;
		this.callback = callback;
		inflateView();
	}

	public final void loginWithSession(String smsToken) {

		// The loading string is looked up through the context field, which inflateView sets. The
		// constructor runs inflateView first, so the field is never null here.
		controller.showLoading(ResourceIds.getStringId(context, "bdp_dialog_loading_account_created_login"));

		// With no passport session the method hides the loading, shows a toast and returns.
		SapiAccount session = SapiAccountManager.getInstance().getSession();
		if (session == null) {
			controller.hideLoading();
			String errorDefaultMsg =
					controller.getActivity().getString(
							ResourceIds.getStringId(controller.getActivity(), "bdp_error_fail_login"));
			ToastUtil2.showToast(controller.getAppContext(), errorDefaultMsg);
			return;
		}

		final String bdduss = session.bduss;
		final String username = session.username;
		final String uid = session.uid;

		AccountApi.requestSecured(context, username, bdduss, uid, new ICallback<Object>() {
			@Override
			public void onCallback(int arg0, String arg1, Object arg2) {
				controller.hideLoading();

				// 0, 80030 and any other code reach the listener, 80030 only after the restriction
				// dialog; 95 only shows the forbidden dialog.
				if (arg0 == 0) {
					if (callback != null) {
						callback.onCallback(arg0, arg1, arg2);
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
						callback.onCallback(arg0, arg1, arg2);
					}
				} else {
					if (callback != null) {
						callback.onCallback(arg0, arg1, arg2);
					}
				}
			}
		});
	}

	@Override
	public void onCallback(int arg0, String arg1, Object arg2) {
		// 登录完毕
		if (arg0 == 0) {
			// The session is read from SapiAccountManager, not from this callback's data, so arg2
			// is ignored on success.
			loginWithSession("");
		} else {
			Logger2.error("GamePlatformSDK", "pass login fail");
			// On failure the listener is never called; the toast uses arg1, or the fallback string
			// when arg1 is null.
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
	public void onClick(View v) {
		// 注册
		if (v == regButton) {
			// Only regButton is handled; other views sharing this listener do nothing.
			SapiWebActivityNew.startHorizontalScreenLogin(controller.getActivity(), 5, this);
		}
	}

	/**
	 * 获取view
	 */
	public View getView() {
		// Only rebuilds when rootView is null, binding the click again on the new button.
		if (rootView == null) {
			inflateView();
		}
		return rootView;
	}

	// 点击事件
	public final void bindRegClick() {
		regButton.setOnClickListener(this);
	}

	// 加载界面
	public final void inflateView() {
		String layoutName = "bdp_view_controller_account_visitor_bind_bd_regphone";
		context = controller.getAppContext();
		rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, layoutName), null);
		regButton = (Button) rootView.findViewById(ResourceIds.getId(context, "btnReg"));
		bindRegClick();
	}

}
