/*
 * Builds a cashier dialog with a title, an optional message and one, two, or three or more
 * buttons. Builder collects the title, message and button entities, and build() creates the
 * dialog. The dialog inflates its layout and looks up its views in the constructor. It then fills
 * the text through setDialogContent and applies a button mode: setSingleButton, the paired
 * setButton, or setMaxButton for a vertical stack. Each button is a ButtonViewEntity that supplies
 * its label and an OnButtonClinckListener, which receives the dialog on click.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.util.DensityUtil;

public class CommonDialog extends Dialog {

    private TextView mTvTitle;

    private TextView mTvContent;

    private TextView mBtnLeft;

    private TextView mBtnRight;

    private View mLineView;

    private LinearLayout mBtnViewGroup;

    /**
     * Public entry point. It always applies the CashierSDK_CommonDialog style, which is why the
     * themed constructor is private.
     */
    public CommonDialog(Context context) {
        this(context, R.style.CashierSDK_CommonDialog);

    }

    private CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Runs right after super, so the window exists for setContentView. All six view fields are
     * looked up here once, and every setter below reads these fields.
     */
    private void initView() {
        setContentView(R.layout.dialog_common_cashiersdk);

        mTvTitle = findViewById(R.id.cashiersdk_common_dialog_tv_title);
        mTvContent = findViewById(R.id.cashiersdk_common_dialog_tv_content);
        mBtnLeft = findViewById(R.id.cashiersdk_conmon_dialog_btn_left);
        mBtnRight = findViewById(R.id.cashiersdk_conmon_dialog_btn_right);
        mLineView = findViewById(R.id.cashiersdk_conmon_dialog_line);
        mBtnViewGroup = findViewById(R.id.cashiersdk_btn_view_group);

    }

    /**
     * Two-button mode. Makes the divider and right button visible, then gives each button its
     * entity's text and a click listener built from this dialog and that entity.
     */
    private void setButton(final ButtonViewEntity leftButton, final ButtonViewEntity rightButton) {
        mLineView.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);

        mBtnLeft.setText(leftButton.getButtonText());
        mBtnLeft.setOnClickListener(new ButtonClickListener(this, leftButton));

        mBtnRight.setText(rightButton.getButtonText());
        mBtnRight.setOnClickListener(new RightButtonClickListener(this, rightButton));
    }

    /**
     * Picks one of three layouts from which texts are empty; TextUtils.isEmpty treats null as
     * empty. Both empty: both views stay visible with blank text. Exactly one empty: only the
     * title view is used, holding the title text centered with 31dp above and below, and the
     * message view is gone. Both set: the title gets 26dp top and 17dp bottom margin, and the
     * message gets no top and 34dp bottom margin.
     */
    private void setDialogContent(SpannableString spannableString, String dialogMessage) {
        if (TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(dialogMessage)) {
            if (TextUtils.isEmpty(dialogMessage) && TextUtils.isEmpty(spannableString)) {
                if (mTvTitle != null) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText("");
                }
                if (mTvContent != null) {
                    mTvContent.setVisibility(View.VISIBLE);
                    mTvContent.setText("");
                }
            } else {
                if (mTvTitle != null) {
                    mTvContent.setVisibility(View.VISIBLE);
                    // The cast needs the parent layout to supply margin-capable params, otherwise
                    // it throws ClassCastException.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();
                    int topMargin = DensityUtil.dpToPx(getContext(), 31f);
                    int bottomMargin = DensityUtil.dpToPx(getContext(), 31f);
                    lp.topMargin = topMargin;
                    lp.bottomMargin = bottomMargin;
                    mTvTitle.setLayoutParams(lp);
                    mTvTitle.setText(spannableString);
                    mTvTitle.setGravity(Gravity.CENTER);
                }
                if (mTvContent != null) {
                    mTvContent.setVisibility(View.GONE);
                }
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();
                int topMargin = DensityUtil.dpToPx(getContext(), 26f);
                int bottomMargin = DensityUtil.dpToPx(getContext(), 17f);
                lp.topMargin = topMargin;
                lp.bottomMargin = bottomMargin;
                mTvTitle.setLayoutParams(lp);
                mTvTitle.setText(spannableString);
            }
            if (mTvContent != null) {
                mTvContent.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTvContent.getLayoutParams();
                int bottomMargin = DensityUtil.dpToPx(getContext(), 34f);
                // The top margin is zeroed so the 17dp under the title is the only gap between
                // title and message.
                lp.topMargin = 0;
                lp.bottomMargin = bottomMargin;
                mTvContent.setLayoutParams(lp);
                mTvContent.setText(dialogMessage);
            }
        }
    }

    /**
     * Single-button mode. A null entity leaves the layout untouched. Otherwise the divider and
     * left button are hidden, and the right button alone carries the entity's text and click
     * listener.
     */
    private void setSingleButton(ButtonViewEntity buttonEntity) {
        if (buttonEntity == null) {
            return;
        }
        mLineView.setVisibility(View.GONE);
        mBtnLeft.setVisibility(View.GONE);

        mBtnRight.setText(buttonEntity.getButtonText());
        mBtnRight.setOnClickListener(new DialogButtonClickListener(this, buttonEntity));

    }

    /**
     * Vertical mode for three or more buttons. Fewer than three, or a missing container, leaves
     * the inflated layout as it is. Otherwise the container's children are cleared and rebuilt as
     * a column that wraps its content. For three entities the column holds five views: button,
     * divider, button, divider, button.
     */
    private void setMaxButton(ButtonViewEntity[] buttons) {
        if (buttons == null || buttons.length < 3) {
            return;
        }
        if (mBtnViewGroup == null) {
            return;
        }
        mBtnViewGroup.removeAllViews();
        mBtnViewGroup.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = mBtnViewGroup.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBtnViewGroup.setLayoutParams(layoutParams);
        for (int i = 0; i < buttons.length; i++) {
            ButtonViewEntity button = buttons[i];
            // Null entries are skipped without a divider, but the index still decides styling.
            // Only index 0 gets the first-button color, and every later non-null entry gets a
            // divider above it.
            if (button != null) {
                // button view
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setGravity(Gravity.CENTER);
                tv.setClickable(true);
                if (i == 0) {
                    tv.setTextColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_rightbtn_text_color));
                } else {
                    // add divide view
                    View divider = new View(getContext());
                    divider.setBackgroundColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_line_color));
                    // The divider is added before its params are read, because addView gives it
                    // default LinearLayout params. It is then stretched to full width and 0.29dp
                    // tall.
                    mBtnViewGroup.addView(divider);

                    ViewGroup.LayoutParams dlp = divider.getLayoutParams();
                    dlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    dlp.height = DensityUtil.dpToPx(getContext(), 0.29f);
                    divider.setLayoutParams(dlp);
                    tv.setTextColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_leftbtn_text_color));
                }
                tv.setText(button.getButtonText());
                tv.setOnClickListener(new ButtonEntityClickListener(this, button));
                mBtnViewGroup.addView(tv);

                // Follows the divider's pattern: params exist only after addView, and each button
                // is then made full width and 42dp tall.
                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = DensityUtil.dpToPx(getContext(), 42f);

                tv.setLayoutParams(lp);
            }
        }


    }

    /**
     * One button: the label to show and the callback to run when it is tapped.
     */
    public static abstract class ButtonViewEntity {

        public abstract String getButtonText();

        public abstract OnButtonClinckListener getClickListener();
    }

    public interface OnButtonClinckListener {

        void onClick(Dialog dialog);
    }

    /**
     * Holds the settings until build(). Setters may be called in any order, and a later call
     * overwrites an earlier one.
     */
    public static class Builder {
        private ButtonViewEntity mButtonViewEntities[];

        private String mContentText;

        private ButtonViewEntity mLeftButtonEntity;

        private ButtonViewEntity mRightButtonEntity;

        private ButtonViewEntity mSingleButtonEntity;

        private SpannableString mTitleText;

        /**
         * Throws IllegalArgumentException in two cases: when single, left and right are all set,
         * or when there is no single entity, no complete left/right pair and no stack array. Other
         * mixes pass; for example, single plus only a left entity shows single mode. The modes are
         * applied in the order single, pair, stack.
         */
        public CommonDialog build(Context context) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setDialogContent(mTitleText, mContentText);

            if (mSingleButtonEntity != null
                    && mLeftButtonEntity != null
                    && mRightButtonEntity != null) {
                throw new IllegalArgumentException(
                        Builder.class.getSimpleName() + "CommonDialog button can't support both single & double");
            } else if (mSingleButtonEntity == null
                    && (mLeftButtonEntity == null || mRightButtonEntity == null)
                    && (mButtonViewEntities == null || mButtonViewEntities.length == 0)) {
                throw new IllegalArgumentException(
                        Builder.class.getSimpleName() + "CommonDialog button double mode should set left & right, "
                                + "if you want to use a single button, you can setSingleButtonEntity()");
            }


            if (mSingleButtonEntity != null) {
                dialog.setSingleButton(mSingleButtonEntity);
            }
            if (mLeftButtonEntity != null && mRightButtonEntity != null) {
                dialog.setButton(mLeftButtonEntity, mRightButtonEntity);
            }

            // Arrays reach this field only through setMaxButtonEntities, and only with three or
            // more entries.
            if (mButtonViewEntities != null && mButtonViewEntities.length >= 3) {
                dialog.setMaxButton(mButtonViewEntities);
            }
            return dialog;
        }

        /**
         * Both entries must be non-null for pair mode. A half-set pair makes build() throw unless
         * another mode is configured.
         */
        public Builder setButtonEntity(ButtonViewEntity leftButton, ButtonViewEntity rightButton) {
            mLeftButtonEntity = leftButton;
            mRightButtonEntity = rightButton;
            return this;
        }

        public Builder setContentText(String text) {
            mContentText = text;
            return this;
        }

        public Builder setSingleButtonEntity(ButtonViewEntity rightButton) {
            mSingleButtonEntity = rightButton;
            return this;
        }

        /**
         * Routes by count: one entry becomes the single button, two become the left/right pair,
         * and three or more go to the vertical stack. Null or empty input changes nothing.
         * Example: passing (a, b) acts like setButtonEntity(a, b).
         */
        public Builder setMaxButtonEntities(ButtonViewEntity... buttons) {
            if (buttons == null || buttons.length <= 0) {
                return this;
            }
            if (buttons.length == 1) {
                mSingleButtonEntity = buttons[0];
            } else if (buttons.length == 2) {
                mLeftButtonEntity = buttons[0];
                mRightButtonEntity = buttons[1];
            } else {
                mButtonViewEntities = buttons;
            }

            return this;
        }

        public Builder setTitleText(String text) {
            mTitleText = SpannableString.valueOf(text);
            return this;
        }

        public Builder setTitleText(SpannableString spannableString) {
            mTitleText = SpannableString.valueOf(spannableString);
            return this;

        }

    }

}
