/*
 * Parcelable value object for one order-history entry: an integer type plus string serial, amount,
 * start time, channel, money and item name. writeToParcel and CREATOR.createFromParcel must keep
 * the same field order, so adding a field means changing both together.
 */
package app.pay.order2;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanOrder implements Parcelable {
    public int orderType;
    public String orderSerial;
    public String amount;
    public String startDateTime;
    public String channel;
    public String orderMoney;
    public String itemName;

    public BeanOrder() {
    }

    /**
     * Stores the values as given. This class does no validation; BeanOrderListRequest checks the
     * required fields before calling it.
     */
    public BeanOrder(int orderType, String orderSerial, String amount, String startDateTime, String channel, String orderMoney, String itemName) {
        this.orderType = orderType;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.channel = channel;
        this.orderMoney = orderMoney;
        this.itemName = itemName;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public String getAmount() {
        return amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getChannel() {
        return channel;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaiduBeanOrder {");
        sb.append("orderType:");
        sb.append(orderType);
        sb.append(", orderSerial:");
        sb.append(orderSerial);
        sb.append(", amount:");
        sb.append(amount);
        sb.append(", startDateTime:");
        sb.append(startDateTime);
        sb.append(", channel:");
        sb.append(channel);
        sb.append(", orderMoney:");
        sb.append(orderMoney);
        sb.append(", itemName:");
        sb.append(itemName);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, serial, amount, start time, channel, money, item name;
        // createFromParcel reads them back in exactly this order.
        dest.writeInt(orderType);
        dest.writeString(orderSerial);
        dest.writeString(amount);
        dest.writeString(startDateTime);
        dest.writeString(channel);
        dest.writeString(orderMoney);
        dest.writeString(itemName);
    }

    public static final Creator<BeanOrder> CREATOR = new Creator<BeanOrder>() {
        @Override
        public BeanOrder createFromParcel(Parcel source) {
            // Builds the object with the empty constructor and assigns fields in write order.
            // Reading out of order would put the strings into the wrong fields.
            BeanOrder order = new BeanOrder();
            order.orderType = source.readInt();
            order.orderSerial = source.readString();
            order.amount = source.readString();
            order.startDateTime = source.readString();
            order.channel = source.readString();
            order.orderMoney = source.readString();
            order.itemName = source.readString();
            return order;
        }

        @Override
        public BeanOrder[] newArray(int size) {
            return new BeanOrder[size];
        }
    };
}
