/*
 * Builds a vertical column of a message and a button with fixed text, in code. Callers set the
 * message, attach their own click action to the button through getButton, and register a listener
 * that runs whenever the dialog is dismissed.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small message popup with one button, telling its listener when it closes. */
public class PopupDialog extends Dialog {
    public interface OnDismissListener {
        void onDismiss();
    }

    private final TextView messageView;
    private final TextView button;

    public PopupDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        button = new TextView(context);
        // The fixed button label is written as escapes; setMessage changes only the message, never
        // this text.
        button.setText("\u77e5\u9053\u4e86");
        button.setGravity(Gravity.CENTER);
        content.addView(messageView);
        content.addView(button);
        setContentView(content);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public TextView getButton() {
        return button;
    }

    /**
     * Replaces any dismiss listener set before; the listener must be non-null, since it is called
     * without a check.
     */
    public void setPopupDismissListener(final OnDismissListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }
}
