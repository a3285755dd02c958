/*
 * Holds back login clicks until privacy consent is given. A click is passed to
 * controller.onItemClicked when the checkbox is ticked or the view is the normal login option.
 * Otherwise a PrivacyConfirmDialog is shown, with a PrivacyAgreeListener that remembers the
 * clicked view.
 */
package account.login;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.widget.PrivacyConfirmDialog;

public class LoginClickListener implements View.OnClickListener
{
	public final LoginBaiduController controller;

	public final Activity activity;

	public LoginClickListener(LoginBaiduController controller, Activity activity)
	{
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		if (controller.privacyCheckBox.isChecked() || v == controller.normalLoginView) {
			this.controller.onItemClicked(activity, v);
		} else {
			PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(activity, controller.loginPage, new PrivacyAgreeListener(this, v));
			dialog.show();
		}
	}
}
