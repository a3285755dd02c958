/*
 * Holds one saved login: display names, a bduss token, an AuthToken credential, the sign time and
 * a guest flag. It is built either from a live AccountInfo or from a JSONObject written by toJson,
 * which stores fields under short keys such as "bs", "g" and "lname". A credential type outside 0,
 * 1 and 2 makes both fromJson and toJson return null, so callers must handle null.
 */
package account.login;

import app.login.AccountInfo;
import app.login.AuthToken;
import app.util2.PhoneUtils;

import android.text.TextUtils;

import org.json.JSONObject;

public class PassportAccount {
    
    public String accountName;
    public String bduss;
    public String loginName;
    /**
     * Set by both factories; toJson and toString dereference it, so an instance from the
     * no-argument constructor needs setCredential before either is called.
     */
    public AuthToken credential;
    public long signMillis;
    public boolean guest;
    
    public PassportAccount() {
    }
    
    
    /**
     * Copies fields from AccountInfo, using its nickname as loginName. bduss is copied only when
     * the credential type is 0, and an empty one becomes null; for types 1 and 2 the field stays
     * null.
     */
    public static PassportAccount fromAccountInfo(AccountInfo account, long signMillis) {
        PassportAccount createdAccount = new PassportAccount();
        createdAccount.setAccountName(account.getAccountName());
        createdAccount.setSignMillis(signMillis);
        createdAccount.setCredential(account.getCredential());
        createdAccount.setGuest(account.isGuest());
        createdAccount.setLoginName(account.getNickName());
        if (account.getCredential().getType() == 0) {
            String bduss = account.getBduss();
            createdAccount.setBduss(TextUtils.isEmpty(bduss) ? null : bduss, !TextUtils.isEmpty(bduss) ? Long.MAX_VALUE : Long.MIN_VALUE);
        }
        return createdAccount;
    }
    
    /**
     * Missing fields fall back to defaults: name "", guest false, lname null, bs "". The
     * credential is created fresh from "sign" and "uid". A missing "type" reads as -1 and, like
     * any value other than 0, 1 or 2, yields null; {"type":3} returns null even with every other
     * field present.
     */
    public static PassportAccount fromJson(JSONObject json) {
        PassportAccount account = new PassportAccount();
        account.setAccountName(json.optString("name", ""));
        account.setSignMillis(json.optLong("sign_millis"));
        account.setGuest(json.optBoolean("g", false));
        account.setLoginName(json.optString("lname", null));
        // Unlike fromAccountInfo, an empty "bs" stays "" here instead of becoming null.
        String bduss = json.optString("bs", "");
        account.setBduss(bduss, TextUtils.isEmpty(bduss) ? Long.MIN_VALUE : account.getSignMillis());
        
        AuthToken credential = new AuthToken();
        account.setCredential(credential);
        
        credential.setSign(json.optString("sign"));
        credential.setUid(json.optString("uid"));
        int credentialType = json.optInt("type", -1);
        if (credentialType == -1) {
            return null;
        }
        switch (credentialType) {
        case 0: credential.setType(0); break;
        case 1: credential.setType(1); break;
        case 2: credential.setType(2); break;
        default: return null;
        }
        
        return account;
    }
    
    /**
     * Writes "" in place of a null or empty name, sign, lname or bs, so a later fromJson reads ""
     * rather than null for lname. "t_p" is always false and is not read back by fromJson. An
     * exception from JSONObject.put is printed and turns into null, as does an unknown credential
     * type.
     */
    public static JSONObject toJson(PassportAccount account) {
        JSONObject json = new JSONObject();
        try {
            // {"name":"userName", "sign_millis": 12345678901234, "uid": "12345", "sign":"fadadaddda", "t_p": false}
            json.put("name", TextUtils.isEmpty(account.accountName) ? "" : account.accountName);
            json.put("sign_millis", account.signMillis);
            json.put("uid", account.credential.getUid());
            json.put("sign", TextUtils.isEmpty(account.credential.getSign()) ? "" : account.credential.getSign());
            json.put("t_p", false);
            json.put("g", account.guest);
            json.put("lname", TextUtils.isEmpty(account.loginName) ? "" : account.loginName);
            json.put("bs", TextUtils.isEmpty(account.bduss) ? "" : account.bduss);
            int credentialType = -1;
            switch (account.getCredential().getType()) {
            case 0:
                credentialType = 0;
                break;
            case 1:
                credentialType = 1;
                break;
            case 2:
                credentialType = 2;
                break;
            default:
                return null;
            }
            
            json.put("type", credentialType);
            
            return json;
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public void setSignMillis(long signMillis) {
        this.signMillis = signMillis;
    }
    
    public void setCredential(AuthToken credential) {
        this.credential = credential;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public void setBduss(String bduss, long millis) {
        this.bduss = bduss;
    }
    
    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * Prefers loginName, then accountName, then ""; for loginName "" and accountName "abc" it
     * returns "abc".
     */
    public String getDisplayName() {
        if (! TextUtils.isEmpty(loginName)) {
            return loginName;
        }
        
        if (! TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        
        return "";
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }


    public AuthToken getCredential() {
        return this.credential;
    }


    public String getLoginName() {
        return loginName;
    }
    
    /**
     * Applies PhoneUtils.maskPhone only when PhoneUtils.isValidPhone accepts the display name;
     * other names come back unchanged.
     */
    public String getPlainAccountName() {
        String accountName = getDisplayName();
        if (PhoneUtils.isValidPhone(accountName)) {
        	accountName = PhoneUtils.maskPhone(accountName);
        }
        return accountName;
    }
    
    public long getSignMillis() {
        return signMillis;
    }

    public boolean isGuest() {
        return guest;
    }
    
    @Override
    public String toString(){
        return "Passport {account:" + accountName + ", " + credential.toString() + ", at:" + this.signMillis + "}";
    }
}
