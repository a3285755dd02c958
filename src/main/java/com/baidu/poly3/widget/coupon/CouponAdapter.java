/*
 * Feeds a list of coupon items into a list widget and turns taps into selection changes. setData
 * stores the items, the right-selectable flag and a SelectionCallback, then asks for a redraw.
 * getView draws each item as one of three row kinds inside one reused layout, chosen by the item's
 * type, and attaches one of three click listener kinds built with this adapter and the item.
 * selectItem flips the right state and asks CouponSelectionUtils which coupon to pick.
 * showConfirmDialog builds a two-button dialog whose confirm button reaches the same callback
 * through the package-visible callback field.
 */
package com.baidu.poly3.widget.coupon;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.util.DensityUtil;
import com.baidu.poly3.util.MoneyUtil;
import com.baidu.poly3.util.TextSizeUtil;
import com.baidu.poly3.widget.duvip.RightInfoDialog;
import com.baidu.poly3.widget.duvip.RightInfoView;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context mContext;
    private List<CouponEntity.CouponItem> mData;
    /**
     * When false, items with isRight == 1 get a RightCouponClickListener instead of the regular
     * coupon listener.
     */
    private boolean rightSelectable;
    /**
     * May be null; selectItem and ConfirmDialogClickListener both check for that before calling
     * it.
     */
    SelectionCallback callback;

    /**
     * Receives the result of a tap. onCouponSelected may get null when selectItem finds nothing
     * eligible.
     */
    public interface SelectionCallback {
        void onCouponSelected(CouponEntity.CouponItem couponItem);

        void onRightSelectedChanged(boolean z);
    }

    /**
     * Holds one row's child views, looked up once per inflated row and stored as the row's tag, so
     * rebinding a recycled row skips the lookups.
     */
    private static class ViewHolder {
        LinearLayout couponLayout;
        LinearLayout leftContent;
        LinearLayout noUseItem;
        TextView noUseTitle;
        TextView priceText;
        TextView subtitleText;
        TextView titleText;
        ImageView noUseSelectIcon;
        ImageView selectIcon;
        View divider;
        ImageView tagIcon;
        RightInfoView explainView;
        FrameLayout rightContent;

        ViewHolder(View view) {
            this.leftContent = (LinearLayout) view.findViewById(R.id.ll_left_content);
            this.rightContent = (FrameLayout) view.findViewById(R.id.fl_right_content);
            this.divider = view.findViewById(R.id.view_line);
            this.titleText = (TextView) view.findViewById(R.id.coupon_title);
            this.subtitleText = (TextView) view.findViewById(R.id.coupon_subtitle);
            this.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            this.priceText = (TextView) view.findViewById(R.id.cashersdk_tv_coupon_price);
            this.tagIcon = (ImageView) view.findViewById(R.id.coupon_tag);
            this.noUseItem = (LinearLayout) view.findViewById(R.id.coupon_no_use_item_ll);
            this.couponLayout = (LinearLayout) view.findViewById(R.id.coupon_item_ll);
            this.noUseTitle = (TextView) view.findViewById(R.id.coupon_no_use_title);
            this.noUseSelectIcon = (ImageView) view.findViewById(R.id.select_no_use_icon);
            this.explainView = (RightInfoView) view.findViewById(R.id.coupon_duvip_explain_item);
        }
    }

    CouponAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        if (this.mData == null) {
            return 0;
        }
        return this.mData.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Past the end getItem gives null, and the incoming view, possibly null, is handed back
        // unbound.
        CouponEntity.CouponItem item = getItem(i);
        if (item == null) {
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.coupon_list_item, null, false);
            view.setTag(new ViewHolder(view));
        }
        // A recycled view whose tag is not a ViewHolder is returned as it is, without binding.
        if (view.getTag() == null || !(view.getTag() instanceof ViewHolder)) {
            return view;
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Type -1 is the no-use row: only its layout shows, with the item's text and a selected
        // state taken from isSelected == 1.
        if (item.type == -1) {
            viewHolder.couponLayout.setVisibility(View.GONE);
            viewHolder.explainView.setVisibility(View.GONE);
            viewHolder.noUseItem.setVisibility(View.VISIBLE);
            viewHolder.noUseTitle.setText(item.payText);
            viewHolder.noUseSelectIcon.setSelected(item.isSelected == 1);
            viewHolder.tagIcon.setVisibility(View.GONE);
        } else if (item.type == -100) {
            viewHolder.couponLayout.setVisibility(View.GONE);
            viewHolder.noUseItem.setVisibility(View.GONE);
            viewHolder.explainView.setVisibility(View.VISIBLE);
            viewHolder.explainView.applyCompactLayout();
            viewHolder.explainView.bindEntity(item.rightInfoEntity);
        } else {
            viewHolder.explainView.setVisibility(View.GONE);
            viewHolder.noUseItem.setVisibility(View.GONE);
            viewHolder.couponLayout.setVisibility(View.VISIBLE);
            // title 1 uses the VIP backgrounds and shows the tag, and title 0 uses the plain ones
            // and hides it. Any other value keeps whatever backgrounds the recycled row already
            // had.
            if (item.title == 1) {
                viewHolder.leftContent.setBackgroundResource(R.drawable.poly_sdk_conpon_item_background_vip_left);
                viewHolder.rightContent.setBackgroundResource(R.drawable.poly_sdk_conpon_item_background_vip_right);
                viewHolder.divider.setBackgroundResource(R.drawable.poly_sdk_coupon_item_vip_line);
                viewHolder.tagIcon.setBackgroundResource(R.drawable.discount_coupon_background_vip_tag);
                viewHolder.tagIcon.setVisibility(View.VISIBLE);
            } else if (item.title == 0) {
                viewHolder.leftContent.setBackgroundResource(R.drawable.cashersdk_conpon_item_background_left);
                viewHolder.rightContent.setBackgroundResource(R.drawable.cashersdk_conpon_item_background_right);
                viewHolder.divider.setBackgroundResource(R.drawable.coupon_item_line);
                viewHolder.tagIcon.setVisibility(View.GONE);
            }
            viewHolder.titleText.setText(item.payText);
            // A null or empty validInfo hides the subtitle so no blank line is left.
            if (TextUtils.isEmpty(item.validInfo)) {
                viewHolder.subtitleText.setVisibility(View.GONE);
            } else {
                viewHolder.subtitleText.setVisibility(View.VISIBLE);
                viewHolder.subtitleText.setText(item.validInfo);
            }
            viewHolder.selectIcon.setSelected(item.isSelected == 1);
            // Only the first character of the formatted amount is set to 14 dp, converted to
            // pixels because AbsoluteSizeSpan(int) takes pixels.
            String str = "" + MoneyUtil.formatMoney(item.cutMoney);
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(this.mContext, 14.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size for the whole price comes from TextSizeUtil.fitTextSize for this exact
            // string in the bold default typeface, and it is applied in dip units.
            viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeUtil.fitTextSize(this.mContext, Typeface.DEFAULT_BOLD, 60, 32, str));
            viewHolder.priceText.setText(spannableString);
        }
        // A VIP row with an entity gets its listener on the explain view only. Otherwise a right
        // coupon gets RightCouponClickListener while rights are not selectable, and every other
        // row, including a -100 row without an entity, gets CouponItemClickListener. For example,
        // with rightSelectable false, a type 0 item with isRight 1 gets RightCouponClickListener.
        if (item.type == -100 && item.rightInfoEntity != null) {
            viewHolder.explainView.setOnClickListener(new VipItemClickListener(this, item));
        } else if (item.isRight == 1 && !this.rightSelectable) {
            view.setOnClickListener(new RightCouponClickListener(this, item));
        } else {
            view.setOnClickListener(new CouponItemClickListener(this, item));
        }
        return view;
    }

    @Override
    public CouponEntity.CouponItem getItem(int i) {
        // Only the upper bound is checked, and any position past the end yields null.
        if (i < this.mData.size()) {
            return this.mData.get(i);
        }
        return null;
    }

    /**
     * The list is kept by reference, so changes made to it later, such as markSelectedInList, show
     * on the next redraw.
     */
    public void setData(List<CouponEntity.CouponItem> list, boolean rightCanSelectable, SelectionCallback selectionCallback) {
        this.mData = list;
        this.callback = selectionCallback;
        this.rightSelectable = rightCanSelectable;
        notifyDataSetChanged();
    }

    /**
     * Reads couponItem.rightInfoEntity without a null check, so it expects an item that carries
     * one. The callback hears the new right state before the chosen coupon.
     */
    final void selectItem(CouponEntity.CouponItem couponItem) {
        if (this.callback != null) {
            // Toggles the right selection, then picks the coupon that fits the new state
            boolean z = true;
            if (couponItem.rightInfoEntity.isSelected == 1) {
                z = false;
            }
            this.callback.onRightSelectedChanged(z);
            // For example, if rightInfoEntity.isSelected is 0, z becomes true. If no item has
            // defaultRight == 1 and the items have cutMoney 5 (isRight 1) and 3, pickBestInList
            // returns the item worth 5.
            CouponEntity.CouponItem findDefaultRightInList = z ? CouponSelectionUtils.findDefaultRightInList(this.mData) : null;
            if (findDefaultRightInList == null) {
                findDefaultRightInList = CouponSelectionUtils.pickBestInList(this.mData, z);
            }
            // This can be null if no item qualifies and the first item is not a no-use row.
            this.callback.onCouponSelected(findDefaultRightInList);
        }
    }

    /**
     * Does nothing without a context, an item and its confirmDialog data. The buttons are passed
     * exit first, then confirm, and both are bound to this adapter and item.
     */
    final void showConfirmDialog(CouponEntity.CouponItem couponItem) {
        if (this.mContext != null && couponItem != null && couponItem.confirmDialog != null) {
            new RightInfoDialog.DialogBuilder().setTitleText(couponItem.confirmDialog.title).setContentText(couponItem.confirmDialog.content).setButtons(new ExitDialogButton(this, couponItem), new ConfirmDialogButton(this, couponItem)).build(this.mContext).show();
        }
    }
}
