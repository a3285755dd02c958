/*
 * Drives a game-card payment. execute builds the card-entry mode, records a tag, wires its
 * listener and swaps it onto the controller stack. When the user submits, the listener calls
 * doCardPay, which updates the order, shows loading and launches the card pay request. The
 * request's asynchronous callback hides loading and sends the outcome to startPay as success or
 * failure, or shows a network tip. The inherited amount and payRequest fields are read here, so
 * the creator sets them before execute, as PayFlowManager.startFactoryPay does.
 */
package game.card;

import app.pay.channel2.PayItem;
import pay.channel.flow.ChannelPayFlow;
import app.pay.order2.CardPayResult;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.flow.PayResultState;
import app.account.RequestLauncher;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;
import com.baidu.platformsdk.ICallback;

public class CardPayFlow extends ChannelPayFlow
{
    /**
     * Created in execute; doCardPay and the callback use it for loading state and context, so
     * execute must run before any card pay.
     */
    public GameCardPayMode cardPayTask;
    /**
     * Result kept from the last successful callback; the failure branch also reads its serial.
     */
    public CardPayResult cardPayResult;

    /**
     * Called from the card-entry listener with the amount the user picked.
     */
    public final void doCardPay(PayItem<CardPayInfo> payChannel, long amount, String cardSn, String cardPwd)
    {

        // Priced orders keep their own total; only unpriced orders take the picked amount as total
        // price.
        if (!payParams.isPriced())
            payParams.setTotalPriceCent(amount);

        this.payChannel = payChannel;
        // The ratio is always overwritten with the picked amount, priced or not.
        payParams.setRatio(amount);
        cardPayTask.showLoading();
        PayTips.logOrder(CardPayFlow.class, payParams);
        // Returns whether the request was launched; the outcome arrives later through the callback
        // below.
        boolean started = RequestLauncher.startBankCardPay(activityContext.getActivity(), payChannel, payRequest,
                payCallback, payConfig, payParams, cardSn, cardPwd, new ICallback<CardPayResult>()
                {
                    @Override
                    public void onCallback(int code, String msg, CardPayResult result)
                    {
                        cardPayTask.hideLoading();
                        // A code of 0 takes the success path, with the result's serial, or an
                        // empty string for a null result, as reason.
                        if (code == 0)
                        {
                            cardPayResult = result;
                            String reason = "";
                            if (result != null)
                            {
                                reason = result.getSerial();
                            }
                            startPay(PayResultState.success, msg, reason);

                        } else if (ResultCodes.isNotCancelled(code))
                        {
                            // Failure reason comes from the stored cardPayResult field, so it
                            // stays empty unless an earlier call succeeded.
                            String reason = "";
                            if (cardPayResult != null)
                            {
                                reason = cardPayResult.getSerial();
                            }
                            startPay(PayResultState.fail, msg, reason);
                        } else
                        {
                            // Codes that isNotCancelled rejects only show a network tip and start
                            // no result handling.
                            PayTips.showNetworkErrorTip(cardPayTask.getContext());
                        }
                    }
                });

        // A request that never started gets no callback from this path, so loading is hidden and a
        // failure tip shown here.
        if (!started)
        {
            cardPayTask.hideLoading();
            PayTips.showRequestFailTip(cardPayTask.getContext());
        }

    }

    @Override
    public void execute()
    {
        cardPayTask = new GameCardPayMode(activityContext);
        TagUploader.enqueue(cardPayTask.getContext(), TagRecord.create(26));
        initCardPayTask();
    }

    public void initCardPayTask()
    {
        // Priced orders set a minimum equal to the flow amount, for example 1000 gives threshold
        // 1000; unpriced orders use 0.
        long min = payParams.isPriced() ? amount : 0;
        cardPayTask.setThreshold(min);
        cardPayTask.load(channelList, payParams);
        // Fixed mode follows whether the order is priced.
        cardPayTask.setFixedMode(payParams.isPriced());
        cardPayTask.setListener(new CardPayCallback()
        {
            @Override
            public void onCardPay(PayItem<CardPayInfo> channel, long ratio, String cardNumber, String cardPwd)
            {
                String channelName = channel.getHint();
                Logger2.debug(getClass(), "payChannel name :" + channelName + ",money cent :" + ratio
                        + " , cardNumber:" + cardNumber);
                TagUploader.enqueue(cardPayTask.getContext(), TagRecord.create(27));
                // The listener's amount becomes both ratio and, for unpriced orders, the total
                // price in doCardPay.
                doCardPay(channel, ratio, cardNumber, cardPwd);
            }
        });
        // Shows the card-entry mode; the listener above must be set first so a submit reaches
        // doCardPay.
        activityContext.swapController(cardPayTask, null);
    }

}
