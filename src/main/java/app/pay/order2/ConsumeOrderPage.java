/*
 * Parcelable page of consumed orders: the list parsed by ConsumeOrderListRequest plus the server's
 * total page count. writeToParcel writes the list and then the count. CREATOR reads them back in
 * that order, using ConsumeOrder's class loader to rebuild the elements.
 */
package app.pay.order2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConsumeOrderPage implements Parcelable {

    public List<ConsumeOrder> orderList;

    public int totalPage;

    public ConsumeOrderPage() {
    }


    public ConsumeOrderPage(List<ConsumeOrder> orderList, int totalPage) {
        this.orderList = orderList;
        this.totalPage = totalPage;
    }

    public static final Creator<ConsumeOrderPage> CREATOR = new Creator<ConsumeOrderPage>() {
        @Override
        public ConsumeOrderPage createFromParcel(Parcel in) {
            ConsumeOrderPage page = new ConsumeOrderPage();
            // readArrayList needs a class loader that can find ConsumeOrder, because each element
            // is rebuilt through ConsumeOrder.CREATOR.
            page.orderList = in.readArrayList(ConsumeOrder.class.getClassLoader());
            page.totalPage = in.readInt();
            return page;
        }

        @Override
        public ConsumeOrderPage[] newArray(int size) {
            return new ConsumeOrderPage[size];
        }
    };

    public List<ConsumeOrder> getOrderList() {
        return orderList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes before the count, and createFromParcel relies on this order.
        dest.writeList(orderList);
        dest.writeInt(totalPage);
    }

    @Override
    public String toString() {
        return "ConsumeOrderPage {orderList:" + orderList + ", totalPage:" + totalPage + "}";
    }
}
