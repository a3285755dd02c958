/*
 * Plain mutable holder of the user's identity and tokens, filled by the SDK and read by the game.
 * It does no validation, and every field except the user type starts null or false.
 */
package com.baidu.platformsdk;

/**
 * The logged-in user as the game sees it.
 */
public class BDPlatformUser {

    /**
     * Account kind of the user.
     */
    public enum c {
        /**
         * Declaration order fixes each constant's ordinal, so inserting a constant shifts the
         * ordinals of the constants after it.
         */
        Unknown, Baidu, Duoku, _91
    }

    private String uid;
    /**
     * Starts as Unknown rather than null, so getUserType returns null only if null was set
     * explicitly.
     */
    private c userType = c.Unknown;
    /**
     * Token and account fields stay null until set, and nothing here checks that they agree with
     * one another.
     */
    private String baiduOAuthAccessToken;
    private String baiduOAuthUid;
    private String baiduBDUSS;
    private String baiduAccountName;
    private String displayName;
    /**
     * Both flags default to false, and nothing here stops both being set at once.
     */
    private boolean guest;
    private boolean thirdPartyUser;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public c getUserType() {
        return userType;
    }

    public void setUserType(c userType) {
        this.userType = userType;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }
}
