/*
 * Listener that hands the chosen channel, amount and card credentials to the pay flow.
 */
package game.card;

import app.pay.channel2.PayItem;

public interface CardPayCallback
{
    void onCardPay(PayItem<CardPayInfo> channel, long ratio, String cardNumber, String cardPwd);
}
