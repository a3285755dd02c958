/*
 * Drives the screen where the user enters a phone number, asks for a verification code and submits
 * both to bind the phone to the account. Arguments delivered in onVisibilityChanged choose one of
 * three binding types. The type decides which send-code request and which bind request the two
 * buttons issue, and which extra values (email code, old phone number and code) go with them. A
 * successful send starts a BindPhoneCountdown that locks the send button. A successful bind
 * replaces this screen with a success screen and finishes with result 0.
 */
package account.login;

import app.account.AccountApi;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.ui.widget.TimedTickHandler;
import app.res.ResourceIds;
import app.util2.PhoneUtils;
import app.util2.ResourceUtil;
import app.util2.ToastUtil2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;

public class BindPhoneController extends Controller {

    /**
     * Argument key for the binding type. The value must be one of the three constants below; any
     * other value makes both buttons start no request.
     */
    public static final String BUNDLE_KEY_BINDING_TYPE = "bundle_key_binding_type";
    public static final int BINDING_TOKEN = 0;
    public static final int BINDING_EMAIL = 1;
    /**
     * CheckPhoneController sets BINDING_PAIR after the old phone is verified, so this type also
     * carries the old phone number and code.
     */
    public static final int BINDING_PAIR = 2;

    /**
     * Keys for the extra values read in onVisibilityChanged. Any of them may be absent, which
     * leaves the matching field null.
     */
    public static final String BUNDLE_KEY_EMAIL_CODE = "bundle_key_email_code";
    public static final String BUNDLE_KEY_OLD_PHONE_NO = "bundle_key_old_phone_no";
    public static final String BUNDLE_KEY_OLD_PHONE_CODE = "bundle_key_old_phone_code";

    public TextView titleText;
    public TextView backText;
    public ImageView closeImage;
    public TextView tipText;
    public EditText phoneInput;
    public ImageView clearPhoneImage;
    public Button sendCodeButton;
    public TextView sentTipText;
    public EditText verifyCodeInput;
    public ImageView clearVerifyCodeImage;
    public Button submitButton;
    public TextView newTipText;
    /**
     * Set only after a code has been sent successfully and null until then, so the listeners check
     * it before stopping it.
     */
    public BindPhoneCountdown countdown;
    /**
     * Stays 0 (BINDING_TOKEN) until arguments arrive in onVisibilityChanged.
     */
    public int bindingType;
    public String emailCode;
    public String oldPhoneNo;
    public String oldPhoneCode;

    public BindPhoneController(ControllerStack controllerStack) {
        super(controllerStack);
    }

