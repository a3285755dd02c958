/*
 * Receives the chosen card item and its amount, along with hint and label text.
 */
package app.pay.card;

import app.pay.channel2.PayItem;

public interface CardSelectionListener {
    void onCardSelected(PayItem<CardPayInfo> item, long amount, String hint, String label);
}
