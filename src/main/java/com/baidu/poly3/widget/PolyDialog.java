/*
 * A plain Dialog on a context that adds nothing but the no-argument close listener type nested in
 * it.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;

/** The pay panel's dialog, with the listener type its close listeners implement. */
public class PolyDialog extends Dialog {
    public interface OnDismissListener {
        void onDismiss();
    }

    public PolyDialog(Context context) {
        super(context);
    }
}
