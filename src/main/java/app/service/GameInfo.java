/*
 * Plain holder of the game service's user fields, read through getters. Note that isEnabled and
 * isForced return strings, not booleans.
 */
package app.service;

/**
 * The logged-in user as the remote game service reports it; BDGameSDK.getLoginUser maps each
 * field onto BDPlatformUser.
 */
public class GameInfo {

    public String label;
    public String name;
    public String enabled;
    public String forced;
    public String url;
    public boolean subtitle;
    public boolean label2;
    public String message;
    /**
     * Unset fields keep Java defaults: code 0, the two boolean flags false, the strings null.
     */
    public int code;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String isEnabled() {
        return enabled;
    }

    public String isForced() {
        return forced;
    }

    public String getUrl() {
        return url;
    }

    public boolean getSubtitle() {
        return subtitle;
    }

    public boolean getLabel2() {
        return label2;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
