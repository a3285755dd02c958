/*
 * Sign prompt panel with a title, guide tip, close icon and progress button. Each constructor
 * inflates the layout and scales two text sizes to the screen width. The dialog fills in the texts
 * and attaches listeners. It switches the button to setLoading when a request starts and back with
 * reset when it ends.
 */
package com.baidu.poly3.widget.sign;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.ProgressButton;

/**
 * 签约view
 */

public class ApplySignView extends FrameLayout {

    private View contentView;

    private TextView guideTipText;

    private TextView guideImgTip;

    private TextView titleText;

    private ProgressButton progressBtn;

    private ImageView closeView;

    public ApplySignView(Context context) {
        super(context);
        initView();
    }

    public ApplySignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ApplySignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        contentView = inflate(getContext(), R.layout.poly_view_apply_sign, this);
        titleText = findViewById(R.id.poly_apply_sign_title);

        closeView = findViewById(R.id.poly_guide_agree_no_pwd_close);
        guideImgTip = findViewById(R.id.poly_sdk_no_pwd_img_tip);
        guideTipText = findViewById(R.id.poly_sdk_no_pwd_tip_detail);
        progressBtn = findViewById(R.id.agree_no_pwd_pay_btn);
        // The button label is fixed here; setTitle changes only the title.
        progressBtn.setText("立即开启小额免密支付");

        // At 720 px width the factor is 0.72, giving sizes of 10.8 and 8.64. At 1080 px or wider
        // they stay at 15 and 12.
        float scaleValue = getFontScaleValue();
        guideImgTip.setTextSize(15 * scaleValue);
        guideTipText.setTextSize(12 * scaleValue);
    }

    public void setGuideTip(String guideTip, String guideTipColor) {
        try {
            // An empty text or color leaves the layout's default in place.
            if (!TextUtils.isEmpty(guideTip) && guideTipText != null) {
                guideTipText.setText(guideTip);
            }
            if (!TextUtils.isEmpty(guideTipColor) && guideTipText != null) {
                // A color string that cannot be parsed throws. The catch prints it and leaves the
                // color unchanged, while any text already set stays.
                int color = Color.parseColor(guideTipColor);
                guideTipText.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The argument only decides whether the close icon is clickable. The button always starts
     * loading, is disabled and shows as pressed.
     */
    public void setLoading(boolean close) {
        if (progressBtn != null) {
            progressBtn.startLoading();
            progressBtn.setEnable(false);
            progressBtn.setPressed(true);
        }
        if (closeView != null) {
            closeView.setClickable(close);
        }
    }

    public ImageView getCloseView() {
        return closeView;
    }


    public float getFontScaleValue() {
        // Width in pixels from the current display metrics.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;

        if (width >= 1080) {
            return 1f;
        } else {
            // Below 1080 the factor grows linearly with width; for example, 900 px gives 0.9.
            return width / 1000f;
        }

    }

    public ProgressButton getProgressBtn() {
        return progressBtn;
    }

    /**
     * Undoes setLoading and always makes the close icon clickable again.
     */
    public void reset() {
        if (progressBtn != null) {
            progressBtn.stopLoading();
            progressBtn.setEnable(true);
            progressBtn.setPressed(false);
        }
        if (closeView != null) {
            closeView.setClickable(true);
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
        }
    }


}
