/*
 * Cashier screen that swaps one content container between the main payment panel, a voucher picker
 * and a payment-mode selector. fillContent builds all three views and wires each to a
 * PageCallback. Clicks on the main panel open a sub-page, and a selection in any sub-page goes
 * back through applyVoucher, which restores the main panel. The showingVoucher flag records that a
 * sub-page is on screen, so the back key returns to the main panel instead of asking the host to
 * close. The panels read their data from the PayHomeFlow host's presenters, which need to exist
 * before fillContent runs.
 */
package pay.cashier.flow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.controller.ControllerStack;
import app.pay.cashier.view.PayChannelView;
import app.pay.notice.NoticeData;
import app.pay.notice.NoticeView;

import app.pay.cashier.view.PayMethodView;
import app.pay.cashier.view.PaymentState;
import app.pay.cashier.view.PolyPayPanel;
import app.pay.cashier.view.VoucherListPanel;
import app.pay.channel2.PayChannel;
import app.pay.order2.OrderInfo;
import app.paycenter.ui.PayCenterPage;
import sdk.core.app.res.ResourceIds;
import app.sdk.request.SdkSettings;
import app.util2.ResourceUtil;

public class CashierPage extends PayCenterPage {
   public Context context;
   public ViewGroup contentContainer;
   public LinearLayout loadingLayout;
   public PayHomeFlow pageHost;
   public PayChannelView payModeView;
   public app.pay.channel.PayChannelView modeSelector;
   /**
    * True while the voucher list or the mode selector replaces the main panel; showPayModePage and
    * showVoucherPage set it and applyVoucher clears it.
    */
   public boolean showingVoucher;
   public PaymentState voucherSource;
   public VoucherListPanel voucherPicker;

   public CashierPage(ControllerStack stack, PayHomeFlow host) {
      super(stack, host);
      this.pageHost = host;
      this.context = stack.getActivity();
   }

