/*
 * Plain data holder for one card type: its name, an amount, the denominations it offers, and limit
 * lists for card number and password. The setters store the given list references as they are.
 */
package game.card;

import java.util.ArrayList;
import java.util.List;

public class CardPayInfo
{
    public String cardName;
    public double amount;
    /**
     * Starts empty so getters return a list, not null, until a setter replaces it.
     */
    public List<Long> denominations = new ArrayList<Long>();

    /**
     * Initial capacity of 1; setCardNumberLimits replaces the whole list.
     */
    public List<Integer> cardNumberLimits = new ArrayList<Integer>(1);
    public List<Integer> cardPwdLimits = new ArrayList<Integer>(1);

    public CardPayInfo()
    {
    }

    public String getCardName()
    {
        return cardName;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public void setCardName(String cardName)
    {
        this.cardName = cardName;
    }

    public void setCardNumberLimits(List<Integer> cardNumberLimits)
    {
        this.cardNumberLimits = cardNumberLimits;
    }

    public List<Integer> getCardNumberLimits()
    {
        return cardNumberLimits;
    }

    public void setCardPwdLimits(List<Integer> cardPwdLimits)
    {
        this.cardPwdLimits = cardPwdLimits;
    }

    public List<Integer> getCardPwdLimits()
    {
        return cardPwdLimits;
    }

    public void setDenominations(List<Long> denominations)
    {
        this.denominations = denominations;
    }

    public double getAmount()
    {
        return amount;
    }

    public List<Long> getDenominations()
    {
        return denominations;
    }
}