    /**
     * Inflates the layout by resource name and caches every widget the listeners use.
     * onViewCreated relies on these fields having been set first.
     */
    @Override
    public View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(getAppContext(), "bdp_view_controller_account_bind_phone"), null);
        titleText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtTitle"));
        backText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtBack"));
        closeImage = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgClose"));
        tipText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtTip"));
        phoneInput = (EditText) view.findViewById(ResourceIds.getId(getAppContext(), "edtPhoneNo"));
        clearPhoneImage = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgPhoneNoDel"));
        sendCodeButton = (Button) view.findViewById(ResourceIds.getId(getAppContext(), "btnGetVerifycode"));
        sentTipText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtSentTip"));
        verifyCodeInput = (EditText) view.findViewById(ResourceIds.getId(getAppContext(), "edtVerifycode"));
        clearVerifyCodeImage = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgVerifycodeDel"));
        submitButton = (Button) view.findViewById(ResourceIds.getId(getAppContext(), "btnSubmit"));
        newTipText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtNewTip"));
        return view;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
        // Back is offered only when isInteractive() is true. Otherwise it is set INVISIBLE, so it
        // still keeps its space in the layout.
        if (isInteractive()) {
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    navigateBack(null);
                }
            });
        } else {
            backText.setVisibility(View.INVISIBLE);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestFinish();
            }
        });
        // After each edit, the clear icon shows only while the field has focus and text, and the
        // submit state is recomputed. Any running countdown is also stopped, which re-enables
        // sending a code for the edited number.
        phoneInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (phoneInput.isFocused() && editable.length() > 0) {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneImage.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
                if (countdown != null && countdown.isRunning()) {
                    countdown.stop();
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (focused && phoneInput.getText().length() > 0) {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Any editor action only hides the keyboard and consumes the event.
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                getStack().hideKeyboard();
                return true;
            }
        });
        clearPhoneImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });
        // An empty number shows a toast and refocuses the field, with no request. Otherwise the
        // request chosen by bindingType starts. A true return shows the 'getting' text on a
        // disabled button until the callback runs: status 0 starts the countdown, and any other
        // status restores the button and shows the server message.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil2.show(getAppContext(), ResourceIds.getStringId(getAppContext(), "bdp_error_empty_phone_no"));
                    phoneInput.requestFocus();
                    return;
                }

                ICallback<Void> callback = new ICallback<Void>() {
                    public void onCallback(int status, String message, Void data) {
                        if (status == 0) {
                            sentTipText.setVisibility(View.VISIBLE);
                            countdown = new BindPhoneCountdown(BindPhoneController.this);
                            countdown.start();
                        } else {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_verifycode_get"));
                            ToastUtil2.show(getAppContext(), message);
                        }
                    }
                };
                // Stays false for a bindingType outside the three constants, so that case ends in
                // the token-invalid toast.
                boolean result = false;
                switch (bindingType) {
                    case BINDING_TOKEN:
                        result = AccountApi.requestWithToken(getAppContext(), phone, callback);
                        break;
                    case BINDING_EMAIL:
                        result = AccountApi.requestWithPair(getAppContext(), phone, emailCode, callback);
                        break;
                    case BINDING_PAIR:
                        // The pair type sends oldPhoneCode, not oldPhoneNo, along with the new
                        // number.
                        result = AccountApi.requestValidated(getAppContext(), phone, oldPhoneCode, callback);
                        break;
                }

                if (result) {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_verifycode_getting"));
                } else {
                    ToastUtil2.show(getAppContext(), ResourceIds.getStringId(getAppContext(), "bdp_error_token_invalid"));
                }
            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (verifyCodeInput.isFocused() && editable.length() > 0) {
                    clearVerifyCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeImage.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (focused && verifyCodeInput.getText().length() > 0) {
                    clearVerifyCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearVerifyCodeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                verifyCodeInput.setText("");
            }
        });
        // There is no empty check here because updateSubmitButton keeps this button disabled until
        // both fields have text. The loading dialog appears only if a request started, and
        // onBindResult hides it.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String phone = phoneInput.getText().toString();
                final String verifyCode = verifyCodeInput.getText().toString();
                // The phone is captured at click time, so onBindResult gets the number that was
                // submitted even if the field changes while the request runs.
                ICallback<Void> callback = new ICallback<Void>() {
                    public void onCallback(int status, String message, Void data) {
                        onBindResult(status, message, phone);
                    }
                };

                boolean result = false;
                switch (bindingType) {
                    case BINDING_TOKEN:
                        result = AccountApi.requestWithTwo(getAppContext(), phone, verifyCode, callback);
                        break;
                    case BINDING_EMAIL:
                        result = AccountApi.requestWithThree(getAppContext(), phone, verifyCode, emailCode, callback);
                        break;
                    case BINDING_PAIR:
                        result = AccountApi.requestWithFour(getAppContext(), phone, verifyCode, oldPhoneNo, oldPhoneCode, callback);
                        break;
                }

                if (result) {
                    showLoading(ResourceIds.getStringId(getAppContext(), "bdp_dialog_loading_bind"));
                }
            }
        });
        // Sets the initial disabled state before anything is typed.
        updateSubmitButton();

        super.onViewCreated(activity, view);
    }

    /**
     * The button is enabled only when both fields are non-empty. For example, a filled phone with
     * an empty code leaves it disabled.
     */
    public final void updateSubmitButton() {
        boolean enable = true;
        String phone = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            enable = false;
        } else {
            if (TextUtils.isEmpty(verifyCode)) {
                enable = false;
            }
        }
        submitButton.setEnabled(enable);
    }

    @Override
    public void onVisibilityChanged(boolean visible, Bundle arguments) {
        // Arguments are read only when the screen becomes visible with a non-null bundle.
        // Otherwise the earlier binding type and extra values stay in place.
        if (visible && arguments != null) {
            bindingType = arguments.getInt(BUNDLE_KEY_BINDING_TYPE, BINDING_TOKEN);
            emailCode = arguments.getString(BUNDLE_KEY_EMAIL_CODE);
            oldPhoneNo = arguments.getString(BUNDLE_KEY_OLD_PHONE_NO);
            oldPhoneCode = arguments.getString(BUNDLE_KEY_OLD_PHONE_CODE);
            // The token and email types share the plain title and the first tip. The pair type
            // uses the new-phone title, removes the first tip with GONE and shows the new tip
            // instead.
            switch (bindingType) {
                case BINDING_TOKEN:
                case BINDING_EMAIL:
                    titleText.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_title"));
                    tipText.setVisibility(View.VISIBLE);
                    newTipText.setVisibility(View.INVISIBLE);
                    break;
                case BINDING_PAIR:
                    titleText.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_new_title"));
                    tipText.setVisibility(View.GONE);
                    newTipText.setVisibility(View.VISIBLE);
                    break;
            }
        }
        super.onVisibilityChanged(visible, arguments);
    }

    /**
     * Called from the submit callback. On status 0 it picks texts for the binding type and writes
     * them, with the possibly masked phone, into this controller's argument bundle, creating the
     * bundle if absent. It then swaps in an AccountSuccessController with that bundle and finishes
     * with result 0. Any other status only shows the server message.
     */
    public final void onBindResult(int status, String message, String phone) {
        hideLoading();
        if (status == 0) {
            // The defaults match the token and email texts, so an unknown binding type still gets
            // them.
            String titleName = "bdp_account_bind_phone_title";
            String tipName = "bdp_account_bind_phone_success_tip";
            String remarkName = "bdp_account_bind_phone_success_remark";
            switch (bindingType) {
                case BINDING_TOKEN:
                case BINDING_EMAIL:
                    titleName = "bdp_account_bind_phone_title";
                    tipName = "bdp_account_bind_phone_success_tip";
                    remarkName = "bdp_account_bind_phone_success_remark";
                    break;
                case BINDING_PAIR:
                    titleName = "bdp_account_bind_phone_new_title";
                    tipName = "bdp_account_bind_phone_check_phone_success_tip";
                    remarkName = "bdp_account_bind_phone_check_phone_success_remark";
                    break;
            }

            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("bundle_key_title", getAppContext().getString(ResourceIds.getStringId(getAppContext(), titleName)));
            // Only a number that PhoneUtils accepts as valid is masked; anything else is shown as
            // typed.
            if (PhoneUtils.isValidPhone(phone)) {
                phone = PhoneUtils.maskPhone(phone);
            }
            arguments.putString("bundle_key_account", phone);
            arguments.putString("bundle_key_tip", getAppContext().getString(ResourceIds.getStringId(getAppContext(), tipName)));
            arguments.putString("bundle_key_remark", getAppContext().getString(ResourceIds.getStringId(getAppContext(), remarkName)));
            replaceChild(new AccountSuccessController(getStack()), arguments);
            finishWithResult(0, ResourceUtil.getStringByName(getAppContext(), "bdp_success"), null);
        } else {
            ToastUtil2.show(getAppContext(), message);
        }
    }

    /**
     * Tick values count up. Each tick below 60 shows 60 minus the tick, and onStop returns the
     * send button to its idle text and state and hides the sent tip.
     */
    public static class BindPhoneCountdown extends TimedTickHandler<BindPhoneController> {
        public BindPhoneCountdown(BindPhoneController host) {
            super(host);
        }

        public void onStart(BindPhoneController host) {
        }

        public void onStop(BindPhoneController host) {
            host.sendCodeButton.setText(ResourceIds.getStringId(host.getAppContext(), "bdp_account_bind_phone_verifycode_get"));
            host.sendCodeButton.setEnabled(true);
            host.sentTipText.setVisibility(View.INVISIBLE);
        }

        // Shows the remaining seconds of a 60 second wait before the code can be requested again
        public void onTick(BindPhoneController host, int time) {
            // Also stops when the activity is finishing, so a closing screen gets no further
            // button updates. For example, time 15 shows 45, and time 60 stops the countdown.
            if (time >= 60 || host.getActivity().isFinishing()) {
                stop();
            } else {
                host.sendCodeButton.setText(host.getAppContext().getString(ResourceIds.getStringId(host.getAppContext(), "bdp_account_bind_phone_verifycode_reget"), new Object[]{60 - time}));
            }
        }
    }
}
