/*
 * Builder collects the context, flags and app ability. The constructor copies them into the
 * process-wide PolyGlobals and the logger, so every Cashier shares that state. pay stores the
 * params and listeners, resolves the channel, reports a start event and posts the order. The
 * server's answer either starts a risk step through handleRisk, which calls pay again once the
 * step passes, or goes to payWithChannel. Results go out through PaySignManager.notifyPayResult,
 * mostly via finish. The host activity must forward onActivityResult for a risk step to complete.
 */
package com.baidu.poly3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.poly3.appcontext.PolyGlobals;
import com.baidu.poly3.controller.RiskController;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.controller.event.PayResumeWatcher;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.ApiUrlUtil;
import com.baidu.poly3.http.api.PayHttpClient;
import com.baidu.poly3.listener.PolyActionListener;
import com.baidu.poly3.pay.PaySignManager;
import com.baidu.poly3.pay.commission.CommissionRecords;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.runtime.i.IPolyAppAbility;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.wallet.PayRequest;
import com.baidu.poly3.wallet.check.OrderCheckCallback;
import com.baidu.poly3.wallet.check.PayOrderChecker;
import com.baidu.poly3.wallet.paychannel.ChannelPayCallback;
import com.baidu.poly3.wallet.paychannel.ChannelPayInfo;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.wallet.paychannel.IChannelPay;
import com.baidu.poly3.wallet.paychannel.IWechatSignAutoRenew;
import com.baidu.poly3.widget.PayResultView;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;
import com.baidu.poly3.widget.inner.PolyPayInnerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The inner cashier. pay places the order with the cashier server for the chosen channel, hands
 * the server's pay data to the channel, and for a channel that reports success asks the server
 * whether the order is paid before reporting 0. While the pay is out in the channel's app, coming
 * back to the pay screen also asks the server (LifeEventController).
 */
public class Cashier implements ICashier {
    /** The risk step in progress: the account page it starts answers through onActivityResult. */
    private RiskController riskController;

    /**
     * Only Builder.build can call this. The application context, not the given one, is stored
     * globally, so no activity is held by it.
     */
    private Cashier(Builder builder) {
        PolyGlobals.setAppContext(builder.context.getApplicationContext());
        PolyGlobals.setPreOnline(builder.preOnline);
        // A null ability leaves whatever PolyGlobals already holds.
        if (builder.ability != null) {
            PolyGlobals.setPolyAppAbility(builder.ability);
        }
        Logger.sDebug = builder.debug;
    }

    @Override
    public IPolyPayInnerView getPolyPayInnerViewManager(PolyPayInnerView view) {
        return view;
    }

