/*
 * Confirm-or-cancel dialog that shows a message and reports the tapped button to a ButtonListener.
 * Its style, layout and view ids are looked up by name at runtime through ResourceIds. The window
 * width is set to 278 dp each time the dialog is shown.
 */
package app.ui.dialog2;

import app.res.ResourceIds;
import app.util2.DeviceInfo;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TipsDialog extends Dialog implements View.OnClickListener
{
    /**
     * Compared by identity in onClick to tell which button was tapped.
     */
    public View okButton, cancelButton;
    public TextView messageView;
    public ButtonListener listener;

    public TipsDialog(Context context) {
        super(context, ResourceIds.getStyleId(context, "bdp_dialog_style"));
        initView(context);
    }

    public interface ButtonListener {
        void onCancel();
        void onConfirm();
    }

    public void adjustWidth() {
        getWindow().setLayout(DeviceInfo.dpToPx(getContext(), 278f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void initView(Context context) {
        // Inflated without a parent; the content view is set only after both click listeners are
        // attached.
        View view = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "bdp_tips_dialog"), null);
        messageView = (TextView)view.findViewById(ResourceIds.getViewId(context, "bdpContentText"));
        cancelButton = view.findViewById(ResourceIds.getViewId(context, "btnCancel"));
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(ResourceIds.getViewId(context, "bdpOk"));
        okButton.setOnClickListener(this);
        setContentView(view);
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void setTitle(String title) {
    }

    @Override
    public void show() {
        // The width is applied after the window has been shown, and the height stays wrap-content.
        super.show();
        adjustWidth();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setListener has supplied a listener.
        if(listener == null)
            return;

        if(v == cancelButton)
            listener.onCancel();
        else if(v == okButton)
            listener.onConfirm();
    }
}
