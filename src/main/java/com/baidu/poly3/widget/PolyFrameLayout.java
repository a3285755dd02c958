/*
 * Adds no behaviour to FrameLayout; the two constructors cover creation from code and inflation
 * from a layout with attributes.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The auto-sign panel's board; its height is animated by the sign view. */
public class PolyFrameLayout extends FrameLayout {
    public PolyFrameLayout(Context context) {
        super(context);
    }

    public PolyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
