/*
 * Replays a click that LoginClickListener held back for consent. onAgree ticks the checkbox and
 * sends the saved view to controller.onItemClicked. onDisAgree only leaves the box unticked.
 */
package account.login;

import android.view.View;

import com.baidu.platformsdk.widget.PrivacyConfirmDialog;

public class PrivacyAgreeListener implements PrivacyConfirmDialog.OnClickPrivacyDialogListener {

    public final LoginClickListener clickListener;
    public final View view;

    public PrivacyAgreeListener(LoginClickListener clickListener, View v) {
        this.clickListener = clickListener;
        this.view = v;
    }

    @Override
    public void onAgree() {
        // The box is ticked before the replay, so later clicks pass straight through without the
        // dialog.
        clickListener.controller.privacyCheckBox.setChecked(true);
        this.clickListener.controller.onItemClicked(clickListener.activity, view);

    }

    @Override
    public void onDisAgree() {
        clickListener.controller.privacyCheckBox.setChecked(false);
    }
}
