/*
 * WebView whose constructors all pass their context through getFixedContext first. Below API 23
 * the view is therefore built on a wrapped context derived from the caller's; from API 23 on, the
 * caller's context is used as given.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    /**
     * API 23 以下用新的配置创建 context，并包装成 MutableContextWrapper 交给 WebView
     *
     * @param context
     * @return
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            Configuration configuration = new Configuration();
            context = context.createConfigurationContext(configuration);
            // A MutableContextWrapper lets its base context be swapped later through
            // setBaseContext, which a plain context does not allow.
            return new MutableContextWrapper(context);
        } else {
            return context;
        }
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Maps to WebView's constructor that takes a private-browsing flag; the context is wrapped the
     * same way as in the other constructors.
     */
    public LollipopFixedWebView(final Context context, final AttributeSet attrs, final int defStyle, final boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyle, privateBrowsing);
    }
}
