/*
 * Inflates its layout into itself and looks up the text and the spinner; loading swaps which of
 * the two is shown. startLoading and stopLoading are the two states and setLoading picks between
 * them, while setEnable turns off taps as well as the enabled state.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.poly3.R;

/** A button that can show a spinner in place of its text while its request runs. */
public class ProgressButton extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.button_progress, this, true);
        textView = findViewById(R.id.text_view);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        // INVISIBLE, not GONE, keeps the text's space so the button does not shrink while the
        // spinner runs.
        textView.setVisibility(INVISIBLE);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        // Clickable is set as well, so a disabled button also stops taking clicks.
        setClickable(enable);
    }
}
