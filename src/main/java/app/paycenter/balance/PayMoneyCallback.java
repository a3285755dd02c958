/*
 * Receives the amount entered in the payment dialog, which the balance flows store as a cent
 * total.
 */
package app.paycenter.balance;

public interface PayMoneyCallback {
    void onMoney(long money);
}
