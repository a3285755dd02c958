/*
 * Keeps the loaded rows, the number of the last page received and two flags. loading blocks a
 * second request while one is out, and hasMore stops requests after the last page or a failure.
 * getView binds rows through a holder kept in each row view's tag. When getView renders the last
 * row it calls requestNextPage, which is how scrolling pulls in the next page. After each answer,
 * onEmptyView is told whether the list is empty.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that loads its rows page by page (P a page, T a row): startLoad asks for page 1,
 * showing the last row asks for the next page while hasMorePage held for the last one; the
 * subclass answers onNextPageRequested with onReceiveSuccess or onReceiveFail.
 */
public abstract class PaginationAdapter<P, T> extends BaseAdapter {

    public Context context;
    public List<T> items = new ArrayList<T>();
    /**
     * Number of the last page received. It is 0 before the first page, so each request asks for
     * pageNo + 1.
     */
    public int pageNo;
    public boolean loading;
    public boolean hasMore = true;

    public PaginationAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean hasMorePage(P page);

    public abstract List<T> parse(P page);

    public abstract View inflateView();

    public abstract NdListItemHolder initHolder(View v);

    public abstract void onEmptyView(boolean isEmpty);

    public abstract void bindData(int position, T data, NdListItemHolder holder);

    public abstract void unbindData(NdListItemHolder holder);

    public abstract void onNextPageRequested(int pageNo);

    public void onItemClick(int position) {
    }

    public void startLoad() {
        // Resets all paging state and empties the list on screen before asking for page 1.
        items.clear();
        pageNo = 0;
        hasMore = true;
        loading = false;
        notifyDataSetChanged();
        requestNextPage();
    }

    public void requestNextPage() {
        // Guards against duplicate calls, since getView can render the last row many times while a
        // page is loading.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        onNextPageRequested(pageNo + 1);
    }

    public void onReceiveSuccess(P page) {
        loading = false;
        pageNo++;
        // hasMore is read from the page before parsing, and a null page still reaches hasMorePage.
        hasMore = hasMorePage(page);
        // A null page or a null parse result adds no rows but still counts as a received page, so
        // pageNo goes from 2 to 3 all the same.
        List<T> list = page == null ? null : parse(page);
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
        onEmptyView(items.isEmpty());
    }

    public void onReceiveFail() {
        loading = false;
        // A failure stops further paging until startLoad. Rows already loaded stay, and the list
        // is not refreshed.
        hasMore = false;
        onEmptyView(items.isEmpty());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        NdListItemHolder holder;
        // A new row view gets a holder stored in its tag. A recycled view reuses its holder after
        // unbindData releases the old row.
        if (v == null) {
            v = inflateView();
            holder = initHolder(v);
            v.setTag(holder);
        } else {
            holder = (NdListItemHolder) v.getTag();
            unbindData(holder);
        }
        // position is set before binding, so NdListItemHolder's click handler reports the row
        // shown now.
        holder.position = position;
        bindData(position, getItem(position), holder);
        // Rendering the last row asks for the next page; with 20 items, that is position 19.
        if (position == items.size() - 1) {
            requestNextPage();
        }
        return v;
    }
}