    @Override
    public void pay(final Context context, final Bundle params, final IChannelPay channelPay, IChannelAuth channelAuth,
                    IWechatSignAutoRenew wechatSign, PolyActionListener actionListener, PayResultListener listener) {
        // A null bundle becomes an empty one, so the reads and puts below need no null checks.
        final Bundle args = params == null ? new Bundle() : params;
        // The params are stored under "TYPE_PAY" before any request, and both listeners are set on
        // the shared PaySignManager, which delivers this pay's results.
        PayStateStore.getInstance().storeParams("TYPE_PAY", args);
        PaySignManager.getInstance().setPayResultListener(listener);
        PaySignManager.getInstance().setActionListener(actionListener);
        final String channel = PayConfigStore.getInstance().resolveChannel(args.getString("chosenChannel"));
        // An empty resolved channel ends the pay at once with status 3. No request is sent, and
        // the event-7 report in finish is skipped.
        if (TextUtils.isEmpty(channel)) {
            PaySignManager.getInstance().notifyPayResult(3, "no pay channel", null);
            return;
        }
        PayConfigStore.getInstance().setPayChannel(channel);
        // The resolved channel is written back into the params, so the order form built from them
        // carries it.
        args.putString("payChannel", channel);
        StatisticsReporter.report(new StatisticsEvent("6").put("payChannel", channel)
                .put("panelType", LifeEventController.getInstance().getCh()));
        PayHttpClient.getInstance().signedPost(ApiUrlUtil.getPayUrl(), PayHttpClient.toForms(args),
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A riskType diverts to the risk step only when the context is an
                        // activity, because the step adds its view to it. Otherwise the answer
                        // goes straight to the channel.
                        if (!TextUtils.isEmpty(result.optString("riskType")) && context instanceof Activity) {
                            handleRisk((Activity) context, args, result, channelPay);
                            return;
                        }
                        // The order numbers are stored before the channel is called.
                        PayStateStore.getInstance().setPayOrderNo(result.optString("payOrderNo"));
                        PayStateStore.getInstance().setOrderId(result.optString("orderId"));
                        // payInfo is the channel's own pay data. The whole answer travels along as
                        // order and later becomes the result JSON.
                        payWithChannel(context, channelPay, new ChannelPayInfo(channel, result.optJSONObject("payInfo")), result);
                    }

                    @Override
                    public void onError(Throwable t, int code, String msg) {
                        // A failed request ends with status 3 and no order data; code 500 with msg
                        // "busy" gives "pay error 500: busy".
                        finish(3, "pay error " + code + ": " + msg, null);
                    }
                });
    }

    /**
     * The server asks for a risk step before it takes the order: the risk controller shows its
     * dialog over the pay screen, and a passed step sends the pay again with the step's results.
     */
    private void handleRisk(final Activity activity, Bundle args, JSONObject answer, final IChannelPay channelPay) {
        // Copies each top-level field of the answer as a string, so {"riskType":"x","n":1} gives
        // riskType="x" and n="1". Nested objects become their JSON text.
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, answer.optString(key));
        }
        // The result view covers the whole activity, and the risk controller draws its step on it.
        final PayResultView view = new PayResultView(activity);
        view.setUserParam(args);
        view.setRetryHandler(new PayResultView.RetryHandler() {
            @Override
            public void retry(Bundle params) {
                // Closes the panel and runs pay again with the params the step returns.
                // channelAuth, wechatSign and actionListener are passed as null, so
                // PaySignManager's action listener is set to null. The result listener is the one
                // PaySignManager kept from the first call.
                view.closePanel();
                pay(activity, params, channelPay, null, null, null, PaySignManager.getInstance().getPayResultListener());
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept in a field so onActivityResult can reach it; a later risk step replaces it.
        riskController = new RiskController(answer.optString("riskType"), new PayRequest(args), params);
        riskController.handleRiskLogic(activity, answer.optString("riskType"), view);
    }

    /** The hosting activity's result, for the page the risk step started. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Does nothing until a risk step has started.
        if (riskController != null) {
            riskController.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private void payWithChannel(Context context, IChannelPay channelPay, ChannelPayInfo info, final JSONObject order) {
        // The channel needs an activity to open its pay in. A context that is not an activity, or
        // a null channel, ends the pay with status 3 and keeps the order data.
        if (!(context instanceof Activity) || channelPay == null) {
            finish(3, "no activity to pay in", order);
            return;
        }
        // The watcher starts before the channel is called and stops first thing in the channel's
        // callback.
        final PayResumeWatcher watcher = PayResumeWatcher.watch((Activity) context, new PayResultView(context));
        channelPay.pay((Activity) context, info, new ChannelPayCallback() {
            @Override
            public void onResult(int code, String result) {
                watcher.stop();
                if (code != 0) {
                    // Only channel code 2 stays 2; any other non-zero code, such as 1 or 6, is
                    // reported as 3.
                    finish(code == 2 ? 2 : 3, result, order);
                    return;
                }
                // A channel's success counts only after the server confirms that the order is
                // paid.
                PayOrderChecker.queryPayOrder(new OrderCheckCallback() {
                    @Override
                    public void onSuccess() {
                        // A commission object in the order answer is saved, and the saved records
                        // are uploaded before success is reported.
                        JSONObject commission = order.optJSONObject("commission");
                        if (commission != null) {
                            CommissionRecords.saveRecord(commission);
                            CommissionRecords.uploadRecords(null);
                        }
                        finish(0, "paid", order);
                    }

                    @Override
                    public void onFail(String queryOrderString) {
                        finish(3, "unpaid: " + queryOrderString, order);
                    }
                });
            }
        });
    }

    private void finish(int code, String msg, JSONObject order) {
        // Event 7 with the final code and channel is reported, and the "TYPE_NA_INNER" queue is
        // flushed, before the listener hears the result.
        StatisticsReporter.report(new StatisticsEvent("7").put("code", code)
                .put("payChannel", PayConfigStore.getInstance().getPayChannel()));
        StatisticsReporter.flush("TYPE_NA_INNER");
        // Without an order, a new empty object carries the status. With an order, payStatus is
        // written into the server's answer object itself, and that same object goes to the
        // listener.
        JSONObject result = order == null ? new JSONObject() : order;
        // The key is a non-null literal and the value an int, so put has nothing to reject here;
        // the catch exists only because put declares JSONException.
        try {
            result.put("payStatus", code);
        } catch (JSONException ignored) {
        }
        PaySignManager.getInstance().notifyPayResult(code, msg, result);
    }

    /**
     * Collects the settings for the constructor. A context is required, because the constructor
     * calls getApplicationContext on it, so build with no context throws.
     */
    public static class Builder {
        private Context context;
        private int env;
        private boolean debug;
        private boolean preOnline;
        private IPolyAppAbility ability;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(int env) {
            this.env = env;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder preOnline(boolean preOnline) {
            this.preOnline = preOnline;
            return this;
        }

        public Builder polyAppAbility(IPolyAppAbility ability) {
            this.ability = ability;
            return this;
        }

        public Cashier build() {
            return new Cashier(this);
        }
    }
}
