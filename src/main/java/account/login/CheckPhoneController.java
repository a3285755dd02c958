/*
 * Verifies the currently bound phone before a new one can be bound. The send button asks the
 * server for the account's security state; on success it starts a CheckPhoneCountdown and shows
 * the bound number from the reply. The next button submits the typed code. A successful check
 * pushes a BindPhoneController in pair mode, passing the stored old number and the verified code
 * through the argument bundle, with oldPhoneNo and verifyCode as the state shared between these
 * steps.
 */
package account.login;

import app.account.AccountApi;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.login.SecurityInfo;
import app.ui.widget.TimedTickHandler;
import app.res.ResourceIds;
import app.util2.ToastUtil2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;

public class CheckPhoneController extends Controller {

    public ImageView closeImage;
    public TextView descriptionText;
    public LinearLayout boundPhoneLayout;
    public TextView boundPhoneText;
    public Button sendCodeButton;
    public TextView sentTipText;
    public EditText verifyCodeInput;
    public ImageView clearVerifyCodeImage;
    public Button nextButton;
    public String oldPhoneNo;
    public String verifyCode;

    public CheckPhoneController(ControllerStack controllerStack) {
        super(controllerStack);
    }

    @Override
    public View createView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(getAppContext(), "bdp_view_controller_account_bind_phone_check_phone"), null);
        closeImage = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgClose"));
        descriptionText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtDes"));
        boundPhoneLayout = (LinearLayout) view.findViewById(ResourceIds.getId(getAppContext(), "linBindedPhone"));
        boundPhoneText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtBindedPhone"));
        sendCodeButton = (Button) view.findViewById(ResourceIds.getId(getAppContext(), "btnGetVerifycode"));
        sentTipText = (TextView) view.findViewById(ResourceIds.getId(getAppContext(), "txtSentTip"));
        verifyCodeInput = (EditText) view.findViewById(ResourceIds.getId(getAppContext(), "edtVerifycode"));
        clearVerifyCodeImage = (ImageView) view.findViewById(ResourceIds.getId(getAppContext(), "imgVerifycodeDel"));
        nextButton = (Button) view.findViewById(ResourceIds.getId(getAppContext(), "btnNext"));
        return view;
    }

    @Override
    public void onViewCreated(Activity activity, View view) {
        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestFinish();
            }
        });
        // All send-code logic is in requestVerifyCode.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestVerifyCode();
            }
        });
        // The clear icon is visible only while the field has focus and text, and the next button
        // is recomputed on every edit.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (verifyCodeInput.isFocused() && editable.length() > 0) {
                    clearVerifyCodeImage.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeImage.setVisibility(View.INVISIBLE);
                }
                updateNextButton();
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
        // The code is stored in the field before the empty check because onVerifyResult later
        // passes it on as the old phone code. An empty code shows a toast and refocuses the field.
        // The loading dialog appears only if the request started.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CheckPhoneController.this.verifyCode = verifyCodeInput.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil2.show(getAppContext(), ResourceIds.getStringId(getAppContext(), "bdp_error_empty_verifycode"));
                    verifyCodeInput.requestFocus();
                    return;
                }

                boolean result = AccountApi.requestWithOne(getAppContext(), verifyCode, new ICallback<Void>() {
                    public void onCallback(int status, String message, Void data) {
                        onVerifyResult(status, message);
                    }
                });
                if (result) {
                    showLoading(ResourceIds.getStringId(getAppContext(), "bdp_dialog_loading_verify"));
                }
            }
        });
        updateNextButton();
        super.onViewCreated(activity, view);
    }

    /**
     * Hides loading first. On status 0 it reuses or creates the argument bundle, sets BINDING_PAIR
     * with the old number and the code just verified, and pushes a BindPhoneController on top of
     * this screen. Any other status only shows the server message.
     */
    public final void onVerifyResult(int status, String message) {
        hideLoading();
        if (status == 0) {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putInt(BindPhoneController.BUNDLE_KEY_BINDING_TYPE, BindPhoneController.BINDING_PAIR);
            // oldPhoneNo is still null unless a send-code reply carrying data arrived earlier.
            arguments.putString(BindPhoneController.BUNDLE_KEY_OLD_PHONE_NO, this.oldPhoneNo);
            arguments.putString(BindPhoneController.BUNDLE_KEY_OLD_PHONE_CODE, this.verifyCode);
            pushChild(new BindPhoneController(getStack()), arguments);
        } else {
            ToastUtil2.show(getAppContext(), message);
        }
    }

    /**
     * Enabled only while the verification code field has text.
     */
    public final void updateNextButton() {
        boolean enable = !TextUtils.isEmpty(verifyCodeInput.getText().toString());
        this.nextButton.setEnabled(enable);
    }

    /**
     * A true return disables the button and shows the 'getting' text until the callback runs;
     * false shows the token-invalid toast and leaves the button unchanged. In the callback, status
     * 0 shows the sent tip and starts the countdown, and when data is present it also shows the
     * bound number and hides the description. Other statuses restore the button and show the
     * message.
     */
    public final void requestVerifyCode() {
        boolean result = AccountApi.fetchUserState(getAppContext(), new ICallback<SecurityInfo>() {
            public void onCallback(int status, String message, SecurityInfo data) {
                if (status == 0) {
                    sentTipText.setVisibility(View.VISIBLE);
                    // No reference to this countdown is kept, so the controller cannot stop it; it
                    // ends only through its own tick check.
                    new CheckPhoneCountdown(CheckPhoneController.this).start();
                    if (data != null) {
                        oldPhoneNo = data.getInfo();
                        boundPhoneText.setText(oldPhoneNo);
                        boundPhoneLayout.setVisibility(View.VISIBLE);
                        descriptionText.setVisibility(View.GONE);
                    }
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));
                    ToastUtil2.show(getAppContext(), message);
                }
            }
        });

        if (result) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(ResourceIds.getStringId(getAppContext(), "bdp_account_bind_phone_check_phone_verifycode_getting"));
        } else {
            ToastUtil2.show(getAppContext(), ResourceIds.getStringId(getAppContext(), "bdp_error_token_invalid"));
        }
    }

    /**
     * Works like BindPhoneCountdown but uses the check-phone button texts. For example, tick 20
     * shows 40, and tick 60 stops the countdown.
     */
    public static class CheckPhoneCountdown extends TimedTickHandler<CheckPhoneController> {
        public CheckPhoneCountdown(CheckPhoneController host) {
            super(host);
        }

        public void onStart(CheckPhoneController host) {
        }

        public void onStop(CheckPhoneController host) {
            host.sendCodeButton.setText(ResourceIds.getStringId(host.getAppContext(), "bdp_account_bind_phone_check_phone_verifycode_get"));
            host.sendCodeButton.setEnabled(true);
            host.sentTipText.setVisibility(View.INVISIBLE);
        }

        // Shows the remaining seconds of a 60 second wait before the code can be requested again
        public void onTick(CheckPhoneController host, int time) {
            if (time >= 60 || host.getActivity().isFinishing()) {
                stop();
            } else {
                host.sendCodeButton.setText(host.getAppContext().getString(ResourceIds.getStringId(host.getAppContext(), "bdp_account_bind_phone_check_phone_verifycode_reget"), new Object[]{60 - time}));
            }
        }
    }
}
