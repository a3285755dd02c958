/*
 * Holds one card channel's name, its card number limits, its card password limits and its preset
 * amounts as a plain mutable bean. The constructor starts every list empty, so the getters return
 * non-null lists until a setter replaces them. Each setter stores the list reference it is given,
 * which may be null.
 */
package app.pay.card;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Channel information specific to card payment channels.</p>
 */
public class CardPayInfo {
    private String channelName;
    private List<Integer> cardNumberLimits;
    private List<Integer> cardPwdLimits;
    private List<Long> amounts;

    public CardPayInfo() {
        amounts = new ArrayList<>();
        cardNumberLimits = new ArrayList<>(1);
        cardPwdLimits = new ArrayList<>(1);
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCardNumberLimits(List<Integer> cardNumberLimits) {
        this.cardNumberLimits = cardNumberLimits;
    }

    public List<Integer> getCardNumberLimits() {
        return cardNumberLimits;
    }

    public void setCardPwdLimits(List<Integer> cardPwdLimits) {
        this.cardPwdLimits = cardPwdLimits;
    }

    public List<Integer> getCardPwdLimits() {
        return cardPwdLimits;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public List<Long> getAmounts() {
        return amounts;
    }
}
