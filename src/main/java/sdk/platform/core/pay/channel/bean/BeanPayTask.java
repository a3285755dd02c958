/*
 * Runs a payment through a named channel flow. execute shows loading and starts a coin payment
 * request with the first item of the channel list. The request callback hides loading and reports
 * the outcome through startPay. Performance tag 225 is queued when the request starts and tag 226
 * when its callback arrives.
 */
package sdk.platform.core.pay.channel.bean;

import app.account.RequestLauncher;
import pay.cashier.flow.PayHomeFlow;
import app.pay.channel2.PayItem;
import pay.channel.flow.NamedChannelPayFlow;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.CashOrderData;
import app.pay.flow.PayResultState;
import app.tracking.PerformanceTag;
import app.tracking.TagUploader;

import com.baidu.platformsdk.ICallback;

public class BeanPayTask extends NamedChannelPayFlow {

    public PayHomeFlow info;
    public CashOrderData result;

    public BeanPayTask(PayHomeFlow info) {
        super("BaiduBean");
        this.info = info;
    }

    @Override
    public void execute() {
        info.showLoading();
        PayTips.logOrder(BeanPayTask.class,payParams);
        // channelList must hold at least one item, because only its first entry is used as the pay
        // item.
        boolean started = RequestLauncher.startCoinPay(info.getAppContext(), (PayItem) channelList.getItems()
                .get(0), payParams, payCallback, payConfig, new ICallback<CashOrderData>() {

            @Override
            public void onCallback(int resultCode, String resultDesc, final CashOrderData data) {
                info.hideLoading();
                TagUploader.enqueue(info.getAppContext(),
                        PerformanceTag.create2(226).withState(false));
                switch (resultCode) {
                    case 0:
                        result = data;
                        // On code 0 the returned order data is kept in result, and its serial, or
                        // an empty string when the data is null, goes to startPay.
                        startPay(PayResultState.success, resultDesc, result != null ? result.getSerial()
                                : "");
                        break;
                    default:
                        // A non-zero code goes to startPay as a failure only when
                        // ResultCodes.isNotCancelled accepts it; otherwise only a network error
                        // tip is shown.
                        if (ResultCodes.isNotCancelled(resultCode)){
                            startPay(PayResultState.fail, resultDesc, result != null ? result.getSerial()
                                    : "");
                        }else {
                            PayTips.showNetworkErrorTip(info.getAppContext());
                        }
                        break;
                }

            }
        });
        // If startCoinPay reports that it did not start, loading is hidden here and a request
        // failure tip is shown; the start tag is queued only on success.
        if (!started) {
            info.hideLoading();
            PayTips.showRequestFailTip(info.getAppContext());
        } else {
            TagUploader.enqueue(info.getAppContext(),
                    PerformanceTag.create2(225).withState(true));
        }
    }
}
