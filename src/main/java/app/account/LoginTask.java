/*
 * Holds a listener back until the SDK session exists. If ProtocolContext has no session, start
 * moves to the SDK executor and runs an init request with retries, then a guest session request.
 * Only when both succeed does it call the listener's postFinish and then postStart. If a session
 * is already present, it calls postPrepare and then postStart on the caller's thread. Failures
 * reach the listener through postError. cancel sets a flag, checked after every request, and also
 * cancels the current dispatcher and the listener.
 */
package app.account;

import lib.base.util.text.EmptyCheck;

import app.login.GuestLoginRequest2;
import app.sdk.request.BaseRequest;
import app.sdk.request.InitRequest;
import app.sdk.request.ProtocolContext;
import app.sdk.request.RequestDispatcher;

import android.content.Context;

/**
 * Makes sure the SDK session is initialized before notifying the listener.
 */

public class LoginTask implements Cancelable{

    /**
     * Dispatcher for the request in flight. obtainRequest replaces it on every attempt, and cancel
     * reads it under the same lock.
     */
    public RequestDispatcher currentRequest;
    public boolean cancelled = false;
    public Context context;
    public AsyncTaskBase listener;

    public LoginTask(Context context, AsyncTaskBase listener) {
        this.context = context;
        this.listener = listener;
    }


    public void start() {
        if (ProtocolContext.getInstance().isSessionEmpty()) {
            RequestDispatcher.getSdkExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    if (wasCancelled(LoginTask.this)) return;
                    // The session is checked again on the executor because it may have been filled
                    // while this task waited in the queue. In that case setup is skipped and only
                    // postStart runs.
                    if (ProtocolContext.getInstance().isSessionEmpty()) {
                        if (!tryLoginOf(LoginTask.this)) {
                            return;
                        }

                        if (!checkSessionOf(LoginTask.this)) {
                            return;
                        }
                        notifyLogoutOf(LoginTask.this);
                    }
                    notifyLoginOf(LoginTask.this);
                }
            });
        } else {
            notifyRelogin();
            notifyLogin();
        }
    }


    public final void notifyError(int code, String message) {
        listener.postError(code, message);
    }

    public final void notifyLogin() {
        listener.postStart();
    }
    public final void notifyLogout() {
        listener.postFinish();
    }
    public final void notifyRelogin() {
        listener.postPrepare();
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        // The field is copied locally before the null check. Cancelling the listener too means a
        // cancel during setup also reaches the wrapped task.
        RequestDispatcher r = currentRequest;
        if (r != null) {
            r.cancel();
        }
        Cancelable st = listener;
        if (st != null) {
            st.cancel();
        }
    }

    public static boolean wasCancelled(LoginTask loginTask) {
        return loginTask.isCancelled();
    }

    public static boolean tryLoginOf(LoginTask loginTask) {
        return loginTask.tryLogin();
    }

    public static boolean checkSessionOf(LoginTask loginTask) {
        return loginTask.checkSession();
    }

    public static void notifyLogoutOf(LoginTask loginTask) {
        loginTask.notifyLogout();
    }

    public static void notifyLoginOf(LoginTask loginTask) {
        loginTask.notifyLogin();
    }


    public final boolean tryLogin() {
        // Without an app key no init is attempted. The method returns false without calling
        // postError, so the listener hears nothing.
        if (EmptyCheck.isEmpty(ProtocolContext.getInstance().getAppKey())) {
            return false;
        }

        int tries = 0;
        boolean done = true;
        boolean redirected = false;
        // Attempts stop on code 0, on a failure whose getDone() is false, or after the fourth
        // failure. The first three retryable failures raise tries to 1, 2 and 3; the fourth makes
        // it 4, which exceeds 3 and reports the error. Each attempt passes on the redirected flag
        // read from the previous one.
        while (done && tries <= 3) {
            final RequestDispatcher dispatcher = obtainRequest();
            InitRequest request = InitRequest.create(context, redirected);
            dispatcher.executeRequest(request, null);
            // Checked right after the request so that a cancel during it suppresses both retries
            // and error reporting.
            if (isCancelled()) {
                return false;
            }

            redirected = request.getRedirected();
            int code = request.getResultCode();
            if (code == 0) {
                done = false;
                break;
            }

            done = request.getDone();
            if (!done || ++tries > 3) {
                String message = request.getResultDesc();
                notifyError(code, message);
                return false;
            }
        }
        return true;
    }

    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    public final boolean checkSession() {
        // A single guest session request with no retry. Any nonzero code goes to postError and
        // ends the start sequence.
        final RequestDispatcher dispatcher = obtainRequest();
        BaseRequest request = GuestLoginRequest2.create(context);
        dispatcher.executeRequest(request, null);
        if (isCancelled()) {
            return false;
        }
        int code = request.getResultCode();
        if (code == 0) {
            return true;
        }
        notifyError(code, request.getResultDesc());
        return false;
    }

    public final synchronized RequestDispatcher obtainRequest() {
        currentRequest = RequestDispatcher.create();
        return currentRequest;
    }

}
