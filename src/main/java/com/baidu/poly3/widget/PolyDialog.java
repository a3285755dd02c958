package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** The pay panel's dialog, telling its listener when it closes. */
public class PolyDialog extends Dialog {
    public interface OnDismissListener {
        void onDismiss();
    }

    public PolyDialog(Context context) {
        super(context);
    }

    public void setPolyDismissListener(final OnDismissListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }
}
