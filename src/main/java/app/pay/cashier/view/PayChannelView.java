/*
 * Abstract base for a payment-channel panel: subclasses build contentView in initViews and react
 * to channel and voucher choices through setCurrentGroup and setCurrentVoucher. getView builds the
 * views lazily, so a subclass that fills contentView earlier is not rebuilt.
 */
package app.pay.cashier.view;

import app.pay.channel2.PayChannel;
import app.pay.order2.OrderInfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PayChannelView extends LinearLayout {

    public View contentView;

    public PayChannelView(Context context) {
        super(context);
    }

    public abstract void initViews();

    public abstract void bindData();

    public abstract void refreshAmount();

    /**
     * select group
     */
    public abstract void setCurrentGroup(PayChannel item);

    /**
     * select Voucher
     */
    public abstract void setCurrentVoucher(OrderInfo orderInfo);

    // Builds the views on first access when no content view exists yet.
    public View getView() {
        if (contentView == null) {
            initViews();
        }
        return contentView;
    }

}
