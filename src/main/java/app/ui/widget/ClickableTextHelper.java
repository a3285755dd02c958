/*
 * Appends a run of text to a SpannableStringBuilder and makes just that run clickable. The run is
 * drawn in a given color with no underline, and taps go to a SpanClickListener.
 */
package app.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

public class ClickableTextHelper {
    public static void appendClickableText(SpannableStringBuilder spannableStringBuilder,
                                              String text, final int color, final SpanClickListener listener) {
        if (null == spannableStringBuilder) {
            spannableStringBuilder = new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(text)) {
            return ;
        }
        // start and end bracket only the newly appended text. Appending "Terms" to "Read " spans 5
        // to 10. EXCLUSIVE_EXCLUSIVE keeps later appends outside that range.
        final int start = spannableStringBuilder.length();
        spannableStringBuilder.append(text);
        final int end = start + text.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onclick(view);
            }
        };

        // Applies the caller's color and turns underlining off across the same range as the click
        // span.
        UnderlineSpan ulSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };

        spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(ulSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
