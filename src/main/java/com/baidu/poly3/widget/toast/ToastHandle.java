/*
 * Holds an inflated toast view and dismisses it by removing it from its parent ViewGroup; a second
 * dismiss finds no parent and does nothing.
 */
package com.baidu.poly3.widget.toast;

import android.view.View;
import android.view.ViewGroup;

/** A toast view shown inside a container until it is dismissed. */
public class ToastHandle {
    final View view;

    ToastHandle(View view) {
        this.view = view;
    }

    public void dismiss() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
