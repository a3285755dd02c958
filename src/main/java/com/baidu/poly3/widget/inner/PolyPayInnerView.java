/*
 * Loads the channel list with a signed post, builds one AgreementView per channel, picks a default
 * channel and prices the order for it. Choosing a channel, a coupon or the membership right each
 * posts a new price request built from the saved params plus chosenChannel, couponId and
 * rightCode. Answers for any channel other than the one now chosen are dropped, and the last good
 * payMoney goes into getInlinePayParams. agreementViews, payMoney and the three choice fields are
 * the state these steps share.
 */
package com.baidu.poly3.widget.inner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.PriceUtil;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.AgreementView;
import com.baidu.poly3.widget.DuVipGuideView;
import com.baidu.poly3.widget.duvip.DuVipSelectionListener;
import com.baidu.poly3.widget.duvip.RightInfoEntity;
import com.baidu.poly3.widget.duvip.RightInfoView;
import com.baidu.poly3.widget.toast.ToastUtil;
import com.baidu.poly3.widget.CouponListDialog;
import com.baidu.poly3.widget.coupon.CouponEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner cashier inside the host's pay page: loads the channels the server offers for the
 * order, lets the user choose one and shows the price the server calculates for it.
 */
public class PolyPayInnerView extends FrameLayout implements IPolyPayInnerView {
    final List<AgreementView> agreementViews = new ArrayList<>();
    /**
     * A copy of the caller's params, set by startLoad; every price request and the pay params
     * start from it.
     */
    private Bundle params = new Bundle();
    private LinearLayout channelContent;
    private View loadingContent;
    private TextView titleView;
    /**
     * -1 means no price is known; only a value of zero or more is shown or passed on to the pay.
     */
    private long payMoney = -1;
    /**
     * The channel a price answer must match to be used; null until the channels load.
     */
    private String chosenChannel;
    private TextView couponView;
    private CouponEntity coupons;
    /**
     * Null means no coupon, which is also the case for the no-coupon item of type -1.
     */
    private String couponId;
    /**
     * Null unless the membership right is chosen.
     */
    private String rightCode;
    private RightInfoView rightInfoView;
    private DuVipGuideView guideView;

    public PolyPayInnerView(Context context) {
        this(context, null);
    }

