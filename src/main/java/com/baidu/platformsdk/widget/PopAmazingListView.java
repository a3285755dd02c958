/*
 * Drop-down PopupWindow holding an AmazingListView created in the constructor. setAdapter and
 * setOnItemSelectedListener pass straight to that list, and each showAsDropDown sizes the popup
 * from its anchor first.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class PopAmazingListView extends PopupWindow {
    public static final int MAX_ITEMS = 3;
    public AmazingListView mAmazingListView;
    public Context mContext;
    public AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public PopAmazingListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public static PopAmazingListView build(Context context) {
        return new PopAmazingListView(context);
    }

    private void initView() {
        setFocusable(true);
        setOutsideTouchable(true);
        buildAmazingListView();
    }

    private void buildAmazingListView() {
        mAmazingListView = new AmazingListView(mContext);
        // A listener already stored when the list is built gets attached here.
        if (mOnItemSelectedListener != null) {
            mAmazingListView.setOnItemSelectedListener(mOnItemSelectedListener);
        }
        setContentView(mAmazingListView);
    }

    /**
     * Width matches the anchor and height is three anchor heights: a 400×120 px anchor gives a
     * 400×360 px popup. The anchor's current size is used, so it must already be laid out or both
     * values are 0.
     */
    private void setParam(View parent) {
        setWidth(parent.getWidth());
        setHeight(MAX_ITEMS * parent.getHeight());
    }

    public void setAdapter(ListAdapter adapter) {
        mAmazingListView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Kept in the field as well as applied to the current list.
        this.mOnItemSelectedListener = listener;
        mAmazingListView.setOnItemSelectedListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Sized on every show, so a resized anchor is picked up the next time.
        setParam(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setParam(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
