/*
 * An indeterminate ProgressBar whose start and stop only show it or remove it from the layout with
 * GONE.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.widget.ProgressBar;

/** The spinner of the sign loading view. */
public class LoadingIndicator extends ProgressBar {
    public LoadingIndicator(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
