/*
 * A loading toast handle whose view can be removed from its container.
 */
package com.baidu.poly3.widget.toast;

import android.view.View;

/** The loading toast: a spinner with its message. */
public class LoadingToast extends ToastHandle {
    LoadingToast(View view) {
        super(view);
    }
}
