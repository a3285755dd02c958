/*
 * Builds its own layout in code: a vertical, horizontally centred column holding a title, a hidden
 * spinner, a message and a button text, set as the dialog's content. Callers fill the texts
 * through the setters, may hide the button, and turn the spinner on with showLoading.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A notice with a title, a message and one button, and the listener type of the digital wallet's
 * notices.
 */
public class PolyNoticeDialog extends Dialog {
    public interface PolyNoticeDialogListener {
        void onButtonClick(int result);

        void onInit();

        void onDismiss();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView button;
    private final ProgressBar progressView;

    public PolyNoticeDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        progressView = new ProgressBar(context);
        // The spinner starts hidden; only showLoading makes it visible, and nothing in this class
        // hides it again.
        progressView.setVisibility(View.GONE);
        messageView = new TextView(context);
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        content.addView(titleView);
        content.addView(progressView);
        content.addView(messageView);
        content.addView(button);
        // The order of the addView calls sets the on-screen order from top to bottom.
        setContentView(content);
    }

    /**
     * Overrides Dialog's title without calling super, so the text goes to the title view in the
     * layout and not to the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its row in the column.
     */
    public void setButtonsVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }
}
