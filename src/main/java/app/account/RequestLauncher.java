package app.account;

import app.login.AccountInfo;
import app.pay.channel2.PayItem;
import app.pay.model.ActionBundle;
import app.pay.model.ChannelInfo;
import app.pay.model.ChannelItem;
import app.pay.model.PayOrder;
import app.pay.model.ResultInfo;
import app.pay.order2.AccountBalanceRequest;
import app.pay.order2.ActivityListRequest;
import app.pay.order2.ActivityResult;
import app.pay.order2.BaseOrderRequest;
import app.pay.order2.BeanOrderListRequest;
import app.pay.order2.BeanOrderPage;
import app.pay.order2.BankCardPayRequest;
import app.pay.order2.CardPayResult;
import app.pay.order2.CashJumpInfo;
import app.pay.order2.CashJumpUrlRequest;
import app.pay.order2.CashOrderData;
import app.pay.order2.CashOrderJumpRequest;
import app.pay.order2.CashOrderRequest;
import app.pay.order2.CashOrderResult;
import app.pay.order2.CashPayRequest;
import app.pay.order2.ConsumeOrderListRequest;
import app.pay.order2.ConsumeOrderPage;
import app.pay.order2.DebitCardPayRequest;
import app.pay.order2.JumpUrlResult;
import app.pay.order2.OrderParam;
import app.pay.order2.OrderParamRequest;
import app.pay.order2.OrderQueryRequest;
import app.pay.order2.OrderSerialResult;
import app.pay.order2.PayPasswordRequest;
import app.pay.order2.PayTypeInfo;
import app.pay.order2.PayTypeState;
import app.pay.order2.SdkOrderParamRequest;
import app.pay.order2.SdkOrderRequest;
import app.pay.order2.SdkOrderResult;
import app.pay.order2.StringPair;
import app.pay.weixin.OrderInfo;
import app.pay.weixin.OrderRequest;
import app.pay.model.OrderSummary;
import app.paycenter.cashier.CashOrderInfo;
import app.sdk.login.MainThreadCallback;
import app.sdk.request.RequestDispatcher;
import account.login.AnnouncementManager;
import account.login.LoginManager;
import game.card.CardPayInfo;
import payment.qqwallet.QQWalletOrderInfo;
import payment.qqwallet.QQWalletOrderRequest;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

import java.util.List;

/**
 * The Class RequestLauncher.
 * Most methods return false without sending anything when no user is logged in.
 */
public class RequestLauncher {
    
    /**
     * Gets the user session.
     *
     * @param context the context
     * @return the user session, or null when no user is logged in
     */
    public static ResultInfo getUserSession(Context context){
        // A null login user means no session; callers must handle the null return instead of an
        // empty result.
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return null;
        }
        
