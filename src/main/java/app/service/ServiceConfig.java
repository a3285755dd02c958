/*
 * Mutable settings holder for the game service, filled through setters that accept any value
 * unchecked. Fields never set keep Java defaults: 0 for the ints, null for the strings and the
 * domain.
 */
package app.service;

/**
 * The game's settings handed to the remote game service on connect.
 */
public class ServiceConfig {

    public enum Domain {
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }

    public int appId;
    public String appKey;
    public String serverUrl;
    public int version;
    public Domain domain;
    public int mode;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
