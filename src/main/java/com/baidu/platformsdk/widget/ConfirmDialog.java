/*
 * Keeps each text, listener and button type in fields and pushes them onto the views through
 * applyViews, which both the setters and onInflateView call. Before BaseDialog's onCreate builds
 * the view, applyViews returns at once, so early setters only store values. Once the view exists,
 * each setter repaints the content and both buttons. A button's text colour comes from one of two
 * colour resources, chosen by its ButtonType.
 */
package com.baidu.platformsdk.widget;

import app.res.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A message with one or two buttons (A on the left, B on the right). A button shows only once a
 * listener is set for it; texts and listeners set before or after the view is built both apply.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * Picks a button's text colour: suggestion uses the bdp_dialog_btn_suggestion colour,
     * notSuggestion uses bdp_dialog_btn_not_suggestion.
     */
    public enum ButtonType {
        suggestion, notSuggestion
    }

    public TextView contentView;
    public TextView buttonA;
    public TextView buttonB;

    public String content;
    public String textA;
    public String textB;
    public View.OnClickListener listenerA;
    public View.OnClickListener listenerB;
    /**
     * Both buttons use the suggestion colour when no type is given.
     */
    public ButtonType typeA = ButtonType.suggestion;
    public ButtonType typeB = ButtonType.suggestion;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so calls can be chained, as in setContent(...).setButtonA(...).show().
     */
    public ConfirmDialog setContent(String text) {
        this.content = text;
        applyViews();
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener) {
        return setButtonA(text, listener, ButtonType.suggestion);
    }

    /**
     * A null listener hides button A at the next repaint, even if it has text.
     */
    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        this.textA = text;
        this.listenerA = listener;
        this.typeA = type;
        applyViews();
        return this;
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        return setButtonB(text, listener, ButtonType.suggestion);
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener, ButtonType type) {
        this.textB = text;
        this.listenerB = listener;
        this.typeB = type;
        applyViews();
        return this;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_dialog_confirm"), null);
        contentView = v.findViewById(ResourceIds.getViewId(context, "txtContent"));
        buttonA = v.findViewById(ResourceIds.getViewId(context, "btnA"));
        buttonB = v.findViewById(ResourceIds.getViewId(context, "btnB"));
        // Applies whatever the setters stored before the view existed.
        applyViews();
        return v;
    }

    private void applyViews() {
        // contentView is assigned only in onInflateView, so null means the view isn't built yet;
        // the stored fields are applied then.
        if (contentView == null) {
            return;
        }
        contentView.setText(content);
        applyButton(buttonA, textA, listenerA, typeA);
        applyButton(buttonB, textB, listenerB, typeB);
    }

    private void applyButton(TextView button, String text, View.OnClickListener listener, ButtonType type) {
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Empty or null text leaves the layout's own label in place, so a listener with no text
        // shows the default label.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        // setOnClickListener replaces the previous listener, so repeated repaints don't add
        // handlers.
        button.setOnClickListener(listener);
        button.setTextColor(context.getResources().getColor(ResourceIds.getColorId(context,
                type == ButtonType.suggestion ? "bdp_dialog_btn_suggestion" : "bdp_dialog_btn_not_suggestion")));
    }
}
