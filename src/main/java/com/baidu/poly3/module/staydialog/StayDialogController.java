/*
 * Drives two independent modal dialogs. show builds a timeout dialog whose single button calls the
 * TimeoutListener, and keeps it in timeoutDialog so isShowing and dismiss can act on it.
 * showDialog builds the stay dialog from the texts set through setCloseDialogConfig and reports
 * the user's choice to a StayDialogListener. The stay dialog is not tracked, so dismiss does not
 * close it. needShow tells whether the config carries content to show.
 */
package com.baidu.poly3.module.staydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.poly3.core.countdown.TimeoutListener;

import org.json.JSONObject;

/**
 * The dialog that asks a user who closes the sign panel to stay. It shows only when the server
 * sent its texts ("closeDialog": title, content, leaveText, stayText).
 */
public class StayDialogController {
    private JSONObject config;

    public void setCloseDialogConfig(JSONObject config) {
        this.config = config;
    }

    private AlertDialog timeoutDialog;

    /** The order's pay time ran out: a dialog says so, and its button tells the listener. */
    public void show(Context context, final TimeoutListener listener) {
        // Calling show again replaces this reference, so only the latest timeout dialog is
        // tracked. The dialog is not cancelable, so only its button closes it, and that button
        // always calls onTimeout.
        timeoutDialog = new AlertDialog.Builder(context)
                .setMessage("\u8ba2\u5355\u5df2\u8d85\u65f6")
                .setPositiveButton("\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onTimeout();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public boolean isShowing() {
        return timeoutDialog != null && timeoutDialog.isShowing();
    }

    public void dismiss() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
    }

    public boolean needShow() {
        // Empty or missing content means no dialog, even when the other texts are set.
        return config != null && !TextUtils.isEmpty(config.optString("content"));
    }

    public void showDialog(Context context, final StayDialogListener listener) {
        // Needs a config to be set, which needShow checks; with none, config.optString throws
        // NullPointerException. Missing leaveText or stayText falls back to "Leave" or "Stay". The
        // dialog is not cancelable, so it closes only through a button that calls onLeave or
        // onStay.
        new AlertDialog.Builder(context)
                .setTitle(config.optString("title"))
                .setMessage(config.optString("content"))
                .setNegativeButton(config.optString("leaveText", "Leave"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeave();
                    }
                })
                .setPositiveButton(config.optString("stayText", "Stay"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onStay();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