        return ResultInfo.fromPayResultData(info);
    }
    
    /**
     * Requests the password config item of the given account type.
     *
     * @param context the context
     * @param type the account type
     * @param callback the callback
     */
    public static void requestPassword(Context context,int type,ICallback<String> callback){
        // The application context is passed so the manager cannot hold on to an activity beyond
        // its lifetime.
        new AnnouncementManager().requestPassword(context.getApplicationContext(), type, MainThreadCallback.wrap(callback));
    }
    
    /**
     * Checks the announcements.
     *
     * @param context the context
     * @param callback the callback
     */
    public static void checkAnnouncements(Context context,ICallback<List<StringPair>> callback){
        // Same as requestPassword: application context, and the result is delivered on the main
        // thread.
        new AnnouncementManager().checkAnnouncements(context.getApplicationContext(), MainThreadCallback.wrap(callback));
    }
    
    /**
     * Loads the balance details for a purchase id.
     * @param context
     * @param purchaseid
     * @param callback
     * @return make request success
     */
    public static boolean loadDetail(Context context, long purchaseid,ICallback<PayTypeState> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
         
        if(info.isGuest()){
            //游客账号不允许查询
            return false;
        }
        
        // Guests are refused before this point, so the balance query is only built for a
        // logged-in, non-guest uid.
        AccountBalanceRequest request = AccountBalanceRequest.createBalanceType2(context,
        		LoginManager.getInstance().getAccessToken(),
                purchaseid);
        
        // The dispatcher reports an untyped result; the cast to PayTypeState happens here, so a
        // response of another type fails with a ClassCastException inside this callback rather
        // than reaching the caller.
        RequestDispatcher.create().request(request, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String errorDesc, Object data) {
                // Wrapping makes the caller's callback run on the main thread, whatever thread the
                // dispatcher answers on.
                MainThreadCallback.wrap(callback).onCallback(errorCode, errorDesc, (PayTypeState)data);
            }
        });
        return true;
    }

    /**
     * Sends an SDK order request.
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startCharge(Context context, PayItem<?> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  ICallback<CashOrderResult> callback) {
        
        // Unlike the card and cash paths, this order path has no guest check, so guests may start
        // it.
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        //创建支付对象
        BaseOrderRequest request = SdkOrderRequest.createSdkOrder(context,item,order);
        // Action, callback channel and merge payment are attached after creation and before
        // dispatch; setting them after request() would be too late to affect what is sent.
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        request.setMergePayment(mergePayment);

        // Returning true means only that the request was handed to the dispatcher; success or
        // failure arrives later through the callback.
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends a bank card payment request with card number and password.
     * @param context 
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param cardnumber
     * @param cardpassword
     * @param callback
     * @return make request success
     */

    public static boolean startBankCardPay(Context context, PayItem<CardPayInfo> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  String cardnumber, String cardpassword, ICallback<CardPayResult> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // Card payments are refused for guest accounts, and in that case the callback is never
        // called; the false return is the only signal.
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }
        
        //创建支付对象
        BankCardPayRequest request = BankCardPayRequest.create(context, item, order);
        // The card number and password are set on the request object right before dispatch and are
        // not checked here for null or empty values.
        request.setCardNo(cardnumber);
        request.setCardPwd(cardpassword);

        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends an order request with order serial, callback url and ratio.
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param orderSerial
     * @param callbackUrl
     * @param ratio
     * @param callback
     * @return make request success
     */

    public static boolean startWeixinOrder(Context context, PayItem<?> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  String orderSerial, String callbackUrl, String ratio,
    		                  ICallback<OrderInfo> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        //创建支付对象
        BaseOrderRequest request = OrderRequest.create(context, item, order, orderSerial, callbackUrl, ratio);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends a coin payment request.
     * @param context
     * @param item
     * @param order
     * @param channel
     * @param action
     * @param callback
     * @return make request success
     */
    public static boolean startCoinPay(Context context, PayItem<?> item, PayOrder order,
                         ChannelItem channel, ActionBundle action, ICallback<CashOrderData> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // The coin payment has no merge payment set, and guests are not refused here.
        BaseOrderRequest request = CashPayRequest.createCoinPay(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends a cashier order request.
     * 
     * @param context
     * @param item
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */
    public static boolean startCashierOrder(Context context, PayItem<?> item, ChannelItem channel,
    		                  ActionBundle action, PayOrder order, ICallback<CashOrderInfo> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // The fully qualified name is needed because CashOrderRequest from app.pay.order2 is also
        // imported.
        BaseOrderRequest request = app.paycenter.cashier.CashOrderRequest.createRequest(context, item, order);
        
        request.setCallbackInfo(channel);
        request.setActionInfo(action);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends a cash order request; the order ratio is set to its total price in cents.
     * 
     * @param context
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startQuery(Context context, ChannelItem channel, ActionBundle action,
    		                  PayOrder order, ICallback<OrderSerialResult> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许充值
            return false;
        }
        
        //创建支付对象
        order.setRatio(order.getTotalPriceCent());
        BaseOrderRequest request = CashOrderRequest.create(context, order);
        
        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Loads the balance for the order's total price.
     * 
     * @param context
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean loadBalance(Context context, PayOrder order,
    		                  ICallback<PayTypeInfo> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // The amount sent is the order's total price in cents.
        AccountBalanceRequest request = AccountBalanceRequest.createBalanceType0(context,
                LoginManager.getInstance().getAccessToken(),
                order.getTotalPriceCent());
        //购买标记
        request.purchaseFlag = order.baiduGoodsFlag;

        // The untyped result is cast to PayTypeInfo on the dispatcher's answer before being handed
        // to the main thread.
        RequestDispatcher.create().request(request, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String errorDesc, Object data) {
                MainThreadCallback.wrap(callback).onCallback(errorCode, errorDesc, (PayTypeInfo)data);
            }
        });
        return true;
    }
    
    /**
     * Queries an order by name.
     *
     * @param context
     * @param name
     * @param callback
     * @return make request success
     */

    public static boolean queryCooperatorOrder(Context context,String name,
            ICallback<app.pay.order2.PayOrder> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        OrderQueryRequest request = OrderQueryRequest.createCooperatorOrderQuery(context, LoginManager.getInstance().getAccessToken(), name);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Loads one page of bean orders.
     * @param context
     * @param request
     * @param marker
     * @param first
     * @param max
     * @param callback
     * @return make request success
     */
    public static boolean fetchBeanOrderPage(Context context,String request,String marker,int first,int max,
            ICallback<BeanOrderPage> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        //请求参数
        BeanOrderListRequest order = BeanOrderListRequest.create(context,
        	    LoginManager.getInstance().getAccessToken(),
        	    request,
        	    marker,
        	    ""+first,
        	    ""+max);
        // This callback is not wrapped, so it runs on whatever thread the dispatcher uses, unlike
        // most methods here.
        RequestDispatcher.create().request(order, callback);
        return true;
    }
    /**
     * Loads the balance summary starting at the given time.
     * @param context
     * @param starttime
     * @param callback
     * @return make request success
     */
    public static boolean loadSummary(Context context, long starttime,ICallback<OrderSummary> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
         
        if(info.isGuest()){
            //游客账号不允许查询
            return false;
        }
        
        AccountBalanceRequest request = AccountBalanceRequest.createBalanceType1(context,
        		LoginManager.getInstance().getAccessToken(),
                starttime);
        
        RequestDispatcher.create().request(request, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String errorDesc, Object data) {
                // The result is cast to OrderSummary; a different payload type throws inside the
                // callback.
                MainThreadCallback.wrap(callback).onCallback(errorCode, errorDesc, (OrderSummary)data);
            }
        });
        return true;
    }
    
    /**
     * Sends an SDK order parameter request.
     *
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startSdkOrderParam(Context context,PayItem<?> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  ICallback<SdkOrderResult> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        //创建支付对象
        BaseOrderRequest request = SdkOrderParamRequest.createSdkOrderParam(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        request.setMergePayment(mergePayment);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    
    /**
     * Sends a debit card payment request with card number and password.
     *
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param cardnumber
     * @param cardpassword
     * @param callback
     * @return make request success
     */

    public static boolean startDebitCardPay(Context context, PayItem<app.pay.card.CardPayInfo> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  String cardnumber, String cardpassword, ICallback<CardPayResult> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }
        
        //创建支付对象
        DebitCardPayRequest request = DebitCardPayRequest.create(context, item, order);
        request.setCardNo(cardnumber);
        request.setCardPwd(cardpassword);

        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Sends a cash payment request; the order ratio is set to its total price in cents.
     *
     * @param context
     * @param item
     * @param order
     * @param channel
     * @param action
     * @param callback
     * @return make request success
     */
    public static boolean startMoneyPay(Context context, PayItem<?> item, PayOrder order,
    		        ChannelItem channel, ActionBundle action, ICallback<CashOrderData> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }
        
        // As in startQuery, the order's ratio is replaced by its total price in cents, and the
        // caller's order is changed.
        order.setRatio(order.getTotalPriceCent());
        BaseOrderRequest request = CashPayRequest.createMoneyPay(context, item, order);
        
        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    /**
     * Loads the activity list.
     * @param context
     * @param callback
     * @return make request success
     */
    public static boolean fetchActivityList(Context context,
            ICallback<ActivityResult> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许充值
            return false;
        }
        
        ActivityListRequest request = ActivityListRequest.createActivityList(context,
        		LoginManager.getInstance().getAccessToken()
        );

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    /**
     * Queries a cash order by token.
     *
     * @param context
     * @param token
     * @param callback
     * @return make request success
     */

    public static boolean queryCashOrder(Context context,String token,ICallback<app.pay.order2.PayOrder> callback) {

        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        OrderQueryRequest request = OrderQueryRequest.createCashOrderQuery(context, LoginManager.getInstance().getAccessToken(), token);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Loads one page of consume orders.
     * @param context
     * @param request
     * @param marker
     * @param first
     * @param max
     * @param callback
     * @return make request success
     */
    public static boolean fetchConsumeOrderPage(Context context,String request,String
            marker, int first, int max, ICallback<ConsumeOrderPage> callback) {
    	AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        //请求参数
        ConsumeOrderListRequest order = ConsumeOrderListRequest.create(context, 
        		LoginManager.getInstance().getAccessToken(),
        		request,
                marker,
                first,
                max);
        // The callback is not wrapped for the main thread, so it is delivered on the dispatcher's
        // thread.
        RequestDispatcher.create().request(order, callback);
        return true;
    }

    /**
     * Sends an order parameter request.
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startOrderParam(Context context, PayItem<?> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  ICallback<OrderParam> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        //创建支付对象
        BaseOrderRequest request = OrderParamRequest.createOrderParam(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);

        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
    /**
     * Sends an account payment request; the order ratio is set to its total price in cents.
     * @param context
     * @param item
     * @param order
     * @param channel
     * @param action
     * @param callback
     * @return make request success
     */
    public static boolean startAccountPay(Context context, PayItem<?> item, PayOrder order,
    		                  ChannelItem channel, ActionBundle action, ICallback<CashOrderData> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }
        
        // The ratio must be set before createAccountPay reads the order.
        order.setRatio(order.getTotalPriceCent());
        BaseOrderRequest request = CashPayRequest.createAccountPay(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));

        return true;
    }
    
    /**
     * Sends a set-password request.
     * @param context
     * @param name
     * @param callback
     * @return make request success
     */
    public static boolean setPayPassword(Context context, String name, ICallback<Void> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // Guests cannot set a payment password; the method returns false without calling back.
        if(info.isGuest()){
            return false;
        }
        
        PayPasswordRequest request = PayPasswordRequest.createSetPasswordRequest(context,
        		LoginManager.getInstance().getAccessToken(),
        		name);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Sends a cash jump url request.
     * 
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startCashJumpUrl(Context context,PayItem<?> item, ChannelInfo mergePayment,
    		                          ChannelItem channel,ActionBundle action,PayOrder order,
    		                          ICallback<CashJumpInfo> callback) {
        
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }
        BaseOrderRequest request = CashJumpUrlRequest.create(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        request.setMergePayment(mergePayment);
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Sends a modify-password request.
     * @param context
     * @param token
     * @param callback
     * @return make request success
     */
    public static boolean modifyPayPassword(Context context, String token, ICallback<Void> callback) {
        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        
        // Guests cannot change a payment password either.
        if(info.isGuest()){
            return false;
        }
        
        PayPasswordRequest request = PayPasswordRequest.createModifyPasswordRequest(context,
        		LoginManager.getInstance().getAccessToken(),
        		token);
        
        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Sends a QQ wallet order request.
     *
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startQQWalletOrder(Context context,PayItem<?> item, ChannelInfo mergePayment,
    		                 ChannelItem channel, ActionBundle action, PayOrder order,
    		                 ICallback<QQWalletOrderInfo> callback) {

        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }

        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }

        BaseOrderRequest request = QQWalletOrderRequest.create(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }

    /**
     * Sends a cash order jump request.
     *
     * @param context
     * @param item
     * @param mergePayment
     * @param channel
     * @param action
     * @param order
     * @param callback
     * @return make request success
     */

    public static boolean startCashOrderJump(Context context, PayItem<?> item, ChannelInfo mergePayment,
    		                  ChannelItem channel, ActionBundle action, PayOrder order,
    		                  ICallback<JumpUrlResult> callback) {

        AccountInfo info = LoginManager.getInstance().getLoginUser();
        if(info == null){
            return false;
        }
        // Guests are refused, like the other payment paths.
        if(info.isGuest()){
            //游客账号不允许支付
            return false;
        }

        BaseOrderRequest request = CashOrderJumpRequest.create(context, item, order);
        request.setActionInfo(action);
        request.setCallbackInfo(channel);
        request.setMergePayment(mergePayment);

        RequestDispatcher.create().request(request,MainThreadCallback.wrap(callback));
        return true;
    }
}
