/*
 * Requests the account balance for one of three balance types and turns the reply into a summary
 * of account money, vouchers and wallet entries. A factory method fixes the action, encryption
 * type, token, type and amount. buildParams sends those fields, and verifyResult parses the reply
 * into an OrderSummary. verifyResult then runs the factory's configure override, splits
 * AccountMoney into a scaled total and a count, and picks the result shape by balanceType: a
 * PayTypeInfo for 0, a PayTypeState for 2, and the summary itself otherwise.
 */
package app.pay.order2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.pay.model.ActionBundle;
import app.pay.model.AmountUtil;
import app.pay.model.OrderSummary;
import app.sdk.request.BaseRequest;
import app.sdk.request.Pair2;
import app.sdk.request.ProtocolContext;
import app.sdk.request.UrlConfig;
import app.util2.JsonUtils;

public class AccountBalanceRequest extends BaseRequest<Object> {

  public AccountBalanceRequest(Context context, String path, ProtocolContext protocolContext) {
    super(context, path, protocolContext);
  }

  /**
   * Builds a type-0 request whose configure sets ratio 1 and legacy count 0. Its verifyResult
   * returns a PayTypeInfo carrying the count read from PayPasswordSet.
   */
  public static AccountBalanceRequest createBalanceType0(Context context,String accessToken,long money){
    AccountBalanceRequest request=new AccountBalanceRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance()){
      @Override
      public void configure(OrderSummary summary) {
        summary.setRatio(1f);
        summary.setLegacyCount(0);
      }
    };
    request.setAction((short) 301);
    request.setEncryptType(4);
    request.accessToken=accessToken;
    request.balanceType =0;
    request.money=money;
    return request;
  }
  /**
   * Builds a type-2 request whose configure sets legacy count 2. Its verifyResult returns a
   * PayTypeState whose enabled flag comes from PayPasswordSet.
   */
  public static AccountBalanceRequest createBalanceType2(Context context,String accessToken,long money){
    AccountBalanceRequest request=new AccountBalanceRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance()){
      @Override
      public void configure(OrderSummary summary) {
        summary.setRatio(1f);
        summary.setLegacyCount(2);
      }
    };
    request.setAction((short) 301);
    request.setEncryptType(4);
    request.accessToken=accessToken;
    request.balanceType =2;
    request.money=money;
    return request;
  }
  /**
   * Builds a type-1 request whose configure sets legacy count 1. Its verifyResult reaches the
   * default branch and returns the OrderSummary itself.
   */
  public static AccountBalanceRequest createBalanceType1(Context context,String accessToken,long money){
    AccountBalanceRequest request=new AccountBalanceRequest(context, UrlConfig.cashCallUrl,ProtocolContext.getInstance()){
      @Override
      public void configure(OrderSummary summary) {
        summary.setRatio(1f);
        summary.setLegacyCount(1);
      }
    };
    request.setAction((short) 301);
    request.setEncryptType(4);
    request.accessToken=accessToken;
    request.balanceType =1;
    request.money=money;
    return request;
  }


  public String accessToken;
  public int balanceType;
  public long money;
  /**
   * Sent only when it equals "true", under its own key; any other value, null included, leaves the
   * key out of the request.
   */
  public String purchaseFlag;

  @Override
  public JSONObject buildParams(ProtocolContext ctx) throws JSONException {
    JSONObject params=new JSONObject();
    params.put("AccessToken",accessToken);
    // BalanceType and Money go out as decimal strings, not JSON numbers; for example, money 500 is
    // sent as "500".
    params.put("BalanceType",String.valueOf(balanceType));
    params.put("Money",String.valueOf(money));
    if("true".equals(purchaseFlag)) {
      params.put("isPurchaseBaiduGoods", purchaseFlag);
    }
    return params;
  }

  @Override
  public boolean verifyResult(ProtocolContext ctx, int method,Pair2<String,Object> result, JSONObject json)  {

    // For any method other than 0, the reply is accepted without reading json and result.second
    // stays unset.
    if (method != 0) {
      return true;
    }

    // AccountMoney is required and checked before anything else, so a reply missing it fails with
    // an absent-field error even when its lists are valid.
    String money = JsonUtils.optString(json, "AccountMoney");
    if (TextUtils.isEmpty(money)) {
      result.first = absentError("AccountMoney");
      return false;
    }
    money=money.trim();

    OrderSummary summary=new OrderSummary();
    JSONArray orderInfoList=JsonUtils.optJSONArray(json,"VouchersList");
    // The voucher list is optional, and an absent or empty array leaves the summary without items.
    // The list is attached before it is filled; if any item fails, the method returns false and
    // result.second is never set.
    if(orderInfoList!=null&&orderInfoList.length()>0){
      List<OrderInfo> vouchersList=new ArrayList<>();
      summary.setItems(vouchersList);

      for(int i=0;i<orderInfoList.length();i++){
        JSONObject item=orderInfoList.optJSONObject(i);
        // Each entry must be an object with VouchersMoney, ExpireTime and ActionInfo, checked in
        // that order. The first gap aborts the whole reply.
        if(item==null){
          result.first=absentError("VouchersList");
          return false;
        }
        Number money1 = JsonUtils.optNumber(item, "VouchersMoney");
        if (money1 == null) {
          result.first = absentError("VouchersMoney");
          return false;
        }
        // Voucher amounts arrive in hundredths, so 250 becomes 2.5. Wallet amounts further down
        // are kept as sent.
        double amount = money1.doubleValue() / 100.0;
        String expiredTime = JsonUtils.optString(item, "ExpireTime");
        if (TextUtils.isEmpty(expiredTime)) {
          result.first = absentError("ExpireTime");
          return false;
        }
        String actionInfo =JsonUtils.optString(item,"ActionInfo");
        if (TextUtils.isEmpty(actionInfo)) {
          result.first = absentError("ActionInfo");
          return false;
        }
        // VoucherType is optional. Values 1 to 4 map to the four voucher kinds, and an absent or
        // other value leaves the pay type null.
        Number type = JsonUtils.optNumber(item, "VoucherType");
        OrderInfo.VoucherType payType = null;
        if (type != null) {
          switch (type.intValue()) {
            case 1:
              payType = OrderInfo.VoucherType.Original_Voucher;
              break;
            case 2:
              payType = OrderInfo.VoucherType.Balance_Voucher;
              break;
            case 3:
              payType = OrderInfo.VoucherType.Normal_Voucher;
              break;
            case 4:
              payType = OrderInfo.VoucherType.DisCount_Voucher;
              break;
          }
        }

        // The remaining voucher fields are optional and stored as read, without checks.
        String channel = JsonUtils.optString(item, "conditionAvalibleDesc");
        String orderSerial = JsonUtils.optString(item, "AboutToExpire");
        String extInfo = JsonUtils.optString(item, "UseType");
        String merchandiseName = JsonUtils.optString(item, "VoucherName");
        String callbackUrl = JsonUtils.optString(item, "AbleUser");
        String totalAmount = JsonUtils.optString(item, "DiffConditionMoney");
        String cpUid = JsonUtils.optString(item, "VoucherDiscount");
        Boolean Purchase = JsonUtils.optBoolean(item, "platform");


        OrderInfo info = new OrderInfo();
        info.setAmount(amount); // 金额
        info.setItemName(expiredTime); // 到期时间
        info.setPayType(payType); // 代金券类型
        info.setActionInfo(ActionBundle.withSecondAction(actionInfo)); // actionInfo
        info.setChannel(channel);
        info.setOrderSerial(orderSerial);
        info.setExtInfo(extInfo);
        info.setMerchandiseName(merchandiseName);
        info.setCallbackUrl(callbackUrl);
        info.setTotalAmount(totalAmount);
        info.setCpUid(cpUid);
        info.setPurchasePlatformGoods(Purchase);
        vouchersList.add(info);
      }
    }

    Number supportChange = JsonUtils.optNumber(json, "VoucherIsSupFloat");
    // Only an explicit 0 sets the discounted flag; an absent field or any other number clears it.
    if (supportChange!=null&&supportChange.intValue()==0) {
      summary.setDiscounted(true);
    } else {
      summary.setDiscounted(false);
    }


    Number regShopSupportChange = JsonUtils.optNumber(json, "KudianSupFloat");
    // Works the same way as the flag above: only KudianSupFloat equal to 0 sets the legacy flag.
    if (regShopSupportChange!=null&&regShopSupportChange.intValue()==0) {
      summary.setLegacyFlag(true);
    } else {
      summary.setLegacyFlag(false);
    }
    JSONArray regShops = JsonUtils.optJSONArray(json, "KudianList");
    // The wallet list is optional like the voucher list. Each entry needs KudianMoney, ExpireTime
    // and ActionInfo, or the whole reply fails.
    if (regShops != null&&regShops.length()>0) {
      List<PayCallback> regOrderInfos = new ArrayList<>();
      summary.setDiscounts(regOrderInfos);


      for (int i = 0; i < regShops.length(); i++) {
        JSONObject item = regShops.optJSONObject(i);
        if (item == null) {
          result.first = absentError("KudianList");
          return false;
        }

        Number regMoney = JsonUtils.optNumber(item, "KudianMoney");
        if (regMoney == null) {
          result.first = absentError("KudianMoney");
          return false;
        }

        String regTime = JsonUtils.optString(item, "ExpireTime");
        if (TextUtils.isEmpty(regTime)) {
          result.first = absentError("ExpireTime");
          return false;
        }
        String regActionInfo =  JsonUtils.optString(item,"ActionInfo");
        if(TextUtils.isEmpty(regActionInfo)){
          result.first=absentError("ActionInfo");
          return false;
        }
        Number regType = JsonUtils.optNumber(item, "KudianType");
        PayCallback.WalletType walletType = null;
        if (regType != null) {
          // KudianType 1 and 2 pick a wallet type; an absent or other value leaves it null.
          switch (regType.intValue()) {
            case 1:
              walletType = PayCallback.WalletType.Original_Kudian;
              break;
            case 2:
              walletType = PayCallback.WalletType.Balance_Kudian;
              break;

          }
        }

        PayCallback regOrderInfo = new PayCallback();
        regOrderInfo.onAmount(regMoney.doubleValue());
        regOrderInfo.onMessage(regTime);
        regOrderInfo.onWalletType(walletType);
        regOrderInfo.onResult(ActionBundle.withThirdAction(regActionInfo));
        regOrderInfos.add(regOrderInfo);
      }
    }


    // Runs after both lists are parsed and before the amount is split, so the factory's override
    // sets ratio and legacy count on a summary whose items are already filled.
    configure(summary);

    // Converts AccountMoney to cents, then strips up to two trailing zeros, dividing ratio by 10
    // for each one, so total divided by ratio equals the original amount. For "12.30", 1230
    // becomes 123 with ratio 10. For "5", 500 becomes 5 with ratio 1, where the loop stops. For
    // "0", the value stays 0 with ratio 100.
    int ratio=100;
    try{

      long total= AmountUtil.toCents(Double.parseDouble(money));
      do {
        if (total == 0) {
          break;
        }
        if (total % 10 != 0) {
          break;
        }
        total = total / 10;
        ratio = ratio / 10;
        if (ratio == 1) {
          break;
        }
      }while (true);
      summary.setTotalPrice(total);
      summary.setCount(ratio);
    }catch (Exception e){
      // A non-numeric AccountMoney ends up here as a format error rather than an absent one.
      result.first=formatError("AccountMoney");
      return false;
    }

    switch (balanceType){
      case 0: {
        PayTypeInfo info = new PayTypeInfo();
        info.setPayType(summary);
        String passwordSet = JsonUtils.optString(json,"PayPasswordSet");
        // The starting value of 2 never survives, because every path that returns true assigns
        // count first; only 0, 1 and 2 are accepted.
        int count = 2;
        try {
          int passwordSetInt = Integer.parseInt(passwordSet);
          switch (passwordSetInt) {
            case 0:
              count = 0;
              break;
            case 1:
              count = 1;
              break;
            case 2:
              count = 2;
              break;
            default:
              result.first = formatError("PayPasswordSet");
              return false;
          }
          info.setCount(count);
          result.second = info;
          return true;
        } catch (Exception e) {
        }
        // Reached when PayPasswordSet is missing or not an integer, because the parse exception is
        // swallowed above.
        result.first=formatError("PayPasswordSet");
        return false;
      }
      case 2:{
        PayTypeState state=new PayTypeState();
        state.setPayType(summary);
        String passwordSet=JsonUtils.optString(json,"PayPasswordSet");
        try{
          int passwordSetInt=Integer.parseInt(passwordSet);
          // Only 0 (disabled) and 2 (enabled) are accepted here, so 1, which type 0 allows, is a
          // format error for type 2.
          switch (passwordSetInt){
            case 0:
              state.setEnabled(false);
              break;
            case 2:
              state.setEnabled(true);
              break;
            default:
              result.first=formatError("PayPasswordSet");
              return false;
          }
          result.second=state;
          return true;
        }catch (Exception e){
        }
        result.first=formatError("PayPasswordSet");
        return false;
      }
      default:
        // Type 1, and any value other than 0 and 2, returns the parsed summary directly.
        result.second=summary;
        return true;
    }

  }


  // only the instances built by the factory methods provide an implementation
  public void configure(OrderSummary summary) {
    throw null;
  }

  @Override
  public String getPath() {
    // The configured cash-call URL, when non-empty at the moment of the call, wins over the path
    // passed to the constructor.
    if(!TextUtils.isEmpty(UrlConfig.cashCallUrl)){
      return UrlConfig.cashCallUrl;
    }
    return super.getPath();
  }


}
