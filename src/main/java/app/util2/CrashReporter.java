/*
 * Sends a crash report before passing an uncaught exception on. init stores the context and the
 * previous default handler, then installs the shared instance. uncaughtException restores that
 * handler and, when the gating checks pass, builds a JSON payload with collectCrashInfo. It sends
 * the payload with RequestDispatcher only if isRecentlyReported, which reads a stored timestamp,
 * allows it. The crash then goes to the previous handler, or the process is killed when there is
 * none.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StrictMode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.platform.SdkSession;
import app.util.PrefsStore;
import app.sdk.login.AccountInfo;
import app.sdk.login.SdkFacade;
import app.sdk.request.RequestDispatcher;
import app.sdk.request.UrlConfig;
import app.tracking.TagListRequest;
import app.tracking.TagRecord;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance = new CrashReporter();
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public static CrashReporter getInstance() {
        return instance;
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            debuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Every declared field of Build is read by reflection as a static value; if reading a field or
     * its toString fails, the error is logged and the loop moves on. The throwable and each cause
     * in its chain are printed in turn into one string. When that string is longer than 10000
     * characters, it is cut to its first 9999.
     */
    public final JSONObject collectCrashInfo(Throwable ex) {
        JSONObject crashInfo = new JSONObject();
        StringBuffer device = new StringBuffer();
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                device.append(field.getName()).append("=")
                        .append(field.get(null).toString()).append("\n");
                Logger2.log("NimbusKit", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger2.log("NimbusKit", "an error occured when collect crash info");
            }
        }
        Throwable cause = ex;
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        while (cause != null);
        printWriter.close();
        String result = info.toString();
        if (null != result && result.length() > 10000) {
            //限制一下上传的文件大小
            result = result.substring(0, 10000 - 1);
        }

        try {
            crashInfo.put("Device", device.toString());
            crashInfo.put("Log", result);
        } catch (JSONException ex2) {
            Logger2.log("NimbusKit", "an error occured when put crash info into json.");
        }
        return crashInfo;
    }

    /**
     * If this instance is already the default handler, the stored previous handler is cleared
     * instead, so uncaughtException does not delegate to itself.
     */
    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else {
            defaultHandler = null;
        }
    }

    /**
     * Allows at most one report per 8000 ms, counted from the last report that went through. With
     * a stored 100000 and now 105000, the gap of 5000 is below 8000, so it returns true and leaves
     * the stored time alone. At 110000 the gap is 10000, so the new time is stored and false is
     * returned.
     */
    public final boolean isRecentlyReported(Throwable ex) {
        Long last = PrefsStore.getInstance(context).getLong("lastCrashReport");
        // With no stored time this records the current time and returns false.
        if (last == null) {
            PrefsStore.getInstance(context).putLong("lastCrashReport",
                    System.currentTimeMillis());
            return false;
        }
        if ((System.currentTimeMillis() - last) < 8 * 1000) {
            return true;
        } else {
            PrefsStore.getInstance(context).putLong("lastCrashReport",
                    System.currentTimeMillis());
            return false;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Restoring the previous handler first means a further uncaught throwable during
            // reporting goes to that handler instead of back into this method.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                // Permits every thread-policy operation on the crashing thread, so a policy that
                // forbids disk or network work there cannot stop the reporting path.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // 线上环境且非debug包时上报崩溃日志，8秒内不重复上报
            try {
                // Reports only for the online domain, a non-debuggable build and a channel other
                // than the one excluded here. Any throwable from these checks or from the request
                // is logged and swallowed, so the delegation below still runs.
                if (UrlConfig.domain == AccountInfo.DomainType.DOMAIN_ONLINE && !isDebuggable(SdkSession.getInstance().getContext()) && !SdkFacade.getInstance().getChannel(SdkSession.getInstance().getContext()).equals("60000")) {
                    if (!isRecentlyReported(ex)) {
                        List<TagRecord> forms = new ArrayList<TagRecord>();
                        forms.add(TagRecord.create(54).setExtras(collectCrashInfo(ex)));
                        RequestDispatcher.create().performRequest(TagListRequest.create(context, 0, forms), null);
                    }
                }
            } catch (Throwable reportError) {
                Logger2.log("NimbusKit", "an error occured when report crash info");
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                // With no handler to delegate to, the process ends itself.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        } catch (StackOverflowError e) {
            defaultHandler = null;
            e.printStackTrace();
        }
    }
}
