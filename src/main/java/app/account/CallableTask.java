/*
 * Turns a Callable's outcome into one ICallback call. A non-null result gives code 0, the message
 * "ok" and the value; a null result or an exception gives Integer.MIN_VALUE.
 */
package app.account;

import app.sdk.request.RequestDispatcher;

import com.baidu.platformsdk.ICallback;

import java.util.concurrent.Callable;

/**
 * Runs a callable on a pooled thread and reports its result to the callback.
 *
 * @param <T> result type
 */

public class CallableTask<T> {
    public Callable<T> task;
    public ICallback<T> callback;

    public CallableTask(Callable<T> task, ICallback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public static void runTask(CallableTask st) {
        st.execute();
    }

    public void submit() {
        RequestDispatcher.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                runTask(CallableTask.this);
            }
        });
    }

    public final void execute() {
        try {
            T result;
            try {
                result = task.call();
            } catch (Exception callEx) {
                if (null != callback) {
                    callback.onCallback(Integer.MIN_VALUE, callEx.getMessage(), null);
                }
                throw callEx;
            }
            if (null == callback) {
                return ;
            }
            if (result == null) {
                // A null result counts as failure with no message, so a Callable<Void> is always
                // reported this way.
                callback.onCallback(Integer.MIN_VALUE, null, null);
            } else {
                callback.onCallback(0, "ok", result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
