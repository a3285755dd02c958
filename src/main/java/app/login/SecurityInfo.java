/*
 * Holds a security type number and an info string as a Parcelable. writeToParcel writes the int
 * before the string, and CREATOR reads them back in that same order; swapping either side would
 * mix up the two fields.
 */
package app.login;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfo implements Parcelable {
    public int type;
    public String info;

    public String getInfo() {
        return info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(info);
    }

    public static final Parcelable.Creator<SecurityInfo> CREATOR = new Parcelable.Creator<SecurityInfo>() {
        public SecurityInfo createFromParcel(Parcel in) {
            SecurityInfo info = new SecurityInfo();
            // Must follow writeToParcel's order: the int first, then the string.
            info.setType(in.readInt());
            info.setInfo(in.readString());

            return info;
        }

        public SecurityInfo[] newArray(int size) {
            return new SecurityInfo[size];
        }
    };
}
