/*
 * Modal dialog with a title, body text and two buttons, assembled through DialogBuilder. The
 * constructor inflates the layout and looks up the four text views first, so build can then set
 * the text and attach LeftButtonClickListener and RightButtonClickListener. Those listeners hand
 * each tap to the DialogButton's own listener with the dialog as argument. Button taps do not
 * dismiss the dialog here; the listener has to do it.
 */
package com.baidu.poly3.widget.duvip;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.poly3.R;

public class RightInfoDialog extends Dialog {

    private TextView mTvTitle;

    private TextView mTvContent;

    private TextView mBtnLeft;

    private TextView mBtnRight;

    /**
     * Collects title, content and both buttons; no dialog exists until build is called with a
     * Context.
     */
    public static class DialogBuilder {

        private String mTitleText;

        private String mContentText;

        private DialogButton mLeftButtonEntity;

        private DialogButton mRightButtonEntity;

        public RightInfoDialog.DialogBuilder setTitleText(String title) {
            mTitleText = title;
            return this;
        }

        public RightInfoDialog.DialogBuilder setContentText(String content) {
            mContentText = content;
            return this;
        }

        public RightInfoDialog.DialogBuilder setButtons(DialogButton left, DialogButton right) {
            mLeftButtonEntity = left;
            mRightButtonEntity = right;
            return this;
        }

        public RightInfoDialog build(Context context) {
            RightInfoDialog dialog = new RightInfoDialog(context);
            dialog.setTitleAndContent(mTitleText, mContentText);
            // Both buttons must be set for either to be bound; if one is null, both keep the
            // layout's own text and get no click listener.
            if (mLeftButtonEntity != null && mRightButtonEntity != null) {
                dialog.bindButtons(mLeftButtonEntity, mRightButtonEntity);
            }
            return dialog;
        }
    }

    private void bindButtons(DialogButton lbe, DialogButton rbe) {
        mBtnLeft.setText(lbe.getButtonText());
        mBtnLeft.setOnClickListener(new LeftButtonClickListener(this, lbe));
        mBtnRight.setText(rbe.getButtonText());
        mBtnRight.setOnClickListener(new RightButtonClickListener(this, rbe));
    }

    /**
     * Has to run before any setter, since setTitleAndContent and bindButtons write into the views
     * it finds.
     */
    private void initView() {
        setContentView(R.layout.poly_sdk_dialog_right_info);
        mTvTitle = findViewById(R.id.cashiersdk_dialog_rightinfo_tv_title);
        mTvContent = findViewById(R.id.cashiersdk_dialog_rightinfo_tv_content);
        mBtnLeft = findViewById(R.id.cashiersdk_dialog_rightinfo_btn_left);
        mBtnRight = findViewById(R.id.cashiersdk_dialog_rightinfo__btn_right);
    }

    private void setTitleAndContent(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    public RightInfoDialog(Context context) {
        this(context, R.style.CashierSDK_CommonDialog);
    }

    private RightInfoDialog(Context context, int defaultStyle) {
        super(context, defaultStyle);
        initView();
    }

    /**
     * Supplies a button's label and the listener run when it is tapped; the listener may be null.
     */
    public static abstract class DialogButton {
        public abstract String getButtonText();

        public abstract DialogClickListener getClickListener();
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog);
    }
}
