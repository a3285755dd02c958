/*
 * Stores the message and three click listeners in fields and applies them all once, when
 * BaseDialog creates the view through onInflateView. Only setContent also updates a view that is
 * already built. The listener setters only store values, so they take effect only when called
 * before the dialog is first shown.
 */
package com.baidu.platformsdk.widget;

import app.res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shown when a visitor account can't be upgraded (the account is taken): the message, a button to
 * change the account (shown only when asked), one to log in with the existing account and a close
 * mark.
 */
public class GuestUpgradeFailedDialog extends BaseDialog {

    public TextView contentView;
    public String content;
    public boolean showAccountChange;
    public View.OnClickListener accountChangeListener;
    public View.OnClickListener accountLoginListener;
    public View.OnClickListener closeListener;

    public GuestUpgradeFailedDialog(Context context) {
        super(context);
    }

    public void setContent(String text) {
        this.content = text;
        // Before the view exists, the text waits in content for onInflateView.
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    /**
     * show decides whether the change-account button is visible, but it is read only in
     * onInflateView. Calling setAccountChangeListener(true, l) after the first show leaves the
     * button as it was.
     */
    public void setAccountChangeListener(boolean show, View.OnClickListener listener) {
        this.showAccountChange = show;
        this.accountChangeListener = listener;
    }

    public void setAccountLoginListener(View.OnClickListener listener) {
        this.accountLoginListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_dialog_guest_upgrade_failed"), null);
        contentView = v.findViewById(ResourceIds.getViewId(context, "txtContent"));
        contentView.setText(content);
        View change = v.findViewById(ResourceIds.getViewId(context, "btnAccountChange"));
        change.setVisibility(showAccountChange ? View.VISIBLE : View.GONE);
        change.setOnClickListener(accountChangeListener);
        v.findViewById(ResourceIds.getViewId(context, "btnAccountLogin")).setOnClickListener(accountLoginListener);
        // A tap on the close mark runs only closeListener; nothing here dismisses the dialog.
        v.findViewById(ResourceIds.getViewId(context, "imgClose")).setOnClickListener(closeListener);
        return v;
    }
}
