/*
 * Host controller for the cashier screen. It builds a CashierPage for either orientation and owns
 * the presenters and notice data that the page reads. These are rebuilt each time the controller
 * becomes visible, and hiding it cancels the running PayFlowManager flow and shows page 9998.
 * Order, options, action bundle and pay record are set from outside before display and cleared in
 * release. Payment requests from the page go to the voucher presenter, and listeners added with
 * addListener are told to close on a configuration change.
 */
package pay.cashier.flow;

import android.os.Bundle;

import app.ui.controller.ChildController;
import app.ui.controller.ControllerStack;
import app.pay.channel.PayCenterPresenter;
import app.pay.notice.NoticeData;
import app.pay.cashier.view.PayController;
import app.pay.channel2.PayChannel;
import app.pay.channel2.PayChannelFilter;
import app.paycenter.balance.PayPwdDialog;
import pay.channel.flow.PayFlowManager;
import app.pay.model.ActionBundle;
import app.pay.model.AmountUtil;
import app.pay.model.ChannelItem;
import app.pay.model.OrderSummary;
import app.pay.model.PayOrder;
import app.pay.model.ResultInfo;
import app.paycenter.ui.PayCenterController;
import sdk.core.app.res.ResourceIds;
import app.sdk.request.SdkSettings;
import app.tracking.Action;
import app.tracking.ActionEvents;
import app.tracking.ActionReporter;
import app.util2.Logger2;

import com.baidu.poly3.Cashier;
import com.baidu.poly3.widget.inner.IPolyPayInnerView;

import java.util.ArrayList;
import java.util.List;

public class PayHomeFlow extends PayCenterController {
   public NoticeData stepHandler;
   public List<PayHomeFlow.PayFlowCloseListener> listeners;
   public PayFlowManager flowCenter;
   /**
    * Defaults to 1. isPayingState treats 1, 3 and 4 as not paying, so it returns true for 0, 2 and
    * any other value.
    */
   public int pageMode = 1;
   public ControllerStack host2;
   public PayController voucherPresenter;
   public PayCenterPresenter modeSelectorPresenter;
   public PayPwdDialog loadingDialog;
   public OrderSummary payRecord;
   public PayOrder orderInfo;
   public ChannelItem payOptions;
   public ActionBundle payInfo;

   public PayHomeFlow(ControllerStack host) {
      super(host);
      this.host2 = host;
   }

   public final long paidAmount() {
      return this.orderInfo.getTotalPriceCent();
   }

   public final long remainAmount() {
      // Takes the absolute value of AmountUtil.remainingAfter applied to the pay record and the
      // order total, so -300 becomes 300. Both payRecord and orderInfo must be set.
      return Math.abs(AmountUtil.remainingAfter(this.getPayRecord(), this.paidAmount()));
   }

   public void addListener(PayHomeFlow.PayFlowCloseListener listener) {
      // The list is created on the first call even when the listener is null. Null listeners are
      // not stored, and a listener added twice is stored twice and closed once per registration.
      if(this.listeners == null) {
         this.listeners = new ArrayList<>();
      }

      if(listener == null) {
         return;
      }

      this.listeners.add(listener);
   }

   @Override
   public ChildController createLandscapeChild(ControllerStack stack) {
      CashierPage page = new CashierPage(stack, this);
      page.setAltLayout(true);
      page.onLayoutChanged(ResourceIds.getIdByName(this.getAppContext(),
            SdkSettings.getInstance().isPaid().booleanValue() ? "bdp_paycenter_view_fix_account_poly"
            : "bdp_paycenter_view_fix_account_new"));
      page.setLayoutId(ResourceIds.getIdByName(this.getAppContext(),
            !SdkSettings.getInstance().isPaid().booleanValue() ? "bdp_paycenter_view_fix_account_new"
            : "bdp_paycenter_view_fix_account_poly"));
      page.onPageState(1);
      return page;
   }

   @Override
   public ChildController createPortraitChild(ControllerStack stack) {
      CashierPage page = new CashierPage(stack, this);
      page.setAltLayout(true);
      page.onLayoutChanged(ResourceIds.getIdByName(this.getAppContext(),
            SdkSettings.getInstance().isPaid().booleanValue() ? "bdp_paycenter_view_fix_account_poly"
            : "bdp_paycenter_view_fix_account_new"));
      page.setLayoutId(ResourceIds.getIdByName(this.getAppContext(),
            !SdkSettings.getInstance().isPaid().booleanValue() ? "bdp_paycenter_view_fix_account_new"
            : "bdp_paycenter_view_fix_account_poly"));
      page.onPageState(1);
      return page;
   }

   public String formatMoney() {
      return AmountUtil.formatCents(this.paidAmount());
   }

   public String formattedAmount() {
      // Plain decimal string of remainAmount, so 1250 gives "1250", without the AmountUtil
      // formatting that formatMoney uses.
      return "" + this.remainAmount();
   }

   public ActionBundle getPayInfo() {
      return this.payInfo;
   }

