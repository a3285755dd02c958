/*
 * Parcelable record for one entry of the consumed order list, holding nine strings taken as-is
 * from the server reply. ConsumeOrderListRequest builds each instance with the full constructor
 * after checking that every field is non-empty. writeToParcel and CREATOR move the same nine
 * strings across a Parcel in one fixed order, and toString prints all of them.
 */
package app.pay.order2;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumeOrder implements Parcelable {

    public String appName;

    public String orderType;

    public String cashOrderSerial;

    public String itemName;

    public String amount;

    public String startDateTime;

    public String orderStatus;

    public String stateMsg;

    public String payName;

    /**
     * Leaves every field null; CREATOR uses it and then assigns the fields from the parcel.
     */
    public ConsumeOrder() {
    }

    /**
     * Stores the arguments in the order given, with no checks. ConsumeOrderListRequest passes them
     * in the same order as its JSON keys.
     */
    public ConsumeOrder(String appName, String orderType, String cashOrderSerial, String itemName, String amount,
                        String startDateTime, String orderStatus, String stateMsg,String payName) {
        this.appName = appName;
        this.orderType = orderType;
        this.cashOrderSerial = cashOrderSerial;
        this.itemName = itemName;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.orderStatus = orderStatus;
        this.stateMsg = stateMsg;
        this.payName = payName;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both, or every later field reads the wrong value.
     */
    public static final Creator<ConsumeOrder> CREATOR = new Creator<ConsumeOrder>() {
        @Override
        public ConsumeOrder createFromParcel(Parcel in) {
            ConsumeOrder order = new ConsumeOrder();
            order.appName = in.readString();
            order.orderType = in.readString();
            order.cashOrderSerial = in.readString();
            order.itemName = in.readString();
            order.amount = in.readString();
            order.startDateTime = in.readString();
            order.orderStatus = in.readString();
            order.stateMsg = in.readString();
            order.payName = in.readString();
            return order;
        }

        @Override
        public ConsumeOrder[] newArray(int size) {
            return new ConsumeOrder[size];
        }
    };

    public String getPayName() {
        return payName;
    }

    public String getAmount() {
        return amount;
    }

    public String getAppName() {
        return appName;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public String getItemName() {
        return itemName;
    }



    public String getStartDateTime() {
        return startDateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }



    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public String toString() {
        return "ConsumeOrder {"
                + "appName:" + appName
                + ", orderType:" + orderType
                + ", cashOrderSerial:" + cashOrderSerial
                + ", itemName:" + itemName
                + ", amount:" + amount
                + ", startDateTime:" + startDateTime
                + ", orderStatus:" + orderStatus
                + ", stateMsg:" + stateMsg
                + ", payName:" + payName
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay aligned with createFromParcel. A null string is written and read
        // back as null.
        dest.writeString(appName);
        dest.writeString(orderType);
        dest.writeString(cashOrderSerial);
        dest.writeString(itemName);
        dest.writeString(amount);
        dest.writeString(startDateTime);
        dest.writeString(orderStatus);
        dest.writeString(stateMsg);
        dest.writeString(payName);
    }
}
