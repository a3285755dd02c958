/*
 * Builds the wallet payment page that hosts the embedded aggregated cashier view and the voucher
 * and balance rows, then starts payment when the pay button is tapped. The constructor takes the
 * voucher presenter and its PaymentState from the PayHomeFlow, inflates the layout and calls
 * initViews. initViews wires each view, starts loading the inner cashier and reports a page-show
 * event. PaymentState is the shared source of amounts: the balance checkbox and setCurrentVoucher
 * change it, refreshAmount recomputes and redraws from it, and the pay button reads it to choose
 * the payment route. Voucher and mode events go unchanged to the supplied page callback.
 */
package app.pay.cashier.view;

import app.res.ResourceIds;
import app.pay.channel2.PayChannel;
import app.pay.model.AmountUtil;
import app.pay.order2.OrderInfo;
import app.paycenter.cashier.CashierFactory;
import app.sdk.request.SdkSettings;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.ui.controller.Controller;
import app.ui.controller.ControllerStack;
import app.util2.ClickThrottle;
import app.util2.ResourceUtil;
import pay.cashier.flow.CashierPage;
import pay.cashier.flow.PayHomeFlow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.Cashier;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;
import com.baidu.poly3.widget.inner.PolyPayInnerView;
import com.baidu.poly3.widget.inner.PolyPayInnerViewLoadResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolyPayPanel extends PayChannelView implements View.OnClickListener, CashierPage.PageCallback
{
    /**
     * Supplies the app context, the hosting activity and the controller stack whose result
     * listener initViews replaces.
     */
    public final Controller payParams;
    /**
     * Order flow that supplies the name, amounts, voucher presenter and pay calls; initViews reads
     * it without a null check, so it must be non-null even though the constructor tolerates null.
     */
    public final PayHomeFlow orderInfo;
    public final CashierPage.PageCallback payCallback;
    public PayChannel currentGroup;
    public TextView payMoney;
    public TextView bankMoney;
    /**
     * Amount state shared with the voucher presenter; when it is null the pay button and the
     * balance toggle do nothing and refreshAmount returns at once.
     */
    public PaymentState beanController;
    public PayController cashierController;
    public TextView voucherReduce;
    public View voucherLayout;
    public TextView goodsName;
    public Context context;
    public OrderInfo currentVoucher;
    public LinearLayout tipsLayout;
    public PolyPayInnerView polyView;
    public IPolyPayInnerView polyInnerView;
    public Cashier cashier;
    public CheckBox beanCheck;
    public TextView beanContent;
    public View beanLayout;

    public PolyPayPanel(Context context, Controller source, PayHomeFlow orderInfo,
                        CashierPage.PageCallback listener) {
        super(context);
        this.payParams = source;
        this.orderInfo = orderInfo;
        // Without an order flow there is no presenter, and without a presenter beanController
        // stays null, which turns off payment and amount refresh.
        if (orderInfo != null)
            this.cashierController = orderInfo.getVoucherPresenter();
        this.payCallback = listener;

        if (cashierController != null) {
            this.beanController = cashierController.getPaymentState();
        }
        // The first channel comes from the SDK settings; setCurrentGroup later re-reads the same
        // source.
        currentGroup = SdkSettings.getInstance().getLocalCallback();

        // The layout must exist before initViews, which looks up each child view in contentView.
        contentView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutRes(context, "bdp_paycenter_view_fix_account_poly"), null);
        initViews();
    }

    private void setPayChannelEnable(boolean enable) {
    }

    @Override
    public void onVoucherClick() {
        // Forwards the tap to the page callback; the voucher row's click listener also routes
        // here.
        if (payCallback != null) {
            payCallback.onVoucherClick();
        }
    }

    @Override
    public void onModeClick(PayChannel pg) {
        if (payCallback != null) {
            payCallback.onModeClick(pg);
        }
    }

    @Override
    public void onVoucherSelected(OrderInfo voucherC, PayChannel Group) {
        if (payCallback != null) {
            payCallback.onVoucherSelected(voucherC, Group);
        }
    }

    @Override
    public void initViews() {

        context = payParams.getAppContext();
        // Created on the application context; the manager built from it around polyView is what
        // the load and pay calls use afterwards.
        cashier = CashierFactory.createCashier(getContext().getApplicationContext());

        polyView = (PolyPayInnerView) contentView.findViewById(ResourceIds.getIdRes(context, "poly_inner_view"));
        polyInnerView = cashier.getPolyPayInnerViewManager(polyView);
        // Pages the cashier's risk step starts answer to the hosting activity.
        payParams.getStack().resultListener = new ControllerStack.ResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                cashier.onActivityResult(payParams.getActivity(), requestCode, resultCode, data);
            }
        };
        // Runs before tipsLayout is assigned on the next line, so during this first call the
        // synchronous null checks inside cannot show the error row.
        loadPolyView();
        tipsLayout = contentView.findViewById(ResourceIds.getIdRes(context, "bdp_poly_tips_error"));
        // Tapping the error row retries the load.
        tipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPolyView();
            }
        });
        goodsName = (TextView) contentView.findViewById(ResourceIds.getIdRes(context, "bdp_paycenter_tv_goods_namenumber"));
        payMoney = (TextView) contentView.findViewById(ResourceIds.getIdRes(context, "bdp_paycenter_tv_pay_money"));

        goodsName.setText(orderInfo.getOrderName());

        String money = String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_order_list_recharge_money"), orderInfo.formatMoney());
        payMoney.setText(money);

        // The argument is ignored; the channel is re-read from the SDK settings.
        setCurrentGroup(null);
        Button payBtn = (Button) contentView.findViewById(ResourceIds.getIdRes(context, "bdp_btn_pay"));

        payBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without payment state there are no amounts to choose a route from, so the tap is
                // dropped.
                if (beanController == null) return;

                long amount = beanController.totalAmount; //总金额
                long voucher = beanController.voucherAmount; //代金卡金额
                long balance = beanController.getBalanceUsed(); //余额


                // Failures while building or reporting the click event are caught and printed so
                // they do not stop the payment step below.
                try {
                    Bundle params = polyInnerView.getInlinePayParams();
                    // Stays empty when the inner view returns no params; a null chosenChannel read
                    // from the bundle is left out of the map.
                    String chosenChannel = "";
                    if (params != null) {
                        chosenChannel = params.getString("chosenChannel");
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    if (chosenChannel != null) {
                        map.put("baiduPayChannel", chosenChannel);
                    }

                    // Example with amount 1000: voucher 0 gives 0, voucher 300 gives 1, voucher
                    // 1000 or 1200 gives 2.
                    String voucherPayType = "0"; // 0：无代金卡；1：代金卡不足额；2：代金卡足额支付
                    if (voucher <= 0) {
                        voucherPayType = "0";
                    } else if (voucher < amount) {
                        voucherPayType = "1";
                    } else {//voucher >= amount
                        voucherPayType = "2";
                    }
                    map.put("voucherPayType", voucherPayType);

                    Action action = new Action().fillFrom(ActionEvents.WALLET_PAY_BTN_CLICK);
                    action.setExtras(map);

                    // The same map is stored in the SDK settings as extra parameters and attached
                    // to the click event.
                    SdkSettings.getInstance().setExtraParams(map);
                    ActionReporter.getInstance(context).report(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //如果代金和百度币足额。用所有的百度币
                if (voucher >= amount && cashierController != null) {
                    // Route choice with amount 1000: voucher 1000 pays through the inner view and,
                    // if that fails, re-applies the selected voucher through onVoucherPay; voucher
                    // 300 plus balance 200 leaves 500 and takes the channel branch; voucher 300
                    // plus balance 700 leaves 0 and falls through to onBalancePay.
                    orderInfo.payWithViewAndCallback(currentGroup, polyInnerView, cashier, new PayHomeFlow.PayStateListener() {
                        @Override
                        public void onStateChanged(boolean isSuccess) {
                            if (!isSuccess) {//避免取消支付的时候，把百度币代金卡也打开造成误解。
                                OrderInfo selectedVoucher = beanController.getSelectedVoucher();
                                cashierController.getListener().onVoucherPay(selectedVoucher);
                            }
                        }
                    });

                } else if ((amount - voucher - balance) > 0 || cashierController == null) {
                    //如果不是代金卡或者百度币足额支付。
                    if (SdkSettings.getInstance().isPaid())
                        orderInfo.payWithView(currentGroup, polyInnerView, cashier);
                    else
                        orderInfo.payByGroup(currentGroup);
                } else if (cashierController != null) {
                    // Reached when vouchers and balance together cover the amount but the vouchers
                    // alone do not.
                    cashierController.getListener().onBalancePay();
                }
            }
        });

        //如果不用百度币，第三方支付金额
        bankMoney = (TextView) contentView.findViewById(ResourceIds.getIdRes(context, "bd_payment_bankmoney"));

        voucherLayout = contentView.findViewById(ResourceIds.getIdRes(context, "bdp_voucher_layout"));
        voucherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoucherClick();
            }
        });
        voucherReduce = (TextView) contentView.findViewById(ResourceIds.getIdRes(context, "bdp_voucher_reduce"));

        beanLayout = contentView.findViewById(ResourceIds.getIdRes(getContext(), "bdp_baidu_bean_layout"));
        beanLayout.setOnClickListener(this);

        beanCheck = (CheckBox) contentView.findViewById(ResourceIds.getIdRes(getContext(), "bdp_baidu_bean_check"));
        beanCheck.setOnClickListener(this);
        // The box starts checked to match setUseBalance(true) below; setClickable(false) has to
        // come after setOnClickListener, which makes a view clickable, so taps are handled through
        // beanLayout.
        beanCheck.setChecked(true);
        beanCheck.setClickable(false);

        if (beanController != null) {
            beanController.setUseBalance(true);
        }

        beanContent = (TextView) contentView.findViewById(ResourceIds.getIdRes(getContext(), "bdp_baidu_bean_content"));

        // One page-show event is reported for each initViews call.
        Action action = new Action().fillFrom(ActionEvents.WALLET_PAY_PAGE_SHOW);
        ActionReporter.getInstance(context).report(action);
    }

    @Override
    public void bindData() {
        if (polyInnerView != null)
            polyInnerView.onDestroy();
    }

    @Override
    public final void refreshAmount() {
        if (beanController == null) return;

        // refresh recomputes the derived amounts before they are read below.
        beanController.refresh();

        // The amount still to pay after vouchers and balance is shown in bankMoney through
        // formatCents.
        long remaining = beanController.getRemainingPayable();
        bankMoney.setText(AmountUtil.formatCents(remaining));
        setPayChannelEnable(remaining != 0);

        String total = AmountUtil.formatOptionalDecimals(beanController.getPayAmount());
        String bean = AmountUtil.formatTwoDecimals(beanController.getBalanceUsed());

        // The row shows the balance used with two decimals, followed by the getPayAmount total
        // with optional decimals in parentheses.
        String beanText = "\u00a5 " + bean + " (" + total + "可用)";
        beanContent.setText(beanText);
    }

    public final void loadPolyView() {
        // Hidden first so that a retry starts without the error row.
        if (tipsLayout != null)
            tipsLayout.setVisibility(View.GONE);
        // Without game info there are no gateway parameters, so the error row is shown and nothing
        // loads.
        if (SdkSettings.getInstance().getGameInfo() == null) {
            if (tipsLayout != null)
                tipsLayout.setVisibility(View.VISIBLE);
            return;
        }
        Bundle polyPayParam = new Bundle();

        polyPayParam.putString("appKey", SdkSettings.getInstance().getGameInfo().getMessage());// 网关 Appkey
        polyPayParam.putString("dealId", SdkSettings.getInstance().getGameInfo().getDetail());
        // The total comes from the order flow's formattedAmount, not from PaymentState, so the
        // voucher and balance choices do not change the amount sent here.
        polyPayParam.putString("totalAmount", orderInfo.formattedAmount());
        polyPayParam.putString("nativeAppId", SdkSettings.getInstance().getGameInfo().getExtra());
        polyPayParam.putString("channelSource", "INNER_NA");

        // 加载聚合收银台
        if (null != polyInnerView) {
            polyInnerView.startLoad(PolyParam.createPolyParam(polyPayParam), new PolyPayInnerViewLoadResult() {
                @Override
                public void onResult(int respType, int errorCode, String errorMsg, JSONObject responseObj) {
                    // Any respType other than 1 shows the error row, whose tap handler retries the
                    // load.
                    if (1 == respType) { // 加载成功
                        if (null == tipsLayout) {
                            return;
                        }

                        tipsLayout.setVisibility(View.GONE);
                    } else {// 加载失败
                        if (null == tipsLayout) {
                            return;
                        }

                        tipsLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that isClickAllowed rejects are dropped, so rapid taps cannot toggle the balance
        // twice.
        if (!ClickThrottle.isClickAllowed()) return;

        // Only the balance row or its box toggles the balance; the new checked state goes into
        // PaymentState and the amounts are redrawn.
        if (beanController != null && (v == beanLayout || v == beanCheck)) {
            beanCheck.toggle();
            boolean isChecked = beanCheck.isChecked();
            beanController.setUseBalance(isChecked);
            refreshAmount();
        }
    }

    @Override
    public void setCurrentGroup(PayChannel paygroup) {
        // The argument is not used; the channel is taken from the SDK settings' local callback.
        this.currentGroup = SdkSettings.getInstance().getLocalCallback();
    }

    @Override
    public void setCurrentVoucher(OrderInfo currentVoucher) {
        this.currentVoucher = currentVoucher;
        if (currentVoucher != null && beanController != null) {
            // Shows the voucher amount with two decimals through the reduce format string, then
            // sets voucher mode 1 for a Baidu-coin voucher and 2 for any other type.
            voucherReduce.setText(String.format(ResourceUtil.getStringByName(context, "bdp_paycenter_pay_voucher_reduce"),
                    String.format("%.2f", currentVoucher.getAmount())));
            if (this.currentVoucher.getPayType() == OrderInfo.VoucherType.Baidu_coin_Voucher) {//百度币（余额）
                beanController.setVoucherMode(1);
            } else {//代金卡
                beanController.setVoucherMode(2);
            }
        } else {
            // No voucher or no payment state: shows the not-in-use text and, when state exists,
            // sets mode 0.
            voucherReduce.setText(ResourceUtil.getStringByName(context, "bdp_paycente_voucher_no_use"));
            if (beanController != null)
                beanController.setVoucherMode(0);
        }

        //禁用代金卡
        if (orderInfo != null && orderInfo.getOrderInfo() != null
                && "true".equals(orderInfo.getOrderInfo().baiduGoodsFlag)) {
            voucherLayout.setVisibility(View.GONE);
        }
        if (orderInfo != null && orderInfo.getPayRecord() != null) {
            // A null or empty voucher list replaces the reduce text with a fixed label and
            // recolors it.
            List<OrderInfo> vouchers = orderInfo.getPayRecord().getItems();
            if (vouchers == null || vouchers.isEmpty()) {
                voucherReduce.setText("\u65e0\u53ef\u7528");
                voucherReduce.setTextColor(ResourceIds.getColorRes(getContext(), "bd_color_999999"));
            }

            //禁用百度币
            if (orderInfo.getPayRecord().getAmountCent() <= 0) {
                beanLayout.setVisibility(View.GONE);
            } else {
                beanLayout.setVisibility(View.VISIBLE);
            }
        }

        // Redraws the amounts after the voucher mode change above.
        refreshAmount();
    }
}
