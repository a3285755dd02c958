/*
 * A plain holder with one getter and one setter per field. The setters store values without
 * checks, and a new instance starts from the defaults below.
 */
package com.baidu.gamesdk;

/**
 * What the game hands to BDGameSDK.init: its app id and key on the platform, the server domain,
 * the screen orientation, the game's network mode and whether ads are on.
 */
public class BDGameSDKSetting {

    public enum Domain {
        RELEASE, DEBUG
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum SDKMode {
        ONLINE, WEAK_LINE
    }

    /**
     * appID starts at 0 and appKey at null until they are set.
     */
    private int appID;
    private String appKey;
    /**
     * Fields that are never set keep these defaults, so a game that sets only its id and key gets
     * RELEASE, LANDSCAPE, ONLINE and no ads.
     */
    private Domain domain = Domain.RELEASE;
    private Orientation orientation = Orientation.LANDSCAPE;
    private SDKMode mode = SDKMode.ONLINE;
    private boolean enableAds;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public SDKMode getMode() {
        return mode;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public boolean isEnableAds() {
        return enableAds;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }
}
