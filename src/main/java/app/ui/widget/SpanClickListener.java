/*
 * Receives the view whose clickable text span was tapped.
 */
package app.ui.widget;

import android.view.View;

public interface SpanClickListener {
    void onclick(View view);
}
