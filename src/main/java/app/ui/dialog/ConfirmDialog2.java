/*
 * A single-button confirm dialog. The setters only store the texts, and they are applied when the
 * view is inflated, so they must be set before the dialog is shown. The button is made visible
 * only when both a label and a listener are set. The dialog cannot be dismissed by back press or
 * outside touch. Its window width is set from the screen orientation.
 */
package app.ui.dialog;

import app.res.ResourceIds;
import app.util2.DeviceInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.widget.BaseDialog;

public class ConfirmDialog2 extends BaseDialog{
    public String		title;
    public String		content;
    public String		buttonText;

    public TextView titleView;
    public TextView contentView;
    public TextView buttonView;
    public View.OnClickListener buttonListener;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public ConfirmDialog2 setButton(String text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    public void setContent(String text) {
        content = text;
    }

    public void setTitle(String text, float size) {
        this.title = text;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        // The layout and view ids are resolved by name at run time through ResourceIds.
        View v = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_dialog_sure"), null);
        titleView = v.findViewById(ResourceIds.getId(context, "txtTitle"));
        contentView = v.findViewById(ResourceIds.getId(context, "txtContent"));
        buttonView = v.findViewById(ResourceIds.getId(context, "btnA"));

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            // Phone numbers in the content become tappable links. Empty content leaves the
            // layout's own text in place.
            contentView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(buttonText) && buttonListener != null) {
            buttonView.setText(buttonText);
            buttonView.setOnClickListener(buttonListener);
            buttonView.setVisibility(View.VISIBLE);
        }
        // Turns off back-press and outside-touch dismissal.
        setCancelable(false);
        return v;
    }


    @Override
    public void onScreenOrientationChanged() {
        int width = 0;
        int orientation = DeviceInfo.getOrientation(context);
        // The width is the chosen screen dimension minus marginPx twice, one margin for each side
        // of the dialog.
        int marginPx = DeviceInfo.dpToPx(context, 25);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                width = DeviceInfo.getScreenHeight(context);
                width  = width - marginPx * 2;
                break;
            case 0:
                width = DeviceInfo.getScreenWidth(context);
                width  = width - marginPx * 2;
                break;
            default:
                break;
        }
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
