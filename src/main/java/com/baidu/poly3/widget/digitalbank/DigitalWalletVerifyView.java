package com.baidu.poly3.widget.digitalbank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.poly3.widget.PolyNoticeDialog;

/**
 * The digital wallet's verify step: while the pay's result is queried a notice says so, and a
 * failed pay is shown in a notice whose close reports the failure.
 */
public class DigitalWalletVerifyView extends FrameLayout {
    /** The pay's result: code 0 paid, 3 failed, with its message and the pay state. */
    public interface PayCallback {
        void onResult(int code, String msg, String payStatus);
    }

    PayCallback payCallback;
    PolyNoticeDialog noticeDialog;

    public DigitalWalletVerifyView(Context context) {
        super(context);
    }

    public DigitalWalletVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void showPayQuery() {
        noticeDialog = new PolyNoticeDialog(getContext());
        noticeDialog.setListener(new PayQueryDialogListener(this));
        noticeDialog.show();
    }

    public void showPayFailed(String message) {
        if (noticeDialog != null) {
            noticeDialog.setListener(null);
            noticeDialog.dismiss();
        }
        noticeDialog = new PolyNoticeDialog(getContext());
        noticeDialog.setListener(new PayFailedDialogListener(this, noticeDialog, message));
        noticeDialog.show();
    }
}
