/*
 * Entry controller for a cashier payment. start checks the order and the user session, shows a
 * set-password screen, then loads the balance. The balance result decides whether the password
 * screen is reset or a PayHomeFlow is opened. The state field records which path was taken and is
 * passed to the flow as its page mode. The setters must be called before start, because
 * createPayFlow copies their values into the flow only once, and payView must come from
 * createPayView before dispatchState, startPay or queryBalance run.
 */
package pay.cashier.flow;

import android.app.Activity;

import app.account.RequestLauncher;
import app.ui.callback.ActionCallback;
import app.ui.controller.ControllerStack;
import app.pay.ui.password.PwdCallback;
import app.pay.ui.password.SetPwdController;
import app.pay.order2.PayTypeInfo;
import app.pay.model.ActionBundle;
import app.pay.model.AmountUtil;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.model.ResultInfo;
import app.paycenter.ui.PayCenterController;
import app.util2.ResourceUtil;

import com.baidu.platformsdk.ICallback;

public class PayFlowController {
   public Activity activity;
   public SetPwdController payView;
   public PayTypeInfo balance;
   public ResultInfo session;
   public PayOrder orderInfo;
   public ChannelItem payConfig;
   public ControllerStack container;
   public ActionBundle payInfo;
   public PayHomeFlow payFlow;
   /**
    * Page mode for PayHomeFlow: 0 until chosen, 4 or 1 from the balance count, 2 when the password
    * step is skipped and 3 after a password is submitted; it is read only when the flow is first
    * created.
    */
   public int state;

   public PayFlowController(ControllerStack container) {
      this.state = 0;
      this.container = container;
      this.activity = container.getActivity();
   }

   /**
    * Branches on the balance count. A count of 1 refills the password screen with the session text
    * and the formatted pay type and restarts it, without opening the flow. A count of 2 sets mode
    * 4, and any other count, including 0, sets mode 1 before the flow is shown.
    */
   public final void dispatchState() {
      switch(this.balance.getCount()) {
      case 1:
         this.payView.onPwdCleared(this.session.getDisplayText());
         this.payView.onPwdInput(AmountUtil.formatAmount(this.balance.getPayType()));
         this.payView.restart();
         return;
      case 2:
         this.state = 4;
         break;
      default:
         this.state = 1;
      }
      this.showPayFlow();
   }

   /**
    * Shows a loading indicator and submits the password. If setPayPassword returns false, this
    * method dismisses the indicator itself and shows a request-failure tip.
    */
   public final void startPay(String password) {
      this.payView.showLoading();
      if(!RequestLauncher.setPayPassword(this.activity, password, new ICallback<Void>() {
         @Override
         public void onCallback(int code, String message, Void result) {
            PayFlowController.this.payView.dismissLoading();
            // Only a zero code moves on to the payment flow; the other codes only show a tip.
            if(code == 0) {
               PayFlowController.this.showPayFlow();
            } else if(ResultCodes.isUserCancelled(code)) {
               PayTips.showNetworkErrorTip(PayFlowController.this.activity);
            } else {
               PayTips.showToast(PayFlowController.this.activity, message);
            }
         }
      })) {
         this.payView.dismissLoading();
         PayTips.showRequestFailTip(this.activity);
      }

   }

   public void setPayInfo(ActionBundle payInfo) {
      this.payInfo = payInfo;
   }

   public void setOrderInfo(PayOrder orderInfo) {
      this.orderInfo = orderInfo;
   }

   public void setPayConfig(ChannelItem payConfig) {
      this.payConfig = payConfig;
   }

   /**
    * The checks run in order and stop at the first failure.
    */
   public void start() {
      if(this.hasOrder()) {
         if(this.hasSession()) {
            this.createPayView();
            this.queryBalance();
         }

      }
   }

   /**
    * Built only once, so later calls reuse the same flow and later changes to state or to the
    * setters do not reach it.
    */
   public final void createPayFlow() {
      if(this.payFlow == null) {
         this.payFlow = new PayHomeFlow(this.container);
         this.payFlow.setPayOptions(this.payConfig);
         this.payFlow.setPayInfo(this.payInfo);
         this.payFlow.setOrderInfo(this.orderInfo);
         this.payFlow.setSession(this.session);
         // Reads the loaded balance's pay type, so balance must be set before the first
         // showPayFlow.
         this.payFlow.setPayRecord(this.balance.getPayType());
         this.payFlow.setPageMode(this.state);
      }

   }

   /**
    * The finish callback reloads the balance. Skipping opens the flow in mode 2, and submitting
    * sets mode 3 and sends the password. The password view replaces the current controller on the
    * stack.
    */
   public final void createPayView() {
      this.payView = new SetPwdController(this.container);
      this.payView.setFinishCallback(new ActionCallback() {
         @Override
         public void onAction() {
            PayFlowController.this.queryBalance();
         }
      });
      this.payView.setPwdCallback(new PwdCallback() {
         @Override
         public void onSkip() {
            PayFlowController.this.state = 2;
            PayFlowController.this.showPayFlow();
         }

         @Override
         public void onSubmit(String password) {
            PayFlowController.this.state = 3;
            PayFlowController.this.startPay(password);
         }
      });
      this.container.swapController(this.payView, null);
   }

   public final boolean hasOrder() {
      if(this.orderInfo != null) {
         return true;
      } else {
         PayTips.showToastWithResource(this.activity, "bdp_paycenter_tips_un_order");
         return false;
      }
   }

   public final boolean hasSession() {
      // Reloads the session on every call; without a session the activity is finished before the
      // not-logged-in toast is shown.
      this.loadSession();
      if(this.session != null) {
         return true;
      } else {
         this.activity.finish();
         PayTips.showToastWithResource(this.activity, "bdp_paycenter_tips_unlogin");
         return false;
      }
   }

   public final void loadSession() {
      this.session = RequestLauncher.getUserSession(this.activity);
   }

   public final void queryBalance() {
      // On success the balance is stored and dispatched on its count. A user-cancel code sets an
      // empty loading tip, and any other error sets the balance-failure text. A false return from
      // loadBalance shows the invalid-passport failure tip.
      if(!RequestLauncher.loadBalance(this.activity, this.orderInfo, new ICallback<PayTypeInfo>() {
         @Override
         public void onCallback(int code, String message, PayTypeInfo result) {
            if(code == 0) {
               PayFlowController.this.balance = result;
               PayFlowController.this.dispatchState();
            } else {
               PayCenterController view;
               String tip;
               if(ResultCodes.isUserCancelled(code)) {
                  view = PayFlowController.this.payView;
                  tip = "";
               } else {
                  view = PayFlowController.this.payView;
                  tip = ResourceUtil.getStringByName(PayFlowController.this.activity, "bdp_paycenter_tips_balance_get_fail");
               }

               view.showLoadingTip(tip);
            }

         }
      })) {
         this.payView.showFailTip(ResourceUtil.getStringByName(this.activity, "bdp_paycenter_tips_passport_invalid_passport"));
      }

   }

   /**
    * Creates the flow on first use and swaps it onto the controller stack.
    */
   public final void showPayFlow() {
      this.createPayFlow();
      this.container.swapController(this.payFlow, null);
   }
}
