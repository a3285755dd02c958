package com.baidu.platformsdk.widget;

import android.view.View;

/**
 * View holder of a PaginationAdapter row: the subclass finds its views in initView; position is the
 * row it shows now, and applyClick hands a tap on the row to the adapter.
 */
public abstract class NdListItemHolder {

    public int position;

    public abstract void initView(View v);

    public void applyClick(View v, final PaginationAdapter<?, ?> adapter) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onItemClick(position);
            }
        });
    }
}
