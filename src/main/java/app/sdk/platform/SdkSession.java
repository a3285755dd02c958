/*
 * Keeps one process-wide session object that holds the app context, a session token, the game's
 * invalid-session callback and a monitor. startMonitor builds a SessionMonitor over two sources,
 * the SessionStore listener and OPlatformCallback, and activates both. When either source reports
 * an invalid session, the monitor posts a task to the main thread. That task ignores repeats
 * within three seconds, closes the other source, broadcasts a close action, marks the session
 * inactive and passes the news to the SessionCallback, which answers the game. setContext,
 * normally through initSession, must run before startMonitor, because its sources take that
 * context.
 */
package app.sdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.IResponse;

import java.util.ArrayList;
import java.util.List;

import app.sdk.login.SdkFacade;
import app.util2.PrefStore;
import app.util2.RomChecker;
import sdk.core.SdkBootstrap;

public class SdkSession
{
    public SessionCallback sessionCallback;
    public SessionMonitor sessionMonitor;
    public Context ctx;
    public String sessionToken;

    public static void initSession(Application application) {
        // The application context is kept rather than the Application passed in.
        getInstance().setContext(application.getApplicationContext());
        PlatformManager.attachApplication(application);
        SdkFacade.getInstance().initApplication(application);
        // SdkBootstrap.start runs only when RomChecker reports a match.
        if (RomChecker.getInstance().isHuawei())
            SdkBootstrap.start(application);
    }

    public static class SessionHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does once, on the
         * first getInstance call.
         */
        public static SdkSession instance = new SdkSession();
    }


    public static SdkSession getInstance() {
        return SessionHolder.instance;
    }

    /**
     * The callback is disabled before it is dropped, so a reference already obtained through
     * getSessionListener stops answering; deactivating the monitor removes OPlatformCallback as
     * the logout callback.
     */
    public void clearListeners() {
        if (this.sessionCallback != null) {
            this.sessionCallback.disable();
        }
        this.sessionCallback = null;
        if (this.sessionMonitor != null) {
            this.sessionMonitor.setAllActive(false);
        }
        this.sessionMonitor = null;
    }

    public void setContext(Context context) {
        this.ctx = context;
    }

    public void setResponseCallback(IResponse<Void> iResponse)
    {
        // Replaces any earlier callback; the new one starts enabled.
        this.sessionCallback = new SessionCallback(iResponse);
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Context getContext() {
        return this.ctx;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    /**
     * Returns the SessionCallback typed as SessionHandler, or null when none is set.
     */
    public SessionHandler getSessionListener() {
        return this.sessionCallback;
    }

    public void startMonitor() {
        // Each call builds a new monitor over the current context.
        this.sessionMonitor = new SessionMonitor(this);
        this.sessionMonitor.setAllActive(true);
    }

    public static class SessionCallback implements SessionHandler {
        public boolean enabled = true;
        public IResponse<Void> response;
        public SessionCallback(IResponse<Void> iResponse) {
            this.response = iResponse;
        }

        public void disable() {
            this.enabled = false;
        }

        public void onSessionInvalid(Context ctx, SessionListener iOPCallBack) {
            // Answers with code 0 even though the session ended; the message is the localized
            // text, a colon and the reporting source's name, e.g. name "OPlatform" gives
            // "<text>:OPlatform" and a null name gives "<text>:".
            if ((this.enabled) && (this.response != null)) {
              String str = StringResolver.getString(ctx, "bd_game_session_invalid");
              String name = iOPCallBack.getName();
              if (name == null)
                  name = "";
              str = str + ":" + name;
              // Sets a stored preference flag before the game is answered.
              PrefStore.setAlEnabled(ctx, Boolean.valueOf(true));
              this.response.onResponse(0, str, null);
            }
        }
    }

    public static class SessionMonitor implements SessionHandler {
        public SdkSession session;
        public List<SessionListener> listeners = new ArrayList<>(2);
        public Handler handler = new Handler(Looper.getMainLooper());
        public long lastCheckTime;

        public SessionMonitor(SdkSession sdkSession)
        {
            this.session = sdkSession;
            SessionListener pListener1 = new SessionStore.SessionStoreListener(sdkSession.getContext(), this);
            this.listeners.add(pListener1);

            SessionListener pListener2 = new PlatformManager.OPlatformCallback(sdkSession.getContext(), this);
            this.listeners.add(pListener2);

            // Starts three seconds in the past so the first invalidation passes the three-second
            // check in MonitorTask.
            this.lastCheckTime = (SystemClock.elapsedRealtime() - 3000L);
        }

        public void onSessionInvalid(Context ctx,  SessionListener listener) {
            // Posting to the main looper runs every task on one thread, so lastCheckTime is read
            // and written only there.
            MonitorTask task = new MonitorTask( listener);
            this.handler.post(task);
        }

        public void setAllActive(boolean paramBoolean) {
            for (int i = 0; i < this.listeners.size(); i++)
                ((SessionListener)this.listeners.get(i)).setActive(paramBoolean);
        }

        public class MonitorTask
          implements Runnable
        {
            public SessionListener listener;

            public MonitorTask(SessionListener iOPCallBack)
            {
                this.listener = iOPCallBack;
            }

            public void run()
            {
                long l = SystemClock.elapsedRealtime();
                // Ignore invalidations that arrive within three seconds of the last one
                if (l - SessionMonitor.this.lastCheckTime < 3000L)
                    return;
                // Stored before the work below, so any other report handled within the next three
                // seconds is ignored.
                SessionMonitor.this.lastCheckTime = l;
                for (int i = 0; i < SessionMonitor.this.listeners.size(); i++) {
                    SessionListener cb = (SessionListener)SessionMonitor.this.listeners.get(i);
                    // The source that reported is left open and the other is closed; e.g. a report
                    // from the SessionStore listener makes OPlatformCallback destroy the facade.
                    if (cb != this.listener) {
                        cb.onClose();
                    }
                }
                Intent intent = new Intent();
                intent.setAction("com.baidu.platform.close");

                session.getContext().sendBroadcast(intent);
                SessionStore.setSessionActive(session.getContext(), false);
                // Null when no response callback was set, or after clearListeners.
                SessionHandler callback = session.getSessionListener();
                if (callback != null)
                    callback.onSessionInvalid(session.getContext(), this.listener);
            }
        }
    }
}
