package app.sdk.request;

import android.content.Context;

public class Session {

    public byte[] primary;
    public byte[] secondary;

    /**
     * The 32-byte session id the init answer names; it opens every request header.
     */
    public void setSessionId(byte[] primary) {
        this.primary = primary;
    }

    public byte[] getSessionId() {
        return primary;
    }

    /**
     * The AES key of the session, used for encrypt type 4.
     */
    public void setKey(byte[] secondary) {
        this.secondary = secondary;
    }

    public byte[] getSessionKey() {
        return secondary;
    }

    /**
     * Ends the current session: the heartbeat stops and the next request opens a new session.
     */
    public static void clear(Context context) {
        Heartbeat.stopHeartbeat(context);
        ProtocolContext.getInstance().setSession(null);
    }
}
