/*
 * Holds a login credential (uid, numeric type, sign) that the login requests build from server
 * replies, and lets it be passed between Android components as a Parcelable. Two tokens count as
 * the same login method when uid and type match; the sign plays no part in that check.
 */
package app.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 *         授权认证
 */
public class AuthToken implements Parcelable {

    /**
     * Starts as an empty string, so a freshly built token has a non-null uid until setUid or
     * unparcelling replaces it.
     */
    public String uid = "";
    public int type;
    public String sign;

    public String getSign() {
        return sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 验证是否相同登陆方式的token
     */
    public boolean isSameToken(AuthToken token) {
        // Sign is ignored. A null argument, or a null uid on this token, throws inside the try and
        // yields false rather than an exception.
        try {
            if (getUid().equals(token.getUid()) && getType() == token.getType()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The account kind the credential stands for: 0 for a passport account. */
    public int getStatus() {
        return type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Token {uid:" + uid + ", type:" + type + ", sign:" + (sign == null ? "" : sign) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order type, uid, sign must match the read order in createFromParcel, or fields
        // land in the wrong slots.
        dest.writeInt(type);
        dest.writeString(uid);
        dest.writeString(sign);
    }

    public static final Parcelable.Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }

        @Override
        public AuthToken createFromParcel(Parcel source) {
            AuthToken token = new AuthToken();
            token.type = source.readInt();
            token.uid = source.readString();
            token.sign = source.readString();
            return token;
        }
    };
}
