/*
 * Builds the voucher picker: a list view over the vouchers held by PaymentState, a rule for the
 * default choice, and an adapter that renders each voucher card. The constructor builds the view
 * through initView, which loads the voucher list from PaymentState and wires item taps. The
 * selection is kept both here and in PaymentState; setSelectedVoucher writes both, and taps report
 * the result to the page callback. Vouchers whose getCallbackUrl is "1" are treated as unusable:
 * taps on them are ignored, they render with the disabled background, and the default rule avoids
 * them where it checks that value.
 */
package app.pay.cashier.view;

import app.res.ResourceIds;
import app.pay.order2.OrderInfo;
import app.ui.controller.Controller;
import app.util2.ResourceUtil;
import pay.cashier.flow.CashierPage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VoucherListPanel implements View.OnClickListener {
    public Context context;
    public View rootView;
    /**
     * Replaced by PaymentState's list in initView; the adapter and the click handler read this
     * field, so a changed list needs initView to run again.
     */
    public List<OrderInfo> vouchers = new ArrayList<OrderInfo>();
    public VoucherAdapter adapter;
    public Controller payParams;
    public ListView voucherList;
    public CashierPage.PageCallback listener;
    public LinearLayout emptyView;
    /**
     * Must be non-null: initView and the default rule call it without checks.
     */
    public PaymentState dataSource;
    /**
     * Local copy of the selection; the item click compares against PaymentState's copy instead.
     */
    public OrderInfo selectedVoucher;

    public VoucherListPanel(Controller source, PaymentState datasource, CashierPage.PageCallback listener) {
        this.payParams = source;
        this.dataSource = datasource;
        this.listener = listener;
        initView();
    }

    /**
     * Example in force-balance mode with a voucher available and vouchers [A, B]: B is the
     * candidate; pending 500 with B applying 300 returns B, pending 200 with B applying 300
     * returns A. When both values are negative the larger one decides: pending -100 and voucher
     * -300 gives A, pending -300 and voucher -100 gives B.
     */
    public final OrderInfo getDefaultVoucher() {
        // An empty list means no default, so each later branch can read index 0.
        if (null == vouchers || vouchers.isEmpty()) {
            return null;
        }

        OrderInfo voucherInfo = null;
        // Outside force-balance mode the first voucher is the default, unless it is unusable, in
        // which case there is no default.
        if (!dataSource.isForceBalance()) {
            voucherInfo = firstVoucher(vouchers);
            if (voucherInfo == null) {
                return getFirstVoucher();
            } else if (voucherInfo.getCallbackUrl().equals("1")) {
                return null;
            }
        } else if (dataSource.isForceBalance() && dataSource.isVoucherAvailable()) {
            // Reads index 1 when there are at least two vouchers. A single-element list falls
            // back to the first voucher.
            voucherInfo = vouchers.size() > 1 ? vouchers.get(1) : null;
            if (voucherInfo == null) {
                return getFirstVoucher();
            } else if (voucherInfo.getCallbackUrl().equals("1")) {
                return getFirstVoucher();
            } else {
                //若代金卡金额大于当前支付金额，默认选中第一张
                long getPendingAmount = dataSource.getPendingAmount();
                long getVoucherAmount = dataSource.applyVoucher(voucherInfo);
                // Both non-negative: the candidate is chosen while the pending amount is at least
                // its applied amount.
                if (getPendingAmount >= 0 && getVoucherAmount >= 0) {
                    if (getPendingAmount >= getVoucherAmount) {
                        return voucherInfo;
                    } else {
                        return getFirstVoucher();
                    }
                } else if (getPendingAmount >= 0 && getVoucherAmount < 0) {
                    if (getPendingAmount == 0) {
                        return getFirstVoucher();
                    } else {
                        return voucherInfo;
                    }
                } else if (getPendingAmount < 0 && getVoucherAmount >= 0) {
                    if (getVoucherAmount == 0) {
                        return voucherInfo;
                    } else {
                        return getFirstVoucher();
                    }
                } else if (getPendingAmount < 0 && getVoucherAmount < 0) {
                    if (getPendingAmount > getVoucherAmount) {
                        return getFirstVoucher();
                    } else {
                        return voucherInfo;
                    }
                }

            }
        } else if (dataSource.isForceBalance()) {
            return getFirstVoucher();
        }

        return voucherInfo;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; getDefaultVoucher checks for emptiness
     * before calling it.
     */
    public final OrderInfo firstVoucher(List<OrderInfo> vouchers) {
        return vouchers.get(0);
    }

    /**
     * The tag shows only for vouchers bought as platform goods; unusable ones get the _g shade,
     * discount ones the _y shade and others the plain shade, each with a fully opaque ARGB text
     * color.
     */
    public final void bindPlatformTag(VoucherViewHolder viewHolder, OrderInfo vouchercard) {

        boolean purchaseBaiduGoods = vouchercard.getPurchasePlatformGoods();
        if (purchaseBaiduGoods) {
            viewHolder.platformTag.setVisibility(View.VISIBLE);
            if ("1".equals(vouchercard.getCallbackUrl())) {
                viewHolder.platformTag.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_platform_shade_g"));
                viewHolder.platformTag.setTextColor(0xFFF7F7F7);
            } else if (vouchercard.getPayType() == OrderInfo.VoucherType.DisCount_Voucher) {
                viewHolder.platformTag.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_platform_shade_y"));
                viewHolder.platformTag.setTextColor(0xFFEF7F3D);
            } else {
                viewHolder.platformTag.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_platform_shade"));
                viewHolder.platformTag.setTextColor(0xFFFFE8B2);
            }

        } else {
            viewHolder.platformTag.setVisibility(View.GONE);
        }
    }

    /**
     * Writes both copies of the selection so that PaymentState's amounts follow the choice; null
     * clears it.
     */
    public void setSelectedVoucher(OrderInfo selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
        dataSource.setSelectedVoucher(selectedVoucher);
    }

    /**
     * Does nothing without a selection; otherwise it re-attaches the adapter and scrolls to the
     * index that indexOf finds for the selected voucher.
     */
    public void refreshList() {
        int index = 0;
        if (null != selectedVoucher) {
            index = vouchers.indexOf(selectedVoucher);
            voucherList.setAdapter(adapter);
            voucherList.setSelection(index);
        }
    }

    public OrderInfo getSelectedVoucher() {
        return this.selectedVoucher;
    }

    /**
     * Fills a missing selection from getDefaultVoucher and stores it in PaymentState; when the
     * default is null, the rule runs again on the next call.
     */
    public OrderInfo getCurrentVoucher() {

        if (null == selectedVoucher) {
            this.selectedVoucher = getDefaultVoucher();
            setSelectedVoucher(selectedVoucher);
        }

        return this.selectedVoucher;
    }

    /**
     * Same precondition as firstVoucher: the list must not be empty.
     */
    public final OrderInfo getFirstVoucher() {
        return vouchers.get(0);
    }

    /**
     * Rebuilds the whole view on each call, so the returned root is new and shows PaymentState's
     * current vouchers; roots from earlier calls are no longer updated.
     */
    public View getView() {
        initView();
        return rootView;
    }

    public final void setupExtras() {

    }

    public final void initView() {
        context = payParams.getAppContext();
        rootView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutRes(context, "bdp_controller_voucher_list"), null);
        voucherList = (ListView) rootView.findViewById(ResourceIds.getIdRes(context, "bdp_lv_vocher"));

        vouchers = dataSource.getVouchers();
        adapter = new VoucherAdapter();
        voucherList.setAdapter(adapter);

        emptyView = (LinearLayout) rootView.findViewById(ResourceIds.getIdRes(context, "bdp_vocher_package_nothing"));
        // The empty-state view is visible only when there are no vouchers.
        emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);

        voucherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (vouchers == null || vouchers.isEmpty()) {
                    return;
                }

                OrderInfo voucher = vouchers.get((int) position);
                // Unusable vouchers ignore taps and leave the selection unchanged.
                if ("1".equals(voucher.getCallbackUrl())) {
                    return;
                }

                // Tapping the voucher that PaymentState already holds, compared with equals,
                // clears the selection and reports null; a tap on any other voucher selects it.
                OrderInfo currentvoucher = dataSource.getSelectedVoucher();
                if (null != currentvoucher && currentvoucher.equals(voucher)) {
                    setSelectedVoucher(null);
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVoucherSelected(null, null);
                    }
                } else {
                    setSelectedVoucher(voucher);
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVoucherSelected(getSelectedVoucher(), null);
                    }
                }

            }
        });

        setupExtras();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the child views of one voucher card so that recycled rows skip the lookups.
     */
    public class VoucherViewHolder {
        public TextView title;
        public TextView expire;
        public TextView expireEnd;
        public TextView yuan;
        public TextView zhe;
        public TextView description;
        public TextView name;
        public RelativeLayout background;
        public CheckBox check;
        public TextView diffConditionMoney;
        public TextView platformTag;
    }

    public class VoucherAdapter extends BaseAdapter {
        @Override
        public OrderInfo getItem(int position) {
            return vouchers.get(position);
        }

        @Override
        public int getCount() {
            return vouchers.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoucherViewHolder viewHolder;
            // A new row is inflated and its views cached in the tag; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutRes(context, "bdp_paycenter_view_voucher_item_new"), null);
                viewHolder = new VoucherViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_name"));
                viewHolder.expire = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_expire"));
                viewHolder.check = (CheckBox) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_voucher_check"));
                viewHolder.background = (RelativeLayout) convertView.findViewById(ResourceIds.getIdRes(context, "rl_voucher_bg"));
                viewHolder.title = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_title"));
                viewHolder.yuan = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_yuan"));
                viewHolder.zhe = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_zhe"));
                viewHolder.description = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_des"));
                viewHolder.expireEnd = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_expire_end"));
                viewHolder.diffConditionMoney = (TextView) convertView.findViewById(ResourceIds.getIdRes(context, "bdp_pay_voucher_diffConditionMoney"));
                viewHolder.platformTag = convertView.findViewById(ResourceIds.getIdRes(context, "is_platform"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VoucherViewHolder) convertView.getTag();
            }

            OrderInfo vouchercard = vouchers.get((int) position);
            // Every type other than DisCount_Voucher shows its amount truncated to an int, so 12.9
            // shows 12; discount vouchers show getCpUid instead.
            if (vouchercard.getPayType() == OrderInfo.VoucherType.Balance_Voucher || vouchercard.getPayType() != OrderInfo.VoucherType.DisCount_Voucher) {

                viewHolder.name.setText(String.valueOf((int) vouchercard.getAmount()));
            } else {
                viewHolder.name.setText("" + vouchercard.getCpUid());
            }

            OrderInfo.VoucherType payType = vouchercard.getPayType();
            String merchandiseName = vouchercard.getMerchandiseName();
            // Baidu-coin vouchers get a fixed balance title; others use their merchandise name,
            // prefixed with the kudian string when getExtInfo is "15".
            if (payType == OrderInfo.VoucherType.Baidu_coin_Voucher) { //百度币充值代金券名称为：百度币（余额）
                viewHolder.title.setText(ResourceUtil.getStringByName(context, "bdp_paycenter_baidu_balance_card"));
            } else if (!TextUtils.isEmpty(merchandiseName)) {
                if ("15".equals(vouchercard.getExtInfo())) {
                    merchandiseName = ResourceUtil.getStringByName(context, "bdp_paycenter_str_kudian") + merchandiseName;
                }
                viewHolder.title.setText(merchandiseName);
            }

            String channel = vouchercard.getChannel();
            // Channel text and expiry are hidden when empty and for Baidu-coin vouchers.
            if (!TextUtils.isEmpty(channel) && payType != OrderInfo.VoucherType.Baidu_coin_Voucher) {
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.description.setText(channel);
            } else {
                viewHolder.description.setVisibility(View.GONE);
            }

            String itemName = vouchercard.getItemName();
            if (!TextUtils.isEmpty(itemName) && payType != OrderInfo.VoucherType.Baidu_coin_Voucher) {//百度币充值不展示有效时间
                viewHolder.expire.setVisibility(View.VISIBLE);
                viewHolder.expire.setText(context.getString(ResourceIds.getStringRes(context, "bdp_paycenter_voucher_expire"), itemName));
            } else {
                viewHolder.expire.setVisibility(View.GONE);
            }


            String hasUseCount = vouchercard.getOrderSerial();
            // Only "1" makes the end marker visible; "0" or a Baidu-coin voucher hides it.
            if (!("0".equals(hasUseCount)) && payType != OrderInfo.VoucherType.Baidu_coin_Voucher) {
                if ("1".equals(hasUseCount)) {
                    viewHolder.expireEnd.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.expireEnd.setVisibility(View.GONE);
            }

            String totalAmount = vouchercard.getTotalAmount();
            // A threshold that is neither empty nor "0" shows the condition text filled in with
            // that value.
            if (!TextUtils.isEmpty(totalAmount) && !(totalAmount.equals("0")) && payType != OrderInfo.VoucherType.Baidu_coin_Voucher) {
                viewHolder.diffConditionMoney.setVisibility(View.VISIBLE);
                String string = ResourceUtil.getStringByName(context, "bdp_paycenter_diffconditionmoney");
                viewHolder.diffConditionMoney.setText(String.format(string, totalAmount));
            } else {
                viewHolder.diffConditionMoney.setVisibility(View.GONE);
            }

            // Matches the selection by reference identity with the local copy.
            if (vouchercard == getSelectedVoucher()) {
                viewHolder.check.setChecked(true);
            } else {
                viewHolder.check.setChecked(false);
            }

            // Unusable vouchers that are not Baidu coin get the disabled background and an
            // INVISIBLE check, which keeps its layout space; discount and other vouchers show the
            // check.
            if ("1".equals(vouchercard.getCallbackUrl()) && payType != OrderInfo.VoucherType.Baidu_coin_Voucher) { //不在算百度币充值的可用范围内）
                viewHolder.background.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_disable"));
                viewHolder.check.setVisibility(View.INVISIBLE);
            } else if (vouchercard.getPayType() == OrderInfo.VoucherType.DisCount_Voucher) {
                viewHolder.background.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_two"));
                viewHolder.check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.background.setBackgroundResource(ResourceIds.getDrawableRes(context, "bd_voucher_one"));
                viewHolder.check.setVisibility(View.VISIBLE);
            }

            // Discount vouchers show the zhe unit, and every other type shows the yuan unit.
            if (vouchercard.getPayType() == OrderInfo.VoucherType.DisCount_Voucher) {
                viewHolder.yuan.setVisibility(View.GONE);
                viewHolder.zhe.setVisibility(View.VISIBLE);

            } else {
                viewHolder.yuan.setVisibility(View.VISIBLE);
                viewHolder.zhe.setVisibility(View.GONE);

            }

            bindPlatformTag(viewHolder, vouchercard);


            return convertView;
        }

    }
}
