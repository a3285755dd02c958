/*
 * Sends BaseRequest objects to the server as blocking HTTP POSTs and reports each result through
 * an ICallback. request, called on the main thread, hands the request to the cached pool via
 * submitAsync, or, for encrypt type 4 with no session yet, queues it on the single-thread SDK
 * executor, which first runs init with retries and a GuestLoginRequest2 request. executeRequest
 * must run off the main thread: it writes the body, buffers the whole answer, lets the request
 * parse it and notifies the callback. performRequest repeats that work without the thread check or
 * cancellation.
 */
package app.sdk.request;

import app.sdk.login.MainThreadCallback;
import account.login.LoginManager;
import app.login.GuestLoginRequest2;
import app.account.Cancelable;
import app.util2.ExecutorFactory;
import app.util2.HttpConnections;
import app.util2.Logger2;

import lib.base.util.text.EmptyCheck;

import android.content.Context;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求调用类
 *
 * @see BaseRequest
 */
public class RequestDispatcher implements Cancelable {

    /**
     * Set by cancel; executeRequest reads it before writing the body and after reading the answer,
     * and then calls cancelRequest instead of parsing.
     */
    public boolean cancelled = false;

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * 重试初始化请求
     */
    public static <T> boolean requestWithRetry(Context context, ICallback<T> callback) {
        ProtocolContext protocolContext = ProtocolContext.getInstance();
        if (EmptyCheck.isEmpty(protocolContext.getAppKey())) {
            // Without an app key it returns false and does not call the callback.
            return false;
        }
        RequestDispatcher dispatcher;
        InitRequest initRequest;
        int tryCount = 0;
        boolean done = true;
        boolean redirected = false;
        // Each pass runs InitRequest synchronously and carries its redirected flag into the next
        // one. A failure whose getDone is false stops at once; otherwise tryCount climbs to 1, 2,
        // 3 and the fourth failure makes it 4, above 3, so at most four attempts run before the
        // error goes to the callback.
        while (done && tryCount <= 3) {
            dispatcher = RequestDispatcher.getInstance();
            initRequest = InitRequest.create(context, redirected);
            dispatcher.executeRequest(initRequest, null);
            redirected = initRequest.getRedirected();
            int errorCode = initRequest.getResultCode();
            if (errorCode == 0) {
                done = false;
            } else {
                done = initRequest.getDone();
                if (!done || ++tryCount > 3) {
                    callback.onCallback(errorCode, initRequest.getResultDesc(), null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether a session can be opened now: no session yet, an app key set and the network up. The
     * callback hears why not.
     */
    public static <T> boolean canRequest(Context context, ICallback<T> callback) {
        ProtocolContext protocolContext = ProtocolContext.getInstance();
        // A missing app key and a missing network both report -1 with the same text. With both
        // present, an existing session returns false without any callback.
        if (EmptyCheck.isEmpty(protocolContext.getAppKey()) || !HttpConnections.isNetworkAvailable(context)) {
            callback.onCallback(-1, "Net not connected.", null);
            return false;
        }
        return protocolContext.isSessionEmpty();
    }

    /**
     * 执行同步的请求
     */
    public static <T> boolean requestOnce(Context context, ICallback<T> callback) {
        RequestDispatcher dispatcher = RequestDispatcher.getInstance();
        // Used after requestWithRetry succeeds; a non-zero result code is passed to the callback
        // with the request's description, and the caller then stops.
        BaseRequest request = GuestLoginRequest2.create(context);
        // The request is executed once and its result is checked.
        dispatcher.executeRequest(request, null);
        int code = request.getResultCode();
        if (code == 0) {
            return true;
        }
        callback.onCallback(code, request.getResultDesc(), null);
        return false;
    }

    public static void dispatchOn(RequestDispatcher dispatcher, final BaseRequest request, final ICallback callback) {
        // Lets the Runnable in request dispatch through the outer dispatcher, so that dispatcher's
        // cancelled flag still applies.
        dispatcher.submitAsync(request, callback);
    }

    public static RequestDispatcher create() {
        // Each call makes a new dispatcher with its own cancelled flag.
        return new RequestDispatcher();
    }

    public static synchronized RequestDispatcher getInstance() {
        // Synchronized but still returns a fresh object on every call, not a shared one.
        return create();
    }

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    /**
     * 使用workpool异步执行长耗时的请求操作
     */
    public static ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * 获取在请求前先完成初始化和登录的线程池
     */
    public static ExecutorService getSdkExecutor() {
        return sdkExecutor;
    }

    /**
     * One thread, so session-gated requests queued by request run strictly one after another.
     */
    public static ExecutorService sdkExecutor = ExecutorFactory.newSingleThreadExecutor();

    /**
     * 执行请求
     */
    @SuppressWarnings("unchecked")
    public <T> void request(final BaseRequest<T> request, final ICallback<T> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Callers must be on the main thread; the blocking work is moved to an executor below.
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
        final ProtocolContext ctx = ProtocolContext.getInstance();
        boolean loginRequest = ctx.isSessionEmpty();
        // Decided once on the caller's thread from the session state at that moment.
        final boolean replaceLogin = request.getEncryptType() == 4 && loginRequest;
        try {
            if (replaceLogin) {
                getSdkExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the executor because an earlier queued task may have
                        // opened the session in the meantime; in that case the request goes out
                        // directly.
                        if (ctx.isSessionEmpty()) {
                            boolean success;
                            // Only init and login failures go to this wrapped callback; the final
                            // request is dispatched with the original callback, which submitAsync
                            // wraps itself.
                            final ICallback mainCallback = MainThreadCallback.wrap(callback);
                            success = requestWithRetry(request.getContext(), mainCallback);
                            if (success) {
                                success = requestOnce(request.getContext(), mainCallback);
                            }
                            if (success) {
                                dispatchOn(RequestDispatcher.this, request, callback);
                            }
                        } else {
                            dispatchOn(RequestDispatcher.this, request, callback);
                        }
                    }
                });
            } else {
                submitAsync(request, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Asks for a collection and logs; the callback is not called on this path.
            System.gc();
            e.printStackTrace();
        }
    }

    public final <T> void submitAsync(final BaseRequest<T> request, ICallback<T> originCallback) {
        // Wrapped before queuing; executeRequest then notifies the wrapped callback from a pool
        // thread, which also satisfies its non-main-thread check.
        final ICallback callback = MainThreadCallback.wrap(originCallback);
        try {
            getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    executeRequest(request, callback);
                }
            });
        } catch (Exception e) {
            // If the pool refuses the task, the error is only printed and the callback never hears
            // of the request.
            e.printStackTrace();
        }
    }

    /**
     * IO操作阻塞,需要在Non-UI线程中调用
     *
     * @see HttpURLConnection
     */
    @SuppressWarnings("unchecked")
    public <T> void executeRequest(BaseRequest<T> request, ICallback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }
        // Attached before any early return, so every path below runs with the callback set.
        request.setCallback(callback);
        Logger2.debug("BaiduPlatformSDK", "REQUEST URL: " + request.resolveUrl() + "  REQUEST ACT: " + request.getAction() + " START");
        if (!HttpConnections.isNetworkAvailable(request.getContext())) {
            Logger2.error("BaiduPlatformSDK", "REQUEST ACT: " + request.getAction() + " Network Not Avaliable");
            // Result codes: -1 for network, HTTP and I/O failures, Integer.MIN_VALUE for encoding
            // errors and other exceptions.
            request.setResult(-1, request.netError("Net not connected."));
            request.notifyCallback(callback);
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.resolveUrl());
            connection = HttpConnections.openConnection(request.getContext(), url);
            connection.setRequestMethod("POST");
            byte[] requestBody = request.buildRequestBody();
            if (requestBody == null) {
                request.setResult(Integer.MIN_VALUE, request.errorMessage("encode error"));
                request.notifyCallback(callback);
                return;
            }
            request.prepareConnection(connection);
            // Checked after the connection is prepared but before any body byte is sent, so a
            // cancel here sends nothing.
            if (cancelled) {
                request.cancelRequest(callback);
                return;
            }
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(requestBody);
            os.flush();
            os.close();
            int responseCode = connection.getResponseCode();
            // Accepts 200 to 299 only: 204 counts as success, while 302 becomes "http 302" with
            // code -1.
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int count;
                InputStream is = connection.getInputStream();
                // Reads in 512-byte chunks until read returns -1, so the whole answer is buffered
                // before parsing.
                while (-1 != (count = is.read(buf))) {
                    baos.write(buf, 0, count);
                }
                byte[] responseBody = baos.toByteArray();
                baos.flush();
                baos.close();
                // A cancel during the transfer drops the answer unparsed.
                if (cancelled) {
                    request.cancelRequest(callback);
                    return;
                }
                request.handleResponse(responseBody);
                // When handling the response showed an error dialog, the callback is not notified
                // here.
                if (!request.errorDialogShown) {
                    request.notifyCallback(callback);
                }
            } else {
                Logger2.error("BaiduPlatformSDK", "REQUEST ACT: " + request.getAction()
                        + " HTTP ERR: " + responseCode);
                request.setResult(-1, request.netError("http %d", responseCode));
                request.notifyCallback(callback);
            }
        } catch (IOException e) {
            Logger2.debug(RequestDispatcher.class.getSimpleName(), e.toString());
            // The callback is notified before the timeout report below, so callers see the failure
            // first.
            fail(request, callback);
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                short action = request.getAction();
                String url = request.resolveUrl();
                // Only timeouts, not other I/O errors, are reported to LoginManager, with the
                // action and URL.
                LoginManager.getInstance().notifyError(action, url);
            }
        } catch (Exception e) {
            Logger2.debug(RequestDispatcher.class.getSimpleName(), e.toString());
            // getMessage may be null, and that null becomes the result text.
            failWith(request, callback, e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, whenever a connection was opened.
            disconnectQuietly(connection);
        }
    }

    public final <T> void fail(BaseRequest<T> request, ICallback<T> callback) {
        request.setResult(-1, request.netError("connect error"));
        request.notifyCallback(callback);
    }

    public final <T> void failWith(BaseRequest<T> request, ICallback<T> callback, String message) {
        request.setResult(Integer.MIN_VALUE, message);
        request.notifyCallback(callback);
    }

    public final void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Same steps as executeRequest without the thread check or cancel checks. On a 2xx answer or
     * an HTTP error it only sets the result and does not notify the callback, so the caller reads
     * getResultCode afterwards; only no network, an encode failure and exceptions notify.
     */
    public <T> void performRequest(BaseRequest<T> request, ICallback<T> callback) {
        Logger2.debug("BaiduPlatformSDK", "REQUEST URL: " + request.resolveUrl() + "  REQUEST ACT: " + request.getAction() + " START");
        if (!HttpConnections.isNetworkAvailable(request.getContext())) {
            Logger2.error("BaiduPlatformSDK", "REQUEST ACT: " + request.getAction() + " Network Not Avaliable");
            request.setResult(-1, request.netError("Net not connected."));
            request.notifyCallback(callback);
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.resolveUrl());
            connection = HttpConnections.openConnection(request.getContext(), url);
            connection.setRequestMethod("POST");
            byte[] requestBody = request.buildRequestBody();
            if (requestBody == null) {
                request.setResult(Integer.MIN_VALUE, request.errorMessage("encode error"));
                request.notifyCallback(callback);
                return;
            }
            request.prepareConnection(connection);
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(requestBody);
            os.flush();
            os.close();
            int responseCode = connection.getResponseCode();
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int count;
                InputStream is = connection.getInputStream();
                while (-1 != (count = is.read(buf))) {
                    baos.write(buf, 0, count);
                }
                byte[] responseBody = baos.toByteArray();
                baos.flush();
                baos.close();
                request.handleResponse(responseBody);
            } else {
                Logger2.error("BaiduPlatformSDK", "REQUEST ACT: " + request.getAction()
                        + " HTTP ERR: " + responseCode);
                request.setResult(-1, request.netError("http %d", responseCode));
            }
        } catch (IOException e) {
            Logger2.debug(RequestDispatcher.class.getSimpleName(), e.toString());
            fail(request, callback);
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                short action = request.getAction();
                String url = request.resolveUrl();
                LoginManager.getInstance().notifyError(action, url);
            }
        } catch (Exception e) {
            Logger2.debug(RequestDispatcher.class.getSimpleName(), e.toString());
            failWith(request, callback, e.getMessage());
            e.printStackTrace();
        } finally {
            disconnectQuietly(connection);
        }
    }

    /**
     * A no-op callback for callers that must pass one but ignore the result.
     */
    public static ICallback emptyCallback = new ICallback<Object>() {
        @Override
        public void onCallback(int resultCode, String message, Object data) {
        }
    };
}