   public ChannelItem getPayOptions() {
      return this.payOptions;
   }

   public PayFlowManager getFlowCenter() {
      return this.flowCenter;
   }

   public OrderSummary getPayRecord() {
      return this.payRecord;
   }

   public PayCenterPresenter getModeSelector() {
      return this.modeSelectorPresenter;
   }

   public String getOrderName() {
      return this.orderInfo.getProductName();
   }

   public PayOrder getOrderInfo() {
      return this.orderInfo;
   }

   public PayController getVoucherPresenter() {
      return this.voucherPresenter;
   }

   public NoticeData getStepHandler() {
      return this.stepHandler;
   }

   public boolean hasOrderInfo() {
      // False when no order is set; otherwise the result comes from isPriced.
      return this.orderInfo == null?false:this.orderInfo.isPriced();
   }

   public boolean isPayingState() {
      return this.pageMode != 1 && this.pageMode != 3 && this.pageMode != 4;
   }

   @Override
   public void load() {
      this.onSuccess(null);
      if(this.flowCenter == null) {
         this.flowCenter = new PayFlowManager();
         this.flowCenter.setHost(this);
      }

   }

   @Override
   public void onConfigChanged() {
      super.onConfigChanged();
      if(this.listeners != null) {
         for(PayHomeFlow.PayFlowCloseListener listener : this.listeners) {
            listener.onClose();
         }
      }

      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

   }

   @Override
   public void onRefresh() {
      this.modeSelectorPresenter.loadChannels();
      this.stepHandler.requestData();
   }

   @Override
   public void onVisibilityChanged(boolean visible, Bundle bundle) {
      super.onVisibilityChanged(visible, bundle);
      // Each time the controller becomes visible, it reports a cashier event, replaces the
      // presenters and notice data with new ones, then starts loading notices and channels.
      if(visible) {
         ActionReporter.getInstance(this.getAppContext()).report((new Action()).fillFrom(ActionEvents.PAY_CASHIER));
         this.voucherPresenter = new PayController(this, this.host2);
         this.modeSelectorPresenter = new PayCenterPresenter(this);
         this.stepHandler = new NoticeData(this);
         this.stepHandler.requestData();
         this.modeSelectorPresenter.loadChannels();
      } else {
         // Hiding cancels any running flow and switches to page 9998.
         if(this.flowCenter != null) {
            this.flowCenter.cancelCurrentFlow();
         }

         this.showPage(9998);
      }

   }

   public void payByGroup(PayChannel channel) {
      // Channels that PayChannelFilter identifies as the SDK's own pay type are ignored here, and
      // all others go to the voucher presenter.
      if(!PayChannelFilter.isSDKBdPay(this.getAppContext(), channel)) {
         this.voucherPresenter.payWithChannel(channel);
      }

   }

   public void payWithView(PayChannel channel, IPolyPayInnerView view, Cashier cashier) {
      this.voucherPresenter.payWithSdk(channel, view, cashier);
   }

   public void payWithViewAndCallback(PayChannel channel, IPolyPayInnerView view, Cashier cashier, PayHomeFlow.PayStateListener listener) {
      this.voucherPresenter.payWithSdkVoucher(channel, view, cashier, listener);
   }

   public void reloadFlow() {
      this.load();
   }

   @Override
   public void release() {
      // Destroys the flow manager and drops it, so a later load creates a new one. It clears the
      // order and payment fields and resets the presenter and notice data, which must exist from
      // an earlier visible call.
      super.release();
      if(this.flowCenter != null) {
         String flowCenterText = String.valueOf(this.flowCenter);
         Logger2.log(PayHomeFlow.class, "onDestory mPayFlowCenter " + flowCenterText);
         this.flowCenter.destroy();
         this.flowCenter = null;
      }

      this.orderInfo = null;
      this.payOptions = null;
      this.payInfo = null;
      this.payRecord = null;
      this.modeSelectorPresenter.clearState();
      this.stepHandler.clear();
   }

   public void setOrderInfo(PayOrder orderInfo) {
      this.orderInfo = orderInfo;
   }

   public void setPageMode(int pageMode) {
      this.pageMode = pageMode;
   }

   public void setPayInfo(ActionBundle payInfo) {
      this.payInfo = payInfo;
   }

   public void setPayOptions(ChannelItem payOptions) {
      this.payOptions = payOptions;
   }

   public void setPayRecord(OrderSummary payRecord) {
      this.payRecord = payRecord;
   }

   public void setSession(ResultInfo session) {
   }

   public void showPage(int page) {
      // Passes the page number to onSuccess, the same call that load makes with null.
      this.onSuccess(page);
   }

   /**
    * Called by onConfigChanged for each registration.
    */
   public interface PayFlowCloseListener {
      void onClose();
   }

   /**
    * Passed through payWithViewAndCallback to the voucher presenter.
    */
   public interface PayStateListener {
      void onStateChanged(boolean state);
   }
}
