/*
 * Holds the outcome of a phone-binding request (status, phone number and code, email flag, bound
 * flag, token) and carries it between Android components as a Parcelable. The creator and
 * writeToParcel must use the same field order, and fromAccountInfo builds an instance from a login
 * account record.
 */
package account.login;

import app.login.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class BindInfo implements Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: status, phoneNo, phoneCode,
     * hasEmail, isBound, token. Booleans are stored as ints, and only 1 reads back as true.
     */
    public static final Parcelable.Creator<BindInfo> CREATOR = new Parcelable.Creator<BindInfo>() {
        public BindInfo createFromParcel(Parcel source) {
            BindInfo bindInfo = new BindInfo();
            bindInfo.setStatus(source.readInt());
            bindInfo.setPhoneNo(source.readString());
            bindInfo.setPhoneCode(source.readString());
            bindInfo.setHasEmail(source.readInt() == 1);
            bindInfo.setBound(source.readInt() == 1);
            bindInfo.setToken(source.readString());
            return bindInfo;
        }

        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };

    public String phoneNo;
    public String phoneCode;
    public boolean hasEmail;
    public boolean isBound;
    public String token;
    public int status;

    /**
     * Copies account fields by a fixed mapping: account name to phoneNo, auto-login flag to
     * hasEmail, user name to phoneCode, bind flag to isBound, credential status to status, and
     * nick name to token. getCredential() must not return null, because getStatus is called on its
     * result.
     */
    public static BindInfo fromAccountInfo(AccountInfo accountInfo) {
        BindInfo bindInfo = new BindInfo();
        bindInfo.setPhoneNo(accountInfo.getAccountName());
        bindInfo.setHasEmail(accountInfo.isAutoLogin());
        bindInfo.setPhoneCode(accountInfo.getUserName());
        bindInfo.setBound(accountInfo.isBindAccount());
        bindInfo.setStatus(accountInfo.getCredential().getStatus());
        bindInfo.setToken(accountInfo.getNickName());
        return bindInfo;
    }

    public BindInfo() {
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }
    
    public final void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Only status 0 counts as success; any other value, negatives included, is a failure.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setBound(boolean isBound) {
        this.isBound = isBound;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(phoneNo);
        dest.writeString(phoneCode);
        dest.writeInt(hasEmail ? 1 : 0);
        dest.writeInt(isBound ? 1 : 0);
        dest.writeString(token);
    }
}
