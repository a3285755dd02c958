/*
 * Runs a card payment. execute creates a CardAmountSelector, records tag 22 and hands control to
 * payByCard. payByCard wires a selection listener, locks the amount for an already priced order
 * and swaps the selector onto the screen. When a card and amount are picked, the listener records
 * tag 23 and calls payWithChannel, which fills in the price and ratio, shows loading and launches
 * the debit card request. Its callback turns the result code into a success or fail result, or
 * into a network tip only.
 */
package app.pay.card;

import app.account.RequestLauncher;
import pay.channel.flow.ChannelPayFlow;
import app.pay.channel2.PayItem;
import app.pay.flow.PayResultState;
import app.pay.model.PayTips;
import app.pay.model.ResultCodes;
import app.pay.order2.CardPayResult;
import app.tracking.TagRecord;
import app.tracking.TagUploader;
import app.util2.Logger2;

import com.baidu.platformsdk.ICallback;

/**
 * Controls ths payment by card.
 */
public class CardPayPage extends ChannelPayFlow {
    private CardAmountSelector cardPresenter;
    private CardPayResult cardResult;

    /**
     * The total price is overwritten only for unpriced orders, so a preset price wins over the
     * picked cents, while the ratio is set to cents either way. cardPresenter must already exist,
     * which execute guarantees before any selection can fire.
     */
    private void payWithChannel(PayItem<CardPayInfo> payItem, String cardNumber, String cardPwd, long cents) {
        if (!payParams.isPriced()) {
            payParams.setTotalPriceCent(cents);
        }
        this.payChannel = payItem;
        payParams.setRatio(cents);
        cardPresenter.showDefaultLoading();
        PayTips.logOrder(CardPayPage.class, payParams);
        if (!RequestLauncher.startDebitCardPay(cardPresenter.getAppContext(),
                payItem, payRequest, payCallback, payConfig, payParams, cardNumber, cardPwd,
                new ICallback<CardPayResult>() {
                    @Override
                    public void onCallback(int code, String msg, CardPayResult result) {
                        // Loading is cleared first on every callback. Code 0 is success. Any other
                        // code is reported as a failure when ResultCodes.isNotCancelled holds, and
                        // otherwise only a network tip is shown and no result is passed on. A null
                        // result yields an empty serial.
                        cardPresenter.retry();
                        if (code == 0) {
                            cardResult = result;
                            startPay(PayResultState.success, msg, cardResult == null ? "" : cardResult.getSerial());
                        } else {
                            if (ResultCodes.isNotCancelled(code)) {
                                startPay(PayResultState.fail, msg, result == null ? "" : result.getSerial());
                            } else {
                                PayTips.showNetworkErrorTip(cardPresenter.getAppContext());
                            }
                        }
                    }
                })) {
            // A false return means the request was never launched and no callback will come, so
            // loading is cleared here and a request-fail tip is shown.
            cardPresenter.retry();
            PayTips.showRequestFailTip(cardPresenter.getAppContext());
        }
    }

    @Override
    public void execute() {
        // The selector is created inline and kept in cardPresenter before payByCard runs, because
        // payByCard, the listener and payWithChannel all read that field.
        TagUploader.enqueue((cardPresenter = new CardAmountSelector(activityContext)).getAppContext(),
                TagRecord.create(22));
        payByCard();
    }

    private void payByCard() {
        cardPresenter.setListener(new CardSelectionListener() {

            @Override
            public void onCardSelected(PayItem<CardPayInfo> payItem, long cents,
                 String cardNumber, String cardPwd) {
                String channelName = payItem.getHint();
                Logger2.log(getClass(), "payChannel name :" + channelName +
                        ",money cent :" + cents + " , cardNumber:" + cardNumber);
                TagUploader.enqueue(cardPresenter.getAppContext(),
                        TagRecord.create(23));
                payWithChannel(payItem, cardNumber, cardPwd, cents);
            }
        });
        // For a priced order the selector is locked and its minimum is amount. Otherwise it is
        // unlocked with a minimum of 0.
        cardPresenter.setLocked(payParams.isPriced());
        cardPresenter.setMinAmount(payParams.isPriced() ? amount : 0L);
        cardPresenter.bindSource(channelList, payParams);
        // Swapping in the selector only displays it; payment proceeds once its listener fires.
        activityContext.swapController(cardPresenter, null);
    }
}
