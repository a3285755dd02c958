/*
 * Shows coupon rows in a ListView through an adapter and keeps the chosen item in couponData.
 * setCouponList adds the membership row when it is missing and takes the server's selected item. A
 * row pick reaches handleCouponSelected, which shows a loading toast and asks the listener for a
 * price. PriceCallback then either marks the item chosen and notifies, or shows the failure in a
 * popup.
 */
package com.baidu.poly3.widget.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.PopupDialog;
import com.baidu.poly3.widget.duvip.RightInfoEntity;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.ToastUtil;

import java.util.List;

/**
 * The coupon list of the cashier. Picking a coupon asks the listener to calculate the price with
 * it; only a calculated price makes it the chosen coupon.
 */
public class CouponListView extends FrameLayout {
    public interface OnCouponSelectListener {
        void onCouponSelected(boolean isUseCoupon, CouponEntity.CouponItem selectedItem);

        void onCalculatePrice(boolean isUseCoupon, CouponEntity.CouponItem selectedItem, CalculatePriceCallBack callBack);

        void onAttach();

        void onDetach();
    }

    OnCouponSelectListener listener;
    CouponEntity.CouponItem couponData;
    boolean rightSelected;
    LoadingToast toast;
    final FrameLayout container;
    private final CouponAdapter adapter;
    private List<CouponEntity.CouponItem> items;

    public CouponListView(Context context) {
        this(context, null);
    }

    public CouponListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = this;
        ListView listView = new ListView(context);
        adapter = new CouponAdapter(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCouponList(List<CouponEntity.CouponItem> list, RightInfoEntity rightInfo) {
        items = list;
        // Runs before the selection scan, so an added membership row is part of both the scan and
        // the adapter's data.
        CouponSelectionUtils.addVipItemIfMissing(list, rightInfo);
        // Reset first; if several items are marked 1 the last one in the list wins, and if none is
        // marked couponData stays null.
        couponData = null;
        for (CouponEntity.CouponItem item : list) {
            if (item != null && item.isSelected == 1) {
                couponData = item;
            }
        }
        // rightSelected is passed as it stands; this method never changes it.
        adapter.setData(list, rightSelected, new CouponSelectionListener(this));
    }

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
        if (listener != null) {
            // onAttach fires on every non-null set, even when the same listener is set again.
            listener.onAttach();
        }
    }

    public CouponEntity.CouponItem getSelectedItem() {
        return couponData;
    }

    /** The row at position, as the list shows it. */
    public CouponEntity.CouponItem getItem(int position) {
        return adapter.getItem(position);
    }

    final void handleCouponSelected(CouponEntity.CouponItem item) {
        if (item == null || listener == null) {
            return;
        }
        // Posted, so the toast appears on the view's thread after this call returns.
        post(new ShowToastRunnable(this));
        // Example: the no-coupon item of type -1 asks with isUseCoupon false; every other type,
        // the -100 membership row included, asks with true.
        listener.onCalculatePrice(item.type != -1, item, new PriceCallback(this, item));
    }

    /**
     * The price callback calls this on success, so the list's flags, couponData and the drawn rows
     * change together.
     */
    final void markSelected(CouponEntity.CouponItem item) {
        CouponSelectionUtils.markSelectedInList(items, item);
        couponData = item;
        adapter.notifyDataSetChanged();
    }

    final void dismissToast() {
        ToastUtil.dismiss(toast);
        // Cleared so that a later dismiss does not act on a toast that is already closed.
        toast = null;
    }

    /**
     * The price answer for a coupon the user picked: a price marks the coupon chosen; a failure
     * shows its message in a popup, whose close tells the listener.
     */
    static class PriceCallback implements CalculatePriceCallBack {
        final CouponListView listView;
        final CouponEntity.CouponItem item;

        PriceCallback(CouponListView listView, CouponEntity.CouponItem item) {
            this.listView = listView;
            this.item = item;
        }

        @Override
        public void onResult(Data data) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted, so the toast closes on the view's thread whatever thread the answer
                    // arrives on.
                    listView.dismissToast();
                }
            });
            // Status 0 means success; a null answer counts as a failure with an empty message.
            if (data != null && data.statusCode == 0) {
                listView.markSelected(item);
                listView.post(new NotifySelectionRunnable(listView));
                return;
            }
            PopupDialog dialog = new PopupDialog(listView.getContext());
            dialog.setMessage(data == null ? "" : data.message);
            dialog.getButton().setOnClickListener(new DismissClickListener(this, dialog));
            dialog.setPopupDismissListener(new DismissCallback(this));
            dialog.show();
        }
    }
}