   /**
    * Returns to the main payment panel. selectVoucher is true only for the voucher picker and the
    * first render in fillContent, so the main panel and the mode selector keep the current
    * voucher. A null channel keeps the current group and skips the amount refresh. The info bar is
    * shown only once the host has NoticeData, which the host creates when it becomes visible.
    */
   public final void applyVoucher(OrderInfo voucher, boolean selectVoucher, PayChannel channel) {
      if(selectVoucher) {
         this.payModeView.setCurrentVoucher(voucher);
      }

      if(channel != null) {
         this.payModeView.setCurrentGroup(channel);
         this.payModeView.refreshAmount();
      }

      this.showingVoucher = false;
      this.setTitle(ResourceUtil.getStringByName(this.context, "bdp_paycenter_title"));
      if(this.pageHost.getStepHandler() != null) {
         this.setInfo(this.pageHost.getStepHandler());
         this.setVisible(true);
      }

      // The container holds one child at a time, so it is cleared first to keep the main panel and
      // a sub-page from stacking.
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.payModeView.getView());
   }

   public final void hideLoadingLayout() {
      // The loading layout is hidden only when the voucher presenter reports not payable, and a
      // null loadingLayout is skipped.
      if(!this.pageHost.getVoucherPresenter().isPayable() && this.loadingLayout != null) {
         this.loadingLayout.setVisibility(View.GONE);
      }

   }

   public final void initFooter() {
   }

   public final void initHeader() {
   }

   @Override
   public void bindContent2(ViewGroup group) {
   }

   @Override
   public void fillContent(ViewGroup group) {
      // Kept so that applyVoucher and the show methods can swap views later, which means
      // fillContent must run before any of them.
      this.contentContainer = group;
      // Main-panel callback: mode and voucher clicks open sub-pages, and a selection returns to
      // the panel without replacing the current voucher.
      CashierPage.PageCallback callback = new CashierPage.PageCallback() {
         @Override
         public void onModeClick(PayChannel channel) {
            CashierPage.this.showPayModePage(channel);
         }

         @Override
         public void onVoucherClick() {
            CashierPage.this.showVoucherPage();
         }

         @Override
         public void onVoucherSelected(OrderInfo voucher, PayChannel channel) {
            CashierPage.this.applyVoucher(voucher, false, channel);
         }
      };
      // The paid setting chooses the panel class and must match the layout picked in
      // PayHomeFlow.createLandscapeChild.
      if(SdkSettings.getInstance().isPaid().booleanValue()) {
         this.payModeView = new PolyPayPanel(this.getActivity().getBaseContext(), this, this.pageHost, callback);
      } else {
         this.payModeView = new PayMethodView(this.getActivity().getBaseContext(), this, this.pageHost, callback);
      }

      // The picker is built from the payment state captured at this point. The picker and the mode
      // selector ignore clicks and only report selections.
      this.voucherSource = this.pageHost.getVoucherPresenter().getPaymentState();
      this.voucherPicker = new VoucherListPanel(this, this.voucherSource, new CashierPage.PageCallback() {
         @Override
         public void onModeClick(PayChannel channel) {
         }

         @Override
         public void onVoucherClick() {
         }

         @Override
         public void onVoucherSelected(OrderInfo voucher, PayChannel channel) {
            CashierPage.this.applyVoucher(voucher, true, channel);
         }
      });
      this.modeSelector = new app.pay.channel.PayChannelView(this, this.pageHost.getModeSelector(), new CashierPage.PageCallback() {
         @Override
         public void onModeClick(PayChannel channel) {
         }

         @Override
         public void onVoucherClick() {
         }

         @Override
         public void onVoucherSelected(OrderInfo voucher, PayChannel channel) {
            CashierPage.this.applyVoucher(voucher, false, channel);
         }
      });
      this.backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            CashierPage.this.onBackPressed();
         }
      });
      // First render uses the picker's current voucher and no channel, so no group is set and no
      // amount refresh runs.
      this.applyVoucher(this.voucherPicker.getCurrentVoucher(), true, null);
   }

   @Override
   public int getAltLayoutId() {
      return ResourceIds.getIdByName(this.context, "bdp_paycenter_pay_body_home");
   }

   @Override
   public int getLayoutId() {
      return ResourceIds.getIdByName(this.context, "bdp_paycenter_pay_body_home");
   }

   @Override
   public boolean hasExtraAction() {
      return true;
   }

   @Override
   public boolean onBackPressed() {
      if(this.showingVoucher) {
         this.applyVoucher(null, false, null);
         return true;
      } else if(this.hasExtraAction()) {
         this.pageHost.showCloseDialogIfNeeded();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onContentReady() {
      this.initHeader();
      this.initFooter();
      this.hideLoadingLayout();
   }

   public void onPageState(int state) {
   }

   @Override
   public void onParentDeselected(int index) {
      super.onParentDeselected(index);
      this.onParentSelected(index);
   }

   @Override
   public void onParentSelected(int index) {
      super.onParentSelected(index);
   }

   @Override
   public void onVisibilityChanged(boolean visible, Bundle bundle) {
      super.onVisibilityChanged(visible, bundle);
   }

   @Override
   public void prepareData() {
   }

   @Override
   public void release() {
      super.release();
      if(NoticeView.data != null) {
         NoticeView.data = null;
      }

      if(this.payModeView != null) {
         this.payModeView.bindData();
      }

   }

   @Override
   public void setInfo(NoticeData notice) {
      super.setInfo(notice);
   }

   @Override
   public void setTitle(String title) {
      super.setTitle(title);
   }

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
   }

   /**
    * Opens the mode selector with the clicked channel preselected. It hides the info bar and sets
    * showingVoucher so that back returns to the main panel.
    */
   public void showPayModePage(PayChannel channel) {
      this.showingVoucher = true;
      this.setTitle(ResourceUtil.getStringByName(this.context, "bdp_paycenter_pay_mode_select"));
      this.setVisible(false);
      this.modeSelector.setSelectedChannel(channel);
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.modeSelector.getRootView());
   }

   /**
    * Works like showPayModePage for the voucher list; refreshList runs only after the picker's
    * view is attached.
    */
   public void showVoucherPage() {
      this.showingVoucher = true;
      this.setTitle(ResourceUtil.getStringByName(this.context, "bdp_paycenter_pay_voucher_select"));
      this.setVisible(false);
      this.contentContainer.removeAllViews();
      this.contentContainer.addView(this.voucherPicker.getView());
      this.voucherPicker.refreshList();
   }

   /**
    * Link from the three panels back to the page; panels that only pick a result leave the click
    * methods empty.
    */
   public interface PageCallback {
      void onModeClick(PayChannel channel);

      void onVoucherClick();

      void onVoucherSelected(OrderInfo voucher, PayChannel channel);
   }
}
