/*
 * Keeps one process-wide controller that records the host screen's latest lifecycle state and a
 * pool of pending events, and works out the pay panel type and per-channel rules. onCreate resets
 * a resume counter. Each onResume increments it and posts a ResumeCheckTask 500 ms later on the
 * main looper; that task drains the pool only if the screen is still resumed and has resumed at
 * least twice. Draining hands each event to handleLifeEvent, which for an order check shows a
 * loading state, reports statistics and queries the order.
 */
package com.baidu.poly3.controller.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.poly3.constant.i.NoProguard;
import com.baidu.poly3.payconfig.PayConfigStore;
import com.baidu.poly3.pay.state.PayStateStore;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.FeatureFlags;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.StatisticsKeys;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.check.PayOrderChecker;
import com.baidu.poly3.widget.PayResultView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifeEventController implements ILifeEvent, NoProguard {
    /**
     * 半面板支付
     */
    public static final int PAY_PANEL_HALF = 1;

    /**
     * 内嵌面板
     */
    public static final int PAY_PANEL_INNER = 2;

    /**
     * 直接支付
     */
    public static final int PAY_PANEL_DIRECT = 3;

    private static volatile LifeEventController instance;
    private volatile List<LifeEvent> eventPool;

    /**
     * Reset to 0 by onCreate and incremented by onResume. ResumeCheckTask requires at least 2, so
     * the first resume after creation never drains the pool.
     */
    int resumeCount = 0;
    /**
     * Written by each lifecycle hook and read by ResumeCheckTask, so a pause or stop between a
     * resume and its delayed check cancels that drain.
     */
    String currentActivityEvent = "";

    private Handler mainHandler;

    private LifeEventController() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 依次处理并移除事件池中的全部事件
     */
    final void dispatchPendingEvents(PayResultView callback) {
        // Each event is removed right after handling, whether or not handleLifeEvent acted on it,
        // so the loop handles each event once.
        Iterator<LifeEvent> iterator = getEventPool().iterator();
        while (iterator.hasNext()) {
            handleLifeEvent(iterator.next(), callback);
            iterator.remove();
        }
    }


    public static LifeEventController getInstance() {
        if (instance == null) {
            synchronized (LifeEventController.class) {
                if (instance == null) {
                    instance = new LifeEventController();
                }
            }
        }
        return instance;
    }

    public static void handleLifeEvent(LifeEvent lifeEvent, PayResultView callback) {
        // Null events, empty actions and a null result view are ignored. Of the actions, only
        // CHECK_PAY_ORDER_RESULT has any effect.
        if (lifeEvent == null || TextUtils.isEmpty(lifeEvent.getAction()) || callback == null) {
            return;
        }
        if (LifeEvent.CHECK_PAY_ORDER_RESULT.equals(lifeEvent.getAction())) {


            // For the three channels in shieldedCheckOrder, no loading state is shown and no order
            // query is made.
            if (getInstance().shieldedCheckOrder(PayConfigStore.getInstance().getPayChannel())) {
                return;
            }

            // 支付结果查询中
            callback.showLoading("支付结果查询中");
            // The report carries the pay channel, the direct-pay constant as pay source, the label
            // from getCh, and 0 for half-panel pay or 1 otherwise.
            StatisticsReporter.report(new StatisticsEvent("13").put("payChannel",
                            PayConfigStore.getInstance().getPayChannel())
                    .put(StatisticsKeys.KEY_PAY_SOURCE, LifeEventController.PAY_PANEL_DIRECT)
                    .put(StatisticsKeys.KEY_PANEL_TYPE, getInstance().getCh())
                    .put(StatisticsKeys.KEY_HALF_PAY, getInstance().isHalfPay() ? 0 : 1));
            PayOrderChecker.queryPayOrder(new PayQueryCallback(callback));
        }
    }


    /**
     * Builds a fresh list on each call: three channels always, plus two more when interceptReason
     * is one of the two SCHEME reasons.
     */
    private boolean isChannelAllowed(String channel, String interceptReason) {
        List<String> blockedChannels = new ArrayList<>();
        blockedChannels.add("BAIDU-SUPER-WECHAT-WISE");
        blockedChannels.add("BAIDU-CHINAPAY-WECHAT");
        blockedChannels.add("BAIDU-BOC-DRMB-WISE");
        if ("SIGN_AND_PAY_SCHEME".equals(interceptReason) || "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME".equals(interceptReason)) {
            blockedChannels.add("BAIDU-ALIPAY-ZHIMA-WISE");
            blockedChannels.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
        }
        // Returns true when the feature flag is off, or when the channel is not in the list; so
        // the list only applies while the flag is on.
        return !FeatureFlags.isEnabled() || !blockedChannels.contains(channel);
    }


    private void setCurrentActivityEvent(String event) {
        currentActivityEvent = event;
        Logger.info("LifeEventController#setCurrentActivityEvent->" + event);
    }


    @Override
    public void addEvent(LifeEvent event) {
        getEventPool().add(event);
    }

    public void checkPayStatus(String payChannel, int resultCode) {
        // Only this one channel, with resultCode 0, starts an order check; any other channel or
        // code returns without effect.
        if ("BAIDU-BOC-DRMB-WISE".equals(payChannel) && resultCode == 0) {
            PayOrderChecker.checkPayOrder(new PayCheckFailCallback(this));
        }
    }

    @Override
    public void clearEvent() {
        getEventPool().clear();
    }

    /**
     * 获取自动签约的面板类型：panelType 为 NONE 且指定了 chosenChannel 时返回 0，否则返回 1
     */
    public int getAutoSignPanelType(PolyParam polyParam) {
        int autoSignType = 1;
        // A null param or null user params leaves the result at 1. For example, panelType HALF
        // gives 1 whatever chosenChannel holds.
        if (polyParam != null && polyParam.getUserParams() != null) {
            String panelType = polyParam.getUserParams().getString("panelType", "");
            String chosenChannel = polyParam.getUserParams().getString("chosenChannel", "");
            if (TextUtils.equals(panelType, "NONE")) {
                if (!TextUtils.isEmpty(chosenChannel)) {
                    autoSignType = 0;
                }
            }
        }
        return autoSignType;
    }


    public String getCh() {
        int count = getInstance().getPayPanelType();
        if (LifeEventController.PAY_PANEL_HALF == count) {
            return "cashiersdk";
        }
        if (LifeEventController.PAY_PANEL_INNER == count) {
            return "innercashiersdk";
        }
        if (LifeEventController.PAY_PANEL_DIRECT == count) {
            return "directcashiersdk";
        }

        return "unknown";
    }

    @Override
    public List<LifeEvent> getEventPool() {
        if (eventPool == null) {
            eventPool = new ArrayList<LifeEvent>();
        }
        return eventPool;
    }

    /**
     * 获取支付面板类型
     */
    public int getPayPanelType() {
        String panelType = PayStateStore.getInstance().getPanelType();
        String tradeType = PayStateStore.getInstance().getTradeType();
        return getPayPanelType(panelType, tradeType);
    }


    public int getPayPanelType(String panelType, String tradeType) {
        // Example: ("HALF", anything) gives 1; ("NONE", "DIRECTPAY") gives 3; ("NONE", any other
        // trade type) gives 2. Any other panel type, or null, falls back to 1.
        if ("HALF".equals(panelType)) {
            return PAY_PANEL_HALF;
        }
        if ("NONE".equals(panelType)) {
            if ("DIRECTPAY".equals(tradeType)) {
                return PAY_PANEL_DIRECT;
            }
            return PAY_PANEL_INNER;
        }
        return PAY_PANEL_HALF;
    }

    /**
     * True when the channel is in the list built here. The list holds five channels always, two
     * more for the two SCHEME reasons, and, when FeatureFlags is off, four more plus two for the
     * two SDK reasons.
     */
    public boolean isCanSupportErrorClose(String channel, String interceptReason) {
        List<String> blockedChannels = new ArrayList<>();
        blockedChannels.add("BAIDU-SUPER-WECHAT-WISE");
        blockedChannels.add("BAIDU-CHINAPAY-WECHAT");
        blockedChannels.add("BAIDU-QUICKPAY");
        blockedChannels.add("BAIDU-CHINAPAY-B2C");
        blockedChannels.add("BAIDU-BOC-DRMB-WISE");
        if ("SIGN_AND_PAY_SCHEME".equals(interceptReason) || "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME".equals(interceptReason)) {
            blockedChannels.add("BAIDU-ALIPAY-ZHIMA-WISE");
            blockedChannels.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
        }
        if (!FeatureFlags.isEnabled()) {
            blockedChannels.add("BAIDU-ALIPAY-WISE");
            blockedChannels.add("BAIDU-ALIPAY-WISE-HUABEI-PAY");
            blockedChannels.add("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT");
            if ("SIGN_AND_PAY_SDK".equals(interceptReason) || "AGREEMENT_PAY_PRE_ORDER_CHECK_SDK".equals(interceptReason)) {
                blockedChannels.add("BAIDU-ALIPAY-ZHIMA-WISE");
                blockedChannels.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
            }
            blockedChannels.add("BAIDU-BAIFUBAO-WISE");

        }
        return blockedChannels.contains(channel);
    }

    public boolean isHalfPay() {
        return getPayPanelType() == PAY_PANEL_HALF;
    }

    public boolean isInterceptCancelBack(int code, String channel, String interceptReason) {
        // All four checks must hold. Example with the flag on, a half panel and code 2: the fourth
        // channel listed in isCanSupportErrorClose passes, since only that list holds it. The
        // first listed channel fails, because it is in both lists.
        return PAY_PANEL_INNER == code && isCanSupportErrorClose(channel, interceptReason) && isHalfPay() && isChannelAllowed(channel, interceptReason);
    }

    @Override
    public void onCreate() {
        setCurrentActivityEvent("ON_CREATE");
        resumeCount = 0;
    }

    @Override
    public void onPause(PayResultView callback) {
        // Only records the state. A pause inside the 500 ms window makes the pending
        // ResumeCheckTask skip its drain.
        setCurrentActivityEvent("ON_PAUSE");
    }

    @Override
    public void onResume(PayResultView callback) {
        setCurrentActivityEvent("ON_RESUME");
        // Example: after onCreate, the first onResume sets the count to 1 and its check does
        // nothing. A later onResume sets it to 2, and if no other lifecycle call arrives within
        // 500 ms the pool is drained.
        resumeCount++;
        if (mainHandler != null) {
            mainHandler.postDelayed(new ResumeCheckTask(this, callback), 500);
        }
    }

    @Override
    public void onStart(PayResultView callback) {
        setCurrentActivityEvent("ON_START");
    }

    @Override
    public void onStop(PayResultView callback) {
        setCurrentActivityEvent("ON_STOP");
    }

    @Override
    public void removeEvent(String event) {
        // Matches by action through LifeEvent.equals. List.remove drops only the first matching
        // entry.
        getEventPool().remove(new LifeEvent(event));
    }


    public boolean shieldedCheckOrder(String channel) {
        List<String> blockedChannels = new ArrayList<>();
        blockedChannels.add("BAIDU-ALIPAY-WISE");
        blockedChannels.add("BAIDU-ALIPAY-WISE-HUABEI-PAY");
        blockedChannels.add("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT");
        return blockedChannels.contains(channel);
    }



}
