/*
 * Parcelable page of order history holding the parsed orders and the server's total page count.
 * The list is written with writeList and read back with BeanOrder's class loader, so its BeanOrder
 * elements can be recreated. In both directions the list comes before the count.
 */
package app.pay.order2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BeanOrderPage implements Parcelable {
    public List<BeanOrder> orderList;
    public int totalPage;

    public BeanOrderPage() {
    }

    public BeanOrderPage(List<BeanOrder> orderList, int totalPage) {
        this.orderList = orderList;
        this.totalPage = totalPage;
    }

    public List<BeanOrder> getOrderList() {
        return orderList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaiduBeanOrderPage {");
        sb.append("orderList:");
        sb.append(orderList);
        sb.append(", totalPage:");
        sb.append(totalPage);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(orderList);
        dest.writeInt(totalPage);
    }

    @SuppressWarnings("unchecked")
    public static final Creator<BeanOrderPage> CREATOR = new Creator<BeanOrderPage>() {
        @Override
        public BeanOrderPage createFromParcel(Parcel source) {
            BeanOrderPage orderPage = new BeanOrderPage();
            // readArrayList returns a raw ArrayList, hence the unchecked suppression. A list
            // written as null reads back as null.
            orderPage.orderList = source.readArrayList(BeanOrder.class.getClassLoader());
            orderPage.totalPage = source.readInt();
            return orderPage;
        }

        @Override
        public BeanOrderPage[] newArray(int size) {
            return new BeanOrderPage[size];
        }
    };
}
