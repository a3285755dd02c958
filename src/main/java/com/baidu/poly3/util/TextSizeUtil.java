/*
 * Shrinks a font size until a text fits a given width.
 */
package com.baidu.poly3.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextSizeUtil {
    /**
     * The largest size in sp from maxSp down to minSp at which text fits in widthDp.
     */
    public static float fitTextSize(Context context, Typeface typeface, int widthDp, int maxSp, String text) {
        // scaledDensity converts sp to px and includes the user's font scale.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        float width = DensityUtil.dp2px(context, widthDp);
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        float size = maxSp;
        // Steps down 1 sp at a time and never below 10, even if the text still overflows: maxSp 14
        // with text fitting at 12 tries 14 and 13, then returns 12.
        while (size > 10) {
            paint.setTextSize(size * density);
            if (paint.measureText(text == null ? "" : text) <= width) {
                break;
            }
            size--;
        }
        return size;
    }
}
