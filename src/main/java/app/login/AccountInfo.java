/*
 * Holds one account's login data and stores it on the device as a single encrypted string in
 * PrefsStore under "nativeAutoLogin". Saving marshals the object into a Parcel, AES-encrypts the
 * bytes with cryptKey and encodes them as text, and loading reverses those steps through CREATOR.
 * cryptKey is static state shared by both paths: it is an MD5 hex digest of the device CUID, and
 * cacheKey must set it before encodeParcel or decodeParcel runs. The object can also be converted
 * into a BDPlatformUser, which maps the credential type and picks a display name.
 */
package app.login;

import app.net.crypto.AesCipher;
import app.net.crypto.EncodingUtil;
import app.util.HexDigest;
import app.util.PrefsStore;
import app.util2.DeviceInfo;
import app.util2.PhoneUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformUser;

public class AccountInfo implements Parcelable {

    /**
     * encodeParcel and decodeParcel read this key directly and never set it, so any caller other
     * than saveToCache or loadFromCache must call cacheKey first.
     */
    public static String cryptKey = "";

    public static String reservedA;
    public static String reservedB;

    /** The saved record's key: made once per install from the device's id. */
    public static String cacheKey(Context context) {
        // The digest is computed only once; later calls return the cached value without reading
        // the device id again.
        if (TextUtils.isEmpty(cryptKey)) {
            cryptKey = HexDigest.md5Hex(DeviceInfo.getCuid(context).getBytes(), false);
        }
        return cryptKey;
    }

    public static AccountInfo loadFromCache(Context context) {
        // The key has to be set before decodeParcel, which decrypts with it.
        cacheKey(context);
        String json = PrefsStore.getInstance(context).getString("nativeAutoLogin");
        // Yields null when nothing is stored or when any decoding step throws.
        return decodeParcel(json, AccountInfo.CREATOR);
    }

    public static Parcel toParcel(byte[] buffer) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(buffer, 0, buffer.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0; without
        // this, the creator would start reading past the record.
        parcel.setDataPosition(0);

        return parcel;
    }

