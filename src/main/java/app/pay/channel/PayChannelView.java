/*
 * Shows the presenter's channel list as a checkable list and reports taps to a PageCallback. The
 * constructor stores the presenter and builds the view at once, so channels is whatever list the
 * presenter holds at that moment. ChannelAdapter reads that same list for its count and rows. Each
 * row compares its channel with selectedChannel by reference to set its checkbox and background.
 * fitListHeight then sets the ListView's height to fit all rows.
 */
package app.pay.channel;

import pay.cashier.flow.CashierPage.PageCallback;
import app.pay.channel2.PayChannel;
import app.ui.controller.Controller;
import app.res.ResourceIds;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class PayChannelView {

    public PayChannel selectedChannel;
    public PayCenterPresenter presenter;
    public Context context;
    public List<PayChannel> channels;
    public View rootView;
    public ListView  listView;
    public ChannelAdapter adapter;
    public PageCallback listener;
    public Controller sdk;

    public PayChannelView(Controller sdk, PayCenterPresenter presenter, PageCallback listener) {
        this.sdk = sdk;
        this.listener = listener;
        context = sdk.getAppContext();
        // Must come before createView, which reads the channel list from the presenter.
        setPresenter(presenter, 2);
        createView();
    }

    public final void setPresenter(PayCenterPresenter presenter, int pageType) {
        this.presenter = presenter;
        presenter.isRecommendVisible();
    }

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * Notifying the adapter redraws every row's check state, so createView must already have
     * created the adapter.
     */
    public void setSelectedChannel(PayChannel selectedChannel) {
        this.selectedChannel = selectedChannel;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums the measured height of every row plus one divider between each pair. Example: three
     * 60px rows with 2px dividers give 180 + 2 * 2 = 184.
     */
    public void fitListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A 0 spec is MeasureSpec UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public View getRootView() {
        // Builds the view lazily if it was not built yet, re-reading the presenter's current
        // channels.
        if (rootView == null){
            createView();
        }
        return rootView;
    }

    public final void createView() {
        rootView = LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "bdp_paycenter_layout_channel_new"),
                null);
        listView = (ListView) rootView.findViewById(ResourceIds
                .getViewId(context, "bdp_lv_paychannel"));

        // Keeps the presenter's list reference, not a copy, so a later setChannels on the
        // presenter reaches this view only when createView runs again.
        channels = presenter.getChannels();
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        fitListHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (channels == null || channels.isEmpty()) {
                    return;
                }

                // A position maps straight to a channels index because the adapter lists the
                // channels in order with no header rows.
                selectedChannel = channels.get(position);
                setSelectedChannel(selectedChannel);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets a null voucher together with the tapped channel.
                    listener.onVoucherSelected(null, selectedChannel);
                }
            }

        });
    }

    public class ChannelAdapter extends BaseAdapter {

        public ChannelAdapter() {

        }

        @Override
        public PayChannel getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getMarkResId(int position) {
            PayChannel payChannel = channels.get(position);
            return PayIconResolver.resolveMarkId(context, payChannel);
        }

        public String getIconName(int position) {
            PayChannel payChannel = channels.get(position);
            return PayIconResolver.getIconName(payChannel.getLabel());
        }

        public String getName(int position) {
            PayChannel payChannel = channels.get(position);
            return payChannel.getName();
        }

        public String getSpecialOffer(int position) {
            PayChannel payChannel = channels.get(position);
            return payChannel.getDescription();
        }

        @Override
        public int getCount() {
            // Needs channels to be non-null whenever the list asks for its count.
            return channels.size();
        }

        @Override
        public View getView(int position, View contentView, ViewGroup group) {
            View view = contentView;
            ChannelViewHolder holder;
            // A new row is inflated only when there is none to reuse; its child views are cached
            // in a ChannelViewHolder stored as the view's tag.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(ResourceIds.getLayoutId(context, "bdp_paycenter_paymode_item"), null);
                holder = new ChannelViewHolder();
                holder.markIcon = (ImageView) view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_iv_payment_ic_mark"));
                holder.icon = (ImageView) view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_iv_payment_icon"));
                holder.name = (TextView) view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_tv_payment_text"));

                holder.specialOffer = (TextView) view.findViewById(ResourceIds.getViewId(context, "bdp_paycenter_tv_specialofferdesc_text"));
                holder.checkBox = (CheckBox) view.findViewById(ResourceIds.getViewId(context, "bdp_checkbox_paychannel"));
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }
            PayChannel channel = channels.get(position);
            holder.icon.setImageResource(ResourceIds.getDrawableId(context, this.getIconName(position)));
            holder.name.setText(this.getName(position));

            String special = this.getSpecialOffer(position);
            // The offer line is set only when the channel has a description.
            if ( !TextUtils.isEmpty(special) ) {
                holder.specialOffer.setText(special);
                holder.specialOffer.setVisibility(View.VISIBLE);
            }

            // A resource id of 0 from PayIconResolver means the channel's status has no mark.
            int resId = getMarkResId(position);
            if (resId != 0) {
                holder.markIcon.setImageResource(resId);
                holder.markIcon.setVisibility(View.VISIBLE);
            }

            // The row whose channel is the selected object gets a checked box and a light blue
            // background; every other row gets white and an unchecked box.
            if (channel == getSelectedChannel()) {
                holder.checkBox.setChecked(true);
                view.setBackgroundColor(Color.parseColor("#dbf1ff"));
            } else {
                view.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setChecked(false);
            }
            return view;
        }

    }

    /**
     * Caches a row's child views so that reused rows skip the findViewById lookups.
     */
    public class ChannelViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView specialOffer;
        public ImageView markIcon;
        public CheckBox checkBox;
    }
}
