/*
 * Binds pages of BeanOrder records to expandable list rows and fetches further pages on demand.
 * onNextPageRequested asks RequestLauncher for page pageNo of 20 orders for the current month and
 * feeds the callback result to onReceiveSuccess or onReceiveFail; parse and hasMorePage then read
 * the returned page. bindData fills each row from one order, and selectedPosition, changed in
 * onItemClick, decides which single row shows its detail section. onEmptyView forwards the empty
 * state to the listener set by the owning page.
 */
package app.pay.ui;

import app.res.ResourceIds;
import app.sdk.core.util.ToastUtil;
import app.util2.DateUtils;
import app.account.RequestLauncher;
import app.pay.order2.BeanOrder;
import app.pay.order2.BeanOrderPage;
import app.ui.callback.BooleanCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

/**
 * <p>百度币明细列表的Adapter</p>
 */
public class BeanDetailAdapter extends PaginationAdapter<BeanOrderPage, BeanOrder> {

    /**
     * Position of the one expanded row, or -1 when every row is collapsed.
     */
    public int selectedPosition = -1;

    public BooleanCallback listener;

    public BeanDetailAdapter(Context context) {
        super(context);
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasMorePage(BeanOrderPage page) {
        boolean b = page != null && page.getOrderList() != null && page.getOrderList().size() > 0;
        // An empty or missing order list ends paging; the no-more-pages toast only appears once
        // more than 20 rows, one full requested page, are already held.
        if (!b && getCount() > 20) {
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_amazing_loading_no_more_page"));
        }
        return b;
    }

    @Override
    public List<BeanOrder> parse(BeanOrderPage page) {
        return page.getOrderList();
    }

    @Override
    public void onEmptyView(boolean isEmpty) {
        if (listener != null) {
            listener.onResult(isEmpty);
        }
    }

    @Override
    public View inflateView() {
        return LayoutInflater.from(getContext()).inflate(
                ResourceIds.getLayout(getContext(), "bdp_adapter_pay_baidu_bean_detail"), null);
    }

    @Override
    public NdListItemHolder initHolder(View v) {
        BeanDetailHolder holder = new BeanDetailHolder();
        holder.initView(v);
        holder.applyClick(v, this);
        return holder;
    }

    @Override
    public void bindData(int position, BeanOrder bean, NdListItemHolder holder) {
        if (bean == null) {
            return;
        }
        BeanDetailHolder viewHolder = (BeanDetailHolder) holder;

        viewHolder.nameView.setText(bean.getChannel());

        // The server time string is reparsed and shown in the shorter display pattern; when
        // parsing yields null, the time view is left untouched.
        Date date = DateUtils.parse(bean.getStartDateTime(), "yyyyMMdd HH:mm:ss");
        if (date != null) {
            viewHolder.timeView.setText(DateUtils.format(date, "yyyy.M.d HH:mm"));
        }

        // 显示流水号
        viewHolder.orderNoView.setText(bean.getOrderSerial());

        // Order types 1 and 8 show the recharge label, the order money formatted into a string
        // resource, and a plus sign. Types 2 and 4 show the consume label, the item name and a
        // minus sign. Any other type leaves sign empty and does not set those two views. For type
        // 2 with amount 50, the bean view reads -50.
        String sign = "";
        // 判断订单类型, 1、8: 充值  2、4: 消费
        if (bean.getOrderType() == 1 || bean.getOrderType() == 8) {
            viewHolder.moneyLabelView.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_recharge_money_label"));
            viewHolder.moneyView.setText(getContext().getString(
                    ResourceIds.getString(getContext(), "bdp_paycenter_order_list_recharge_money"), bean.getOrderMoney()));
            sign = "+";
        } else if (bean.getOrderType() == 2 || bean.getOrderType() == 4) {
            viewHolder.moneyLabelView.setText(ResourceIds.getString(getContext(), "bdp_paycenter_order_list_consume_content"));
            viewHolder.moneyView.setText(bean.getItemName());
            sign = "-";
        }

        viewHolder.beanView.setText(sign + bean.getAmount());

        // Rows are recycled, so both branches set all three views; only the selected row shows its
        // detail layout and the triangle instead of the more arrow.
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

        // Tapping the expanded row collapses it, and tapping any other row moves the expansion
        // there; notifyDataSetChanged rebinds rows so bindData applies the new choice.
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
        // Requests always target the current year and month, formatted as yyyyMM, with 20 orders
        // per page.
        String openTime = DateUtils.format(new Date(), "yyyyMM");
        boolean succ = RequestLauncher.fetchBeanOrderPage(getContext(), "15", openTime, 20, pageNo, new ICallback<BeanOrderPage>() {
            @Override
            public void onCallback(int taskCode, String message, BeanOrderPage content) {
                if (taskCode == 0) {
                    onReceiveSuccess(content);
                } else {
                    ToastUtil.show(getContext(), message);
                    onReceiveFail();
                }
            }
        });
        // A false return means no request was started, so the token-invalid message is shown and
        // failure is reported here.
        if (!succ) {
            ToastUtil.show(getContext(), ResourceIds.getString(getContext(), "bdp_error_token_invalid"));
            onReceiveFail();
        }
    }

    public class BeanDetailHolder extends NdListItemHolder {
        public TextView nameView;
        public TextView beanView;
        public TextView timeView;
        public LinearLayout detailLayout;
        public TextView moneyLabelView;
        public TextView moneyView;
        public TextView orderNoView;
        public ImageView triangleView;
        public ImageView moreView;

        @Override
        public void initView(View v) {
            nameView = v.findViewById(ResourceIds.getId(getContext(), "txt_name"));
            beanView = v.findViewById(ResourceIds.getId(getContext(), "txt_bean"));
            timeView = v.findViewById(ResourceIds.getId(getContext(), "txt_time"));
            detailLayout = v.findViewById(ResourceIds.getId(getContext(), "lin_detail"));
            moneyLabelView = v.findViewById(ResourceIds.getId(getContext(), "txt_money_label"));
            moneyView = v.findViewById(ResourceIds.getId(getContext(), "txt_money"));
            orderNoView = v.findViewById(ResourceIds.getId(getContext(), "txt_order_no"));
            triangleView = v.findViewById(ResourceIds.getId(getContext(), "img_triangle"));
            moreView = v.findViewById(ResourceIds.getId(getContext(), "img_have_more"));
        }
    }
}