    public static <T> T decodeParcel(String json, Parcelable.Creator<T> creator) {
        // A null or empty string returns null before any decoding or decryption is attempted.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // Text is decoded to bytes, decrypted with cryptKey, and rebuilt by the creator; any
            // exception is printed and turned into a null result.
            byte[] encrypt = EncodingUtil.decode(json);
            byte[] buffer = AesCipher.decrypt(cryptKey, encrypt);
            return creator.createFromParcel(toParcel(buffer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors decodeParcel: write the argument into a fresh Parcel, marshal it and recycle the
     * Parcel, then encrypt and encode; any exception gives null.
     */
    public final String encodeParcel(Parcelable parcelable) {
        try {
            Parcel parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            byte[] buffer = parcel.marshall();
            parcel.recycle();
            byte[] encrypt = AesCipher.encrypt(cryptKey, buffer);
            return EncodingUtil.encode(encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String uid;
    public String accountName;
    public String userName;
    public String token;
    public String accessToken;
    public boolean guest;
    public String nickName;
    /**
     * isSameUser and toPlatformUser dereference this without a check, so it must be set before
     * either is called.
     */
    public AuthToken credential;
    public String oauthUid;
    public String bduss;
    public boolean autoLogin = false;
    public boolean bindAccount = false;
    public String ticket;
    public long expireTime;
    public int loginType;
    public long loginTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Although it is declared here, this flag is written into the parcel right after guest, not at
     * the end.
     */
    public boolean thirdPartyUser = false;

    public void saveToCache(Context context) {
        cacheKey(context);
        // Whatever encodeParcel returns is stored, including null when encoding fails.
        String json = encodeParcel(this);
        PrefsStore.getInstance(context).putString("nativeAutoLogin", json);
    }

    /**
     * @return 匹配结果，AuthToken中包含了type和uid
     */
    public boolean isSameUser(AccountInfo info) {
        // A null argument never matches; otherwise the result depends only on the two credentials,
        // not on uid or the name fields.
        if (info == null) {
            return false;
        }

        return credential.isSameToken(info.getCredential());
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isNotGuest() {
        return !guest;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(boolean bindAccount) {
        this.bindAccount = bindAccount;
    }

    public String getOauthUid() {
        return oauthUid;
    }

    public void setOauthUid(String oauthUid) {
        this.oauthUid = oauthUid;
    }

    public AuthToken getCredential() {
        return credential;
    }

    public void setCredential(AuthToken credential) {
        this.credential = credential;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }


    public BDPlatformUser toPlatformUser(Context context) {
        BDPlatformUser platformUser = new BDPlatformUser();

        AuthToken token = credential;

        platformUser.setUid(token.getUid());
        // Credential types map 0 to Baidu, 1 to Duoku and 2 to _91; any other value, such as 5,
        // stays Unknown.
        BDPlatformUser.c type = BDPlatformUser.c.Unknown;
        int tokenType = token.getType();
        if (tokenType == 0) {
            type = BDPlatformUser.c.Baidu;
        }
        if (tokenType == 1) {
            type = BDPlatformUser.c.Duoku;
        }
        if (tokenType == 2) {
            type = BDPlatformUser.c._91;
        }
        platformUser.setUserType(type);

        platformUser.setBaiduOAuthAccessToken(accessToken);

        platformUser.setGuest(guest);

        platformUser.setDisplayName(getDisplayName());
        platformUser.setThirdPartyUser(thirdPartyUser);
        platformUser.setBaiduOAuthUid(oauthUid);
        // BDUSS and the account name are copied only for type 0 credentials.
        if (tokenType == 0) {
            platformUser.setBaiduBDUSS(bduss);
            platformUser.setBaiduAccountName(accountName);
        }
        return platformUser;
    }


    public String getDisplayName() {
        String displayName;
        // Uses the first non-empty value among nickName, userName and accountName; for example, an
        // empty nickname with userName "amy" gives "amy", and all three empty gives "".
        if (!TextUtils.isEmpty(getNickName())) {
            displayName = getNickName();
        } else if (!TextUtils.isEmpty(getUserName())) {
            displayName = getUserName();
        } else if (!TextUtils.isEmpty(getAccountName())) {
            displayName = getAccountName();
        } else {
            displayName = "";
        }
        // Phone numbers are shown masked
        return PhoneUtils.isValidPhone(displayName) ? PhoneUtils.maskPhone(displayName) : displayName;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match CREATOR exactly, because a Parcel holds values by position
     * only; booleans are stored as 1 or 0.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(accountName);
        out.writeString(userName);
        out.writeString(token);
        out.writeString(accessToken);
        out.writeInt(autoLogin ? 1 : 0);
        out.writeInt(bindAccount ? 1 : 0);
        out.writeInt(guest ? 1 : 0);
        out.writeInt(thirdPartyUser ? 1 : 0);
        out.writeString(nickName);
        // Written with writeParcelable, so CREATOR reads it back with AuthToken's class loader.
        out.writeParcelable(credential, flags);
        out.writeString(oauthUid);
        out.writeString(bduss);
        out.writeString(ticket);
        out.writeLong(expireTime);
        out.writeInt(loginType);
        out.writeLong(loginTime);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        // Reads fields in the same order they were written; any flag value other than 1 becomes
        // false.
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo info = new AccountInfo();
            info.setUid(in.readString());
            info.setAccountName(in.readString());
            info.setUserName(in.readString());
            info.setToken(in.readString());
            info.setAccessToken(in.readString());
            info.setAutoLogin(in.readInt() == 1);
            info.setBindAccount(in.readInt() == 1);
            info.setGuest(in.readInt() == 1);
            info.setThirdPartyUser(in.readInt() == 1);
            info.setNickName(in.readString());
            info.setCredential((AuthToken) in.readParcelable(AuthToken.class.getClassLoader()));
            info.setOauthUid(in.readString());
            info.setBduss(in.readString());
            info.setTicket(in.readString());
            info.setExpireTime(in.readLong());
            info.setLoginType(in.readInt());
            info.setLoginTime(in.readLong());
            return info;
        }

        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
