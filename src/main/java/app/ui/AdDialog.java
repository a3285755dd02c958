/*
 * Plain Dialog subclass that adds nothing; it is built either with the default theme or with a
 * given theme resource id.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The platform's plain dialog: the splash and the float web view's progress show in it.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
    }

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
