/*
 * Builds the full-width confirm dialog shown when the user asks to close the pay centre, with one
 * listener for the confirm button and one for cancel. Listeners can be set before or after the
 * view is inflated. The setters store them and also attach them if the buttons already exist.
 * bindViews attaches any stored ones when the layout is inflated during the first show.
 * CloseDialogBuilder only wraps the constructor and the two setters.
 */
package app.paycenter.ui;

import app.res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 确认对话框
 * 
 */
public class CloseConfirmDialog extends PayCenterDialog {

    private TextView titleView;
    private TextView messageView;
    private View confirmButton;
    private View cancelButton;

    private String titleText;
    private String messageText;
    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;

    public CloseConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Stores the listener so bindViews can attach it later, because confirmButton stays null until
     * createView has run.
     */
    public void setConfirmListener(View.OnClickListener confirm) {
        confirmListener = confirm;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
    }

    /**
     * True makes adjustWidth in the base dialog use its fixed 278 dp width instead of the
     * orientation-based width.
     */
    @Override
    public boolean isFullWidth() {
        return true;
    }

    public void setCancelListener(View.OnClickListener cancel) {
        cancelListener = cancel;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    public View createView(LayoutInflater inflater) {

        View v = inflater.inflate(ResourceIds.getLayout(context, "bdp_paycenter_layout_dialog_close"), null);
        bindViews(v);

        return v;
    }

    /**
     * Runs inside createView, so the setters may already have stored values. Each stored value is
     * pushed to its view here, and a null value leaves the layout's default in place.
     */
    private void bindViews(View v) {

        titleView = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_tip_tip"));
        messageView = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_tv_dialog_is_give_up_pay"));
        confirmButton = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = v.findViewById(ResourceIds.getId(context, "bdp_paycenter_btn_dialog_cancel"));

        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }

        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    /**
     * Each builder holds one dialog made in its constructor, so every build call on the same
     * builder returns that same instance.
     */
    public static class CloseDialogBuilder {
        private CloseConfirmDialog dialog;

        public CloseDialogBuilder(Context context) {
            dialog = new CloseConfirmDialog(context);
        }

        public CloseDialogBuilder setConfirmListener(View.OnClickListener confirm) {
            dialog.setConfirmListener(confirm);
            return this;
        }

        public CloseDialogBuilder setCancelListener(View.OnClickListener cancel) {
            dialog.setCancelListener(cancel);
            return this;
        }

        public CloseConfirmDialog build() {
            return dialog;
        }

    }

}
