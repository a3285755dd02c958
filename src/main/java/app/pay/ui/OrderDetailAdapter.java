/*
 * Binds pages of ConsumeOrder records to expandable list rows and fetches further pages on demand.
 * onNextPageRequested asks RequestLauncher for page pageNo of 20 orders for the current month and
 * passes the result to onReceiveSuccess or onReceiveFail, after which parse and hasMorePage read
 * the page. bindData fills a row with the app name, amount, time, status icon and detail fields,
 * and selectedPosition, toggled in onItemClick, picks the one row whose detail section is open.
 * onEmptyView reports the empty state to the listener set by the owning page.
 */
package app.pay.ui;

import app.res.ResourceIds;
import app.sdk.core.util.ToastUtil;
import app.util2.DateUtils;
import app.account.RequestLauncher;
import app.pay.order2.ConsumeOrder;
import app.pay.order2.ConsumeOrderPage;
import app.ui.callback.BooleanCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

public class OrderDetailAdapter extends PaginationAdapter<ConsumeOrderPage, ConsumeOrder> {
    /**
     * Receives the empty state from onEmptyView; while it is null, empty-state changes are
     * dropped.
     */
    public BooleanCallback listener;

    /**
     * Position of the single expanded row; -1 means none is expanded.
     */
    public int selectedPosition = -1;

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasMorePage(ConsumeOrderPage page) {
        boolean b = page != null && page.getOrderList() != null && page.getOrderList().size() > 0;
        // Paging stops at the first page with no orders; the no-more-pages toast is shown only
        // once over 20 rows, more than one requested page, are held.
        if (!b && getCount() > 20) {
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_amazing_loading_no_more_page"));
        }
        return b;
    }

    @Override
    public List<ConsumeOrder> parse(ConsumeOrderPage page) {
        return page.getOrderList();
    }

    @Override
    public View inflateView() {
        return LayoutInflater.from(getContext()).inflate(
                ResourceIds.getLayout(getContext(), "bdp_adapter_pay_order_detail"), null);
    }

    @Override
    public NdListItemHolder initHolder(View v) {
        OrderDetailHolder holder = new OrderDetailHolder();
        holder.initView(v);
        holder.applyClick(v, this);
        return holder;
    }

    @Override
    public void onEmptyView(boolean isEmpty) {
        if (listener != null) {
            listener.onResult(isEmpty);
        }
    }

    @Override
    public void bindData(int position, ConsumeOrder data, NdListItemHolder holder) {
        if (data == null) {
            return;
        }
        OrderDetailHolder viewHolder = (OrderDetailHolder) holder;

        viewHolder.nameView.setText(data.getAppName());
        viewHolder.moneyView.setText(data.getAmount());

        // The server timestamp pattern is converted to the shorter display pattern; a string that
        // fails to parse leaves the time view as it was.
        Date date = DateUtils.parse(data.getStartDateTime(), "yyyyMMdd HH:mm:ss");
        if (date != null) {
            viewHolder.timeView.setText(DateUtils.format(date, "yyyy.M.d HH:mm"));
        }

        // 订单状态: 1, 成功   0, 初始化  2, 失败
        if ("0".equals(data.getOrderStatus())) {
            // Status is compared as a string, so "0", "1" and "2" each get their own icon, and any
            // other value, including null, hides the icon instead.
            viewHolder.statusIcon.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_init"));
        } else if ("1".equals(data.getOrderStatus())) {
            viewHolder.statusIcon.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_success"));
        } else if ("2".equals(data.getOrderStatus())) {
            viewHolder.statusIcon.setImageResource(ResourceIds.getDrawable(getContext(), "bdp_icon_pay_order_list_fail"));
        } else {
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemNameView.setText(data.getItemName());
        viewHolder.payNameView.setText(data.getPayName());
        viewHolder.orderNoView.setText(data.getCashOrderSerial());

        // The order is stored on the button so the complain click handler reads the order of the
        // row currently bound, since holders are reused across positions.
        viewHolder.complainButton.setTag(data);

        // Every bind sets all three views for both the expanded and collapsed cases, because a
        // recycled row may carry the other state.
        if (position == selectedPosition) {
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            viewHolder.moreView.setVisibility(View.INVISIBLE);
            viewHolder.triangleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.moreView.setVisibility(View.VISIBLE);
            viewHolder.triangleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void unbindData(NdListItemHolder holder) {
    }

    @Override
    public void onItemClick(int position) {

        // A second tap on the open row closes it, and a tap on any other row opens that row;
        // notifyDataSetChanged makes bindData redraw all rows with the new selection.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();

        super.onItemClick(position);
    }

    @Override
    public void onNextPageRequested(int pageNo) {
        // Each request covers the current month in yyyyMM form, with 20 orders per page and "7"
        // passed as given.
        String openTime = DateUtils.format(new Date(), "yyyyMM");
        boolean succ = RequestLauncher.fetchConsumeOrderPage(getContext(), "7", openTime, 20, pageNo, new ICallback<ConsumeOrderPage>() {
            @Override
            public void onCallback(int taskCode, String message, ConsumeOrderPage content) {
                if (taskCode == 0) {
                    onReceiveSuccess(content);
                } else {
                    ToastUtil.show(getContext(), message);
                    onReceiveFail();
                }
            }
        });
        // A false return is treated as the request not being sent: the token-invalid message is
        // shown and failure is reported at once.
        if (!succ) {
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_error_token_invalid"));
            onReceiveFail();
        }
    }

    public class OrderDetailHolder extends NdListItemHolder {
        public TextView nameView;
        public TextView moneyView;
        public TextView timeView;
        public ImageView statusIcon;
        public LinearLayout detailLayout;
        public TextView itemNameView;
        public TextView payNameView;
        public TextView orderNoView;
        public Button complainButton;
        public ImageView triangleView;
        public ImageView moreView;

        @Override
        public void initView(View v) {
            // Views are found by id name through ResourceIds, so each name must exist in the
            // bdp_adapter_pay_order_detail layout inflated by inflateView.
            nameView = v.findViewById(ResourceIds.getId(getContext(), "txt_name"));
            moneyView = v.findViewById(ResourceIds.getId(getContext(), "txt_money"));
            timeView = v.findViewById(ResourceIds.getId(getContext(), "txt_time"));
            statusIcon = v.findViewById(ResourceIds.getId(getContext(), "img_status"));
            detailLayout = v.findViewById(ResourceIds.getId(getContext(), "lin_detail"));
            itemNameView = v.findViewById(ResourceIds.getId(getContext(), "txt_item_name"));
            payNameView = v.findViewById(ResourceIds.getId(getContext(), "txt_pay_name"));
            orderNoView = v.findViewById(ResourceIds.getId(getContext(), "txt_order_no"));
            complainButton = v.findViewById(ResourceIds.getId(getContext(), "btn_complain"));
            triangleView = v.findViewById(ResourceIds.getId(getContext(), "img_triangle"));
            moreView = v.findViewById(ResourceIds.getId(getContext(), "img_have_more"));

            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumeOrder tag = (ConsumeOrder) complainButton.getTag();
                    // TODO 点击投诉按钮, 还未实现

                }
            });
        }
    }
}
