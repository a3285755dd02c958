package com.baidu.poly3.module.staydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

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

    public boolean needShow() {
        return config != null && !TextUtils.isEmpty(config.optString("content"));
    }

    public void showDialog(Context context, final StayDialogListener listener) {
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
