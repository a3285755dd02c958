/*
 * A dialog that collects a payment password and reports it through LoginCallback. createView
 * inflates the layout, and bindViews looks up the controls, applies the stored hint and
 * find-password visibility, and registers the dialog as the click listener. Settings made before
 * the views exist are kept in fields and applied in bindViews. On dismiss the typed text is saved
 * to pwdText and the field is cleared, so restorePwd can put it back later.
 */
package app.paycenter.balance;

import app.res.ResourceIds;
import app.pay.model.PayTips;
import app.paycenter.ui.PayCenterDialog;
import app.util2.ClickThrottle;
import app.util2.ResourceUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class PayPwdDialog extends PayCenterDialog {
    public EditText pwdInput;
    public TextView findPwdView;
    public String pwdText;
    /**
     * Kept so that a showFindPwd call made before the views are bound still takes effect in
     * bindViews.
     */
    public boolean findPwdVisible = false;
    public LoginCallback pwdListener;
    public Button cancelButton;
    public Button confirmButton;
    public ImageView closeIcon;
    public String amountHint;

    public PayPwdDialog(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View inflate = inflater.inflate(ResourceIds.getLayout(context, "bdp_paycenter_layout_dialog_verify_paypwd"), null);
        bindViews(inflate);
        return inflate;
    }

    public void setListener(LoginCallback loginCallback) {
        pwdListener = loginCallback;
    }

    public void setAmountHint(String str) {
        amountHint = str;
        // Before createView runs, pwdInput is null, so the hint is only stored and bindViews
        // applies it.
        if (pwdInput != null) {
            pwdInput.setHint(String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_hint_input_pay_pwd"), amountHint));
            pwdInput.setHintTextColor(ResourceUtil.getColorByName(context, "bdp_color_text_hint"));
        }
    }

    public final void bindViews(View view) {
        closeIcon = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_dialog_iv_close"));
        cancelButton = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_cancel"));
        confirmButton = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_pay"));
        findPwdView = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_find_pwd"));
        findPwdView.getPaint().setFlags(8);
        findPwdView.setVisibility(findPwdVisible ? View.VISIBLE : View.INVISIBLE);
        pwdInput = view.findViewById(ResourceIds.getId(context, "bdp_paycenter_input"));
        pwdInput.setHint(String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_hint_input_pay_pwd"), amountHint));
        pwdInput.setHintTextColor(ResourceUtil.getColorByName(getContext(), "bdp_color_text_hint"));
        setClickListeners();
    }

    @Override //全屏或者不全屏
    public boolean isFullWidth() {
        return false;
    }

    public final boolean isPwdValid(String str) {
        // Only an exact empty string fails, but onClick trims first, so input of only spaces also
        // fails. The toast is a side effect of the check.
        if (!"".equals(str)) {
            return true;
        }
        PayTips.showToastWithResource(context, "bdp_paycenter_tips_input_verify_pwd_null");
        return false;
    }

    public final void setClickListeners() {
        closeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
        // The close icon is forced visible whatever the layout declares.
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override //dialog dismiss
    public void dismiss() {
        super.dismiss();
        // Needs bound views; the text is saved before it is cleared, so restorePwd can restore it
        // after the dialog reopens.
        pwdText = pwdInput.getText().toString();
        pwdInput.setText("");
    }

    public final void clearPwdInput() {
        if (pwdInput != null) {
            pwdInput.setText("");
        }
    }

    public void restorePwd() {
        // Text that is empty or was never saved is not restored, so the field keeps its current
        // content.
        if (!TextUtils.isEmpty(pwdText) && pwdInput != null) {
            pwdInput.setText(pwdText);
        }
    }

    public void showFindPwd() {
        findPwdVisible = true;
        if (findPwdView != null) {
            findPwdView.setVisibility(View.VISIBLE);
        }
    }

    @Override //按键触发事件
    public void onClick(View view) {
        // Clicks the throttle rejects are dropped before any branch runs.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (view == closeIcon || view == cancelButton) {
            // dismiss has already saved the typed text, so pwdText keeps it even after a close or
            // cancel.
            dismiss();
            clearPwdInput();
        } else if (view == confirmButton) {
            String trim = pwdInput.getText().toString().trim();
            // isPwdValid runs first, so the empty-input toast shows even without a listener;
            // onClick itself never dismisses after confirm.
            if (isPwdValid(trim) && pwdListener != null) {
                pwdListener.onPassword(trim);
            }
        } else if (view == findPwdView && pwdListener != null) {
            pwdListener.onFindPwd();
        }
    }
}
