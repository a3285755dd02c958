/*
 * Shows a full-width sheet of coupons anchored to the bottom of the screen. The constructor
 * inflates the layout, hides the title and wires the close icon to CouponCloseListener and
 * cancelling to CouponCancelListener. update() feeds items to the list and attaches
 * CouponSelectListener. couponListView and listener are package-private so these helper classes
 * can read them, and each helper reports to the OnChooseCouponListener given to setListener.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.poly3.R;
import com.baidu.poly3.constant.i.NoProguard;
import com.baidu.poly3.widget.coupon.CouponEntity;
import com.baidu.poly3.widget.coupon.CouponListView;

import java.util.List;

public class CouponListDialog extends Dialog implements NoProguard {
    CouponListView couponListView;
    private ImageView closeButton;
    OnChooseCouponListener listener;
    // 卡券弹层目前不显示标题
    private FrameLayout titleContainer;

    public CouponListDialog(Context context) {
        this(context, R.style.CashierSDK_CommonDialog);
    }

    private void initView() {
        setContentView(R.layout.dialog_couponlist_cashiersdk);
        // getWindow can return null, so bottom gravity, the animation style and full width are
        // applied only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.cashier_coupon_dialog_anim);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        couponListView = findViewById(R.id.cashier_couponlist_view);
        titleContainer = findViewById(R.id.cashier_fl_title_content);
        titleContainer.setVisibility(View.GONE);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new CouponCloseListener(this));
        setOnCancelListener(new CouponCancelListener(this));
    }


    private CouponListDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public void setListener(OnChooseCouponListener listener) {
        this.listener = listener;
    }

    /**
     * Selection callbacks work only after this runs, since the select listener is attached here,
     * after the list is set. A null list view makes it a no-op.
     */
    public void update(List<CouponEntity.CouponItem> couponList) {
        if (couponListView != null) {
            couponListView.setCouponList(couponList, null);
            couponListView.setListener(new CouponSelectListener(this));
        }
    }

    public interface OnChooseCouponListener extends NoProguard {
        void onSelectedResult(boolean hasCoupon,
                              CouponEntity.CouponItem selectedCouponItem);
    }
}
