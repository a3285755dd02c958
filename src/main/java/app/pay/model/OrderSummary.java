/*
 * Holds the inputs of an order's price calculation (total price, count and ratio) along with the
 * order items, discount entries and a discounted flag. getAmountCent turns the first three into
 * cents through AmountUtil.computeAmount.
 */
package app.pay.model;

import app.pay.order2.OrderInfo;
import app.pay.order2.PayCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderSummary {

    public long totalPrice = 0 ;
    /**
     * Divisor in the amount formula; must be non-zero for getAmountCent to give a finite amount.
     */
    public int count;
    public float ratio;
    public boolean discounted;
    /**
     * Starts as an empty list, but the setters store whatever list they are given, including null.
     */
    public List<OrderInfo> items = new ArrayList<>(1) ;

    public List<PayCallback> discounts = new ArrayList<>(1);

    public void setLegacyCount(int count) {
    }

    public void setLegacyFlag(boolean z) {
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getCount() {
        return count;
    }

    public float getRatio() {
        return ratio;
    }

    public void setDiscounts(List<PayCallback> discounts) {
        this.discounts = discounts;
    }

    public void setDiscounted(boolean mDiscounted) {
        this.discounted = mDiscounted;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public long getAmountCent() {
        return AmountUtil.computeAmount(this);
    }

    public List<PayCallback> getDiscounts() {
        return discounts;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setCount(int count){
        this.count = count;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public void setItems(List<OrderInfo> items) {
        this.items = items;
    }

    public List<OrderInfo> getItems() {
        return items;
    }
}