    public PolyPayInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poly_view_pay_inner, this, true);
        channelContent = findViewById(R.id.poly_pay_inner_channel_content);
        loadingContent = findViewById(R.id.poly_pay_inner_loading_content);
        titleView = findViewById(R.id.poly_pay_inner_top_title);
        couponView = findViewById(R.id.coupon);
        couponView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoupons();
            }
        });
    }

    @Override
    public void startLoad(PolyParam param, final PolyPayInnerViewLoadResult result) {
        // A copy, so panelType and any later keys never change the caller's bundle.
        params = new Bundle(param.getUserParams());
        params.putString("panelType", "NONE");
        // Stores and reports under fixed type keys; onDestroy flushes the same inner key.
        PayStateStore.getInstance().storeParams("TYPE_PAY", params);
        StatisticsReporter.init("TYPE_NA_INNER", params);
        // Loading shows until either answer arrives, and both answers hide it first.
        loadingContent.setVisibility(VISIBLE);
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getChannelListUrl(), PayHttpClient.toForms(params),
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loadingContent.setVisibility(GONE);
                        // A missing coupons array yields an empty list, which hides the coupon
                        // line.
                        coupons = CouponEntity.parse(data.optJSONArray("coupons"));
                        couponView.setVisibility(coupons.couponItemList.isEmpty() ? GONE : VISIBLE);
                        showRight(data.optJSONObject("rightInfo"), data.optJSONObject("duVipGuide"));
                        showChannels(data.optJSONArray("payChannels"));
                        if (result != null) {
                            // Result codes: 1 with code 0 and the raw data on success, 2 with the
                            // server's code and message and no data on error.
                            result.onResult(1, 0, "", data);
                        }
                    }

                    @Override
                    public void onError(Throwable t, int code, String msg) {
                        loadingContent.setVisibility(GONE);
                        if (result != null) {
                            result.onResult(2, code, msg, null);
                        }
                    }
                });
    }

    private void showChannels(JSONArray channels) {
        // Clears the old rows and views first, so a second load does not keep stale channels.
        channelContent.removeAllViews();
        agreementViews.clear();
        String defaultChannel = null;
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject item = channels.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AgreementView view = new AgreementView(getContext());
            String channel = item.optString("payChannel");
            view.setChannel(channel, item.optString("agreementName"));
            view.bind(item.optString("displayName"), item.optString("payText"), item.optString("icon"));
            view.setCallback(new ChannelSelectListener(this, view));
            // Example: for channels A, B with isSelected 1, and C, the default is B; with no item
            // marked, the first, A, stays default; with two marked, the later one wins.
            if (defaultChannel == null || item.optInt("isSelected") == 1) {
                defaultChannel = channel;
            }
            agreementViews.add(view);
            channelContent.addView(view);
        }
        PayConfigStore.getInstance().setDefaultChannel(defaultChannel);
        chosenChannel = defaultChannel;
        for (AgreementView view : agreementViews) {
            // Rows whose channel equals the default get 1, and all others get 0.
            view.setChecked(TextUtils.equals(defaultChannel, view.getChannelId()) ? 1 : 0);
        }
        // An empty list stores a null default and clears chosenChannel, and no price is asked.
        if (defaultChannel != null) {
            calculatePrice(defaultChannel);
        }
    }

    void refreshViews() {
        for (AgreementView view : agreementViews) {
            view.invalidate();
        }
    }

    /**
     * Records the choice in PayConfigStore and here, reports it, then prices the order for it; the
     * coupon and right choices carry over.
     */
    void onChannelSelected(String channelId) {
        PayConfigStore.getInstance().setSelectedChannel(channelId);
        chosenChannel = channelId;
        PayConfigStore.getInstance().reportChannelSelected(channelId, "");
        calculatePrice(channelId);
    }

    /** Asks the server the price of the order through the channel and shows it. */
    private void calculatePrice(final String channel) {
        calculatePrice(channel, null);
    }

    private void calculatePrice(final String channel, final CalculatePriceCallBack callBack) {
        // Built on a fresh copy of params each time, so keys added here never stick to params.
        Bundle args = new Bundle(params);
        args.putString("payChannel", channel);
        // Coupon and right are sent only when chosen; a null leaves the key out.
        if (couponId != null) {
            args.putString("couponId", couponId);
        }
        if (rightCode != null) {
            args.putString("rightCode", rightCode);
        }
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getCalcPriceUrl(), PayHttpClient.toForms(args),
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Drops a late answer when the user has since chosen another channel; in
                        // that case a given callback is not called.
                        if (!TextUtils.equals(channel, getChosenChannel())) {
                            return;
                        }
                        // A missing payMoney gives -1, so the title keeps its old text.
                        payMoney = data.optLong("payMoney", -1);
                        if (payMoney >= 0 && titleView != null) {
                            // Shows the fixed symbol followed by PriceUtil's format of the amount
                            // in payMoney.
                            titleView.setText("\u00a5" + PriceUtil.formatAmount(payMoney));
                        }
                        if (callBack != null) {
                            // Only payMoney and reduceMoney are filled on success; a missing
                            // reduceMoney reads as 0.
                            CalculatePriceCallBack.Data result = new CalculatePriceCallBack.Data();
                            result.payMoney = payMoney;
                            result.reduceMoney = data.optLong("reduceMoney");
                            callBack.onResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable t, int code, String msg) {
                        // An error clears the price only for the channel that is still chosen, but
                        // the callback hears every error.
                        if (TextUtils.equals(channel, getChosenChannel())) {
                            payMoney = -1;
                        }
                        if (callBack != null) {
                            CalculatePriceCallBack.Data result = new CalculatePriceCallBack.Data();
                            result.statusCode = code;
                            result.message = msg;
                            callBack.onResult(result);
                        }
                    }
                });
    }

    /**
     * The membership right the server offers with the order, and its guide: choosing the right
     * prices the order again with it.
     */
    private void showRight(JSONObject rightInfo, JSONObject guide) {
        ViewGroup parent = (ViewGroup) channelContent.getParent();
        // The guide view is made once, on the first load that has a guide; later loads only rebind
        // it, even with a null guide.
        if (guide != null && guideView == null) {
            guideView = new DuVipGuideView(getContext());
            // Inserting at the list's index places the view just above the channel list.
            parent.addView(guideView, parent.indexOfChild(channelContent));
        }
        if (guideView != null) {
            guideView.bindData(guide);
        }
        // Without right info, any right view from an earlier load keeps its old data.
        if (rightInfo == null) {
            return;
        }
        final RightInfoEntity entity = RightInfoEntity.parseFromJson(rightInfo);
        if (rightInfoView == null) {
            rightInfoView = new RightInfoView(getContext());
            parent.addView(rightInfoView, parent.indexOfChild(channelContent));
        }
        rightInfoView.setData(entity);
        rightInfoView.setDuVipViewSelectedListener(new DuVipSelectionListener() {
            @Override
            public void requestSelect(boolean select, final CalculatePriceCallBack callBack) {
                // previous is kept so that a failed price can put the old rightCode back.
                final String previous = rightCode;
                // Example: select true sets the entity's rightCode and false clears it to null;
                // either way the price is asked with the chosen channel.
                rightCode = select ? entity.rightCode : null;
                calculatePrice(chosenChannel, new CalculatePriceCallBack() {
                    @Override
                    public void onResult(Data data) {
                        // Any non-zero status undoes the change before the caller is told.
                        if (data.statusCode != 0) {
                            rightCode = previous;
                        }
                        callBack.onResult(data);
                    }
                });
            }

            @Override
            public void onSelectSuccess() {
            }

            @Override
            public void onSelectFailed(int statusCode, String message) {
                ToastUtil.showSimple(getContext(), message);
            }
        });
    }

    /** Opens the coupon list; a chosen coupon is priced again with the chosen channel. */
    public CouponListDialog showCoupons() {
        CouponListDialog dialog = new CouponListDialog(getContext());
        dialog.setListener(new CouponListDialog.OnChooseCouponListener() {
            @Override
            public void onSelectedResult(boolean hasCoupon, CouponEntity.CouponItem item) {
                if (item == null) {
                    return;
                }
                // The no-coupon item clears couponId; any other item sends its id with the next
                // price.
                couponId = item.type == -1 ? null : item.couponId;
                couponView.setText(item.payText);
                // With no channel chosen yet, only the text changes, and the coupon goes with the
                // next price request.
                if (chosenChannel != null) {
                    calculatePrice(chosenChannel);
                }
            }
        });
        // Reads coupons from the last load, so startLoad must have succeeded before this is
        // called.
        dialog.update(coupons.couponItemList);
        dialog.show();
        return dialog;
    }

    private String getChosenChannel() {
        return chosenChannel;
    }

    @Override
    public Bundle getInlinePayParams() {
        // Starts from a copy of params, then adds only the choices that are set: a non-empty
        // channel, a price of zero or more, the coupon and the right.
        Bundle bundle = new Bundle(params);
        String channel = getChosenChannel();
        if (!TextUtils.isEmpty(channel)) {
            bundle.putString("chosenChannel", channel);
        }
        if (payMoney >= 0) {
            bundle.putString("payMoney", String.valueOf(payMoney));
        }
        if (couponId != null) {
            bundle.putString("couponId", couponId);
        }
        if (rightCode != null) {
            bundle.putString("rightCode", rightCode);
        }
        return bundle;
    }

    @Override
    public void onDestroy() {
        // Flushes the same statistics key startLoad used, then drops the rows.
        StatisticsReporter.flush("TYPE_NA_INNER");
        agreementViews.clear();
        channelContent.removeAllViews();
    }
}
