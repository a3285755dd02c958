/*
 * Holds one session's id and AES key as plain byte arrays, kept by reference exactly as passed to
 * the setters. The static clear stops the heartbeat before it drops the shared ProtocolContext's
 * session, and Session objects carry no teardown of their own.
 */
package app.sdk.request;

import android.content.Context;

public class Session {

    public byte[] sessionId;
    public byte[] sessionKey;

    /**
     * The 32-byte session id the init answer names; it opens every request header.
     */
    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * The AES key of the session, used for encrypt type 4.
     */
    public void setKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * Ends the current session: the heartbeat stops and the next request opens a new session.
     */
    public static void clear(Context context) {
        Heartbeat.stopHeartbeat(context);
        ProtocolContext.getInstance().setSession(null);
    }
}
