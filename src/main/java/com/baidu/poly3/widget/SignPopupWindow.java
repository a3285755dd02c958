/*
 * Wraps PopupWindow's own close callback in the no-argument listener type declared here.
 */
package com.baidu.poly3.widget;

import android.view.View;
import android.widget.PopupWindow;

/** A popup that tells its listener when it closes. */
public class SignPopupWindow extends PopupWindow {
    public interface PopupDismissListener {
        void onDismiss();
    }

    /**
     * Passes the size and focus straight to PopupWindow.
     */
    public SignPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setPopupDismissListener(final PopupDismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // A null listener is allowed: the close then goes unreported instead of throwing.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
