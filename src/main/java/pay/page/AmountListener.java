/*
 * Callback interface through which a chosen payment amount, as a long, is reported.
 */
package pay.page;

public interface AmountListener {
    public void onAmountChanged(long amount);
}
