/*
 * Page for setting the Baidu bean payment password. fillContent finds the views and limits the
 * input to 16 characters. onContentReady then sets the texts and attaches the show-password toggle
 * and the button listener. The next button trims the input and checks it with validatePassword,
 * which uses SetPwdController.isValidPassword, before passing it to
 * SetPwdController.submitPassword. The skip button goes straight to
 * SetPwdController.skipVerification.
 */
package app.pay.ui.password;

import app.res.ResourceIds;
import app.paycenter.ui.PayCenterPage;
import app.pay.model.PayTips;
import app.ui.controller.ControllerStack;
import app.util2.ResourceUtil;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordView extends PayCenterPage {

    public SetPwdController controller;
    public TextView accountTipsView;
    public EditText pwdInput;
    public CheckBox showPwdCheckBox;
    public Button nextButton;
    public Button skipButton;
    public TextView skipVerifyTipsView;
    public View pwdTipsContainer;

    public PasswordView(ControllerStack manager, SetPwdController module) {
        super(manager, module);
        this.controller = module;
        onLayoutChanged(ResourceIds.getLayout(activity, "bdp_paycenter_layout_paymode_paypwd_tips"));
        setLayoutId(ResourceIds.getLayout(activity, "bdp_paycenter_paycontent_set_verify_baidubean_pwd"));
    }

    @Override
    public void prepareData() {

    }

    @Override
    public void fillContent(ViewGroup container) {
        accountTipsView = (TextView) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_account_tips"));
        pwdInput = (EditText) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_et_pwd_input"));
        showPwdCheckBox = (CheckBox) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_cb_show_pwd"));
        nextButton = (Button) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_next"));
        skipButton = (Button) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_btn_skp"));
        skipVerifyTipsView = (TextView) container.findViewById(ResourceIds.getId(activity, "bdp_paycenter_tv_po_skip_verify_pwd_tips"));
        PayTips.setColoredSpan(skipVerifyTipsView, ResourceUtil.getStringByName(activity, "bdp_paycenter_tips_skip_verify_pwd"),
                ResourceUtil.getColorByName(activity, "bdp_color_ff3300"), 0, 5);
        // A longer entry or paste is cut back to its first 16 characters, with the cursor at the
        // end. Calling setText here fires the watcher again, but the new length of 16 is not over
        // the limit, so it stops there. For example, 20 pasted characters become the first 16.
        pwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passwords are limited to 16 characters
                if (s.toString().length() > 16) {
                    pwdInput.setText(s.toString().subSequence(0, 16));
                    pwdInput.setSelection(16);
                }
            }
        });
    }

    @Override
    public void bindContent2(ViewGroup container) {
        // Neither layout holds a tips container (onLayoutChanged keeps no layout), so the field
        // may stay null and there is then nothing to hide.
        if (!isAltLayout() && pwdTipsContainer != null) {
            pwdTipsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The empty check comes first so each case gets its own toast. Because the caller trims the
     * input, an input of only spaces gets the empty-input toast. For example, "abc12" has 5
     * characters and gets the length toast.
     */
    public final boolean validatePassword(String inputPwd) {
        if (TextUtils.isEmpty(inputPwd)) {
            PayTips.showToastWithResource(activity, "bdp_paycenter_tips_input_pwd_null_error");
            return false;
        }
        if (controller.isValidPassword(inputPwd)) {
            return true;
        }
        PayTips.showToastWithResource(activity, "bdp_paycenter_tips_input_pwd_len_error");
        return false;
    }

    public class PwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            disableClickBriefly(view);
            // The same listener serves both buttons and tells them apart by identity against the
            // fields set in fillContent.
            if (view == nextButton) {
                String inputPwd = pwdInput.getText().toString().trim();
                if (validatePassword(inputPwd)) {
                    controller.submitPassword(inputPwd);
                }
            } else if (view == skipButton) {
                controller.skipVerification();
            }
        }
    }

    @Override
    public void onContentReady() {
        setTitle(ResourceUtil.getStringByName(activity, "bdp_paycenter_tips_title_set_pwd"));
        accountTipsView.setText(ResourceUtil.getStringByName(activity, "bdp_paycenter_tips_set_pwd_account_info"));
        pwdInput.setHint(ResourceUtil.getStringByName(activity, "bdp_paycenter_tips_set_pwd"));
        pwdInput.setHintTextColor(ResourceUtil.getColorByName(activity, "bdp_color_text_hint"));
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both states set the TYPE_CLASS_TEXT flag with the matching password variation.
                pwdInput.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        PwdClickListener listener = new PwdClickListener();
        nextButton.setOnClickListener(listener);
        skipButton.setOnClickListener(listener);
        // The listener is attached first so that, if this call changes the check state, the
        // listener switches the input to the visible-password type.
        showPwdCheckBox.setChecked(true);
    }

    @Override
    public boolean hasExtraAction() {
        return true;
    }

    /**
     * Landscape pages use this layout, chosen by the controller through setAltLayout(true);
     * portrait pages use getLayoutId.
     */
    @Override
    public int getAltLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayout(activity, "bdp_paycenter_pay_body");
    }

}
