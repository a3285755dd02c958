/*
 * Carries one order's id, amount, status and description across a Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same order of values (id, amount, status, description).
 * They must also use the same status numbers: Submit 0, Success 1, Fail 2.
 */
package app.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override // android.os.Parcelable.Creator
        public OrderInfo createFromParcel(Parcel source) {
            OrderStatus status;
            OrderInfo order = new OrderInfo();
            order.setOrderId(source.readString());
            order.setAmount(source.readLong());
            int statusValue = source.readInt();
            OrderStatus defaultStatus = OrderStatus.Unknown;
            // Any other number, including the -1 written for Unknown, reads back as Unknown.
            if (statusValue == 0) {
                status = OrderStatus.Submit;
            } else if (statusValue == 1) {
                status = OrderStatus.Success;
            } else if (statusValue == 2) {
                status = OrderStatus.Fail;
            } else {
                status = defaultStatus;
            }
            order.setStatus(status);
            order.setDescription(source.readString());
            return order;
        }

        @Override // android.os.Parcelable.Creator
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
    public long amount;
    public String description;
    public String orderId;
    /**
     * The status has no default and stays null until it is set.
     */
    public OrderStatus status;

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeLong(this.amount);
        // Unknown and a null status both write -1, so a null status comes back from the parcel as
        // Unknown rather than null.
        dest.writeInt(this.status == OrderStatus.Submit ? 0 : this.status == OrderStatus.Success ? 1 : this.status != OrderStatus.Fail ? -1 : 2);
        dest.writeString(this.description);
    }

    public enum OrderStatus {
        Unknown,
        Submit,
        Success,
        Fail
    }
}
