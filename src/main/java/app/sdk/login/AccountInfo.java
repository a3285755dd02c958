/*
 * Holds one signed-in account's id, name, domain, status, session token and flags, and carries
 * them across a Parcel. writeToParcel and CREATOR.createFromParcel must handle the same six values
 * in the same order: id, name, domain, status, token, flags. A change to one side needs the same
 * change on the other, or every later value is read from the wrong position.
 */
package app.sdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountInfo implements Parcelable {
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override // android.os.Parcelable.Creator
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo ai = new AccountInfo();
            ai.setUserId(in.readLong());
            ai.setAccountName(in.readString());
            // The domain travels as an int: 1 means debug, and every other value, including 0,
            // comes back as online.
            ai.setDomain(in.readInt() == 1 ? DomainType.DOMAIN_DEBUG : DomainType.DOMAIN_ONLINE);
            // This goes through setStatus, so a parcel holding status 2 leaves the default 0 in
            // place rather than 2.
            ai.setStatus(in.readInt());
            ai.setSessionToken(in.readString());
            ai.setFlags(in.readInt());
            return ai;
        }

        @Override // android.os.Parcelable.Creator
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    public String accountName;
    public int flags;
    public String sessionToken;
    public long userId;
    /**
     * The default 0 is one of the values setStatus accepts, so an account that is never given a
     * valid status reports 0.
     */
    public int status = 0;
    public DomainType domain = DomainType.DOMAIN_ONLINE;

    public enum DomainType {
        DOMAIN_ONLINE,
        DOMAIN_DEBUG
    }

    public long getUserId() {
        return this.userId;
    }

    // Only the statuses 0, 1 and 4 are accepted; anything else is ignored.
    public void setStatus(int status) {
        if (status == 0 || status == 1 || status == 4) {
            this.status = status;
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDomain(DomainType domain) {
        this.domain = domain;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public DomainType getDomain() {
        return this.domain;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return this.status;
    }

    public int getFlags() {
        return this.flags;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags2) {
        dest.writeLong(this.userId);
        dest.writeString(this.accountName);
        // This mirrors the read in createFromParcel, with debug written as 1 and online written as
        // 0.
        dest.writeInt(this.domain == DomainType.DOMAIN_DEBUG ? 1 : 0);
        dest.writeInt(this.status);
        dest.writeString(this.sessionToken);
        dest.writeInt(this.flags);
    }
}
