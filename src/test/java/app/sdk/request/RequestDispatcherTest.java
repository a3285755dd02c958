/*
 * Tests the packet rules of RequestDispatcher against PlatformServer, the local test server. setUp
 * starts the server, clears what it recorded and initializes ProtocolContext with an app key that
 * the server later reports back. tearDown resets the URLs because answerWith points the game URL
 * at a custom path. execute runs the blocking executeRequest on its own thread and joins for up to
 * 30 s, returning the callback's data; result codes are read from the request object afterwards.
 * The custom handlers send Base64 bodies built by the server's encodeAnswer, or a broken answer,
 * to reach each error path.
 */
package app.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import account.login.LoginManager;
import app.sdk.login.ResultListener;
import stubs.platform.PlatformServer;

/**
 * The packet rules every platform request rests on, against the platform stand-in: the init
 * handshake and the session-key encoding both ways, a gzip answer, a checksum that does not
 * match, an HTTP error, a header error code and a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        // Drops packets recorded earlier, so await only sees this test's packets.
        server.clear();
        context = RuntimeEnvironment.getApplication();
        ProtocolContext.getInstance().init(context, 7, "test-app-key", LoginManager.getInstance());
    }

    @After
    public void tearDown() {
        UrlConfig.resetUrls();
    }

    /** Runs the blocking request off the main thread, as the dispatcher demands; returns its data. */
    private static <T> T execute(final BaseRequest<T> request) throws Exception {
        // The callback runs on the worker thread; the AtomicReference hands its data safely back
        // to the test thread.
        final AtomicReference<T> data = new AtomicReference<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher.create().executeRequest(request, new ICallback<T>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, T result) {
                        data.set(result);
                    }
                });
            }
        });
        thread.start();
        // The join has a 30 s cap; if the request is still running then, the data read next is
        // still null.
        thread.join(30000);
        return data.get();
    }

    private static boolean openSession(final Context context) throws Exception {
        // A one-element array lets the inner class write a value the enclosing method can read.
        final boolean[] opened = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // requestWithRetry blocks until the init handshake ends and returns whether a
                // session was opened.
                opened[0] = RequestDispatcher.requestWithRetry(context, RequestDispatcher.emptyCallback);
            }
        });
        thread.start();
        thread.join(30000);
        return opened[0];
    }

    /** Points the game URL at a path of the stand-in that answers with the given handler. */
    private void answerWith(String path, HttpHandler handler) {
        PlatformServer.registerPath(path, handler);
        // Only gameCallUrl is redirected, and tearDown resets it, so other tests use the normal
        // URLs.
        UrlConfig.gameCallUrl = server.baseUrl() + path;
    }

    private static void send(HttpExchange exchange, byte[] answer) throws IOException {
        // The dispatcher reads the body as Base64 of the packet, so the raw packet is encoded
        // first and the length header gives the encoded size.
        byte[] body = Base64.getEncoder().encode(answer);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static JSONObject errorDescAnswer() throws Exception {
        // A successful answer whose ErrorDescList maps "5" to "five"; the tests look for that
        // entry after decoding.
        return new JSONObject("{\"ResultCode\":\"0\",\"ErrorDescList\":{\"5\":\"five\"}}");
    }

    @Test
    public void initOpensSessionAndSessionKeyPacketsRoundTrip() throws Exception {
        // The built-in public key is not the stand-in's: the first init is answered 1002 with the
        // stand-in's key, and the retry opens the session.
        assertTrue(openSession(context));
        Session session = ProtocolContext.getInstance().getSession();
        PlatformServer.Session opened = PlatformServer.session(new String(session.getSessionId(), "utf-8"));
        assertNotNull(opened);
        assertEquals("test-app-key", opened.appKey);

        // The token request is sealed with the new session's key; the server can read the token
        // only if both sides derived the same key.
        AccessTokenRequest heartbeat = AccessTokenRequest.create(context, "token-1");
        execute(heartbeat);
        assertEquals(0, heartbeat.getResultCode());
        // The token read from the server's recorded packet matches what was sent, which shows the
        // encoding works client to server, while execute's success shows it works back.
        assertEquals("token-1", server.await(0x0F, 0).data.getString("AccessToken"));
    }

    @Test
    public void gzipAnswerIsDecoded() throws Exception {
        answerWith("/gzip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // The answer comes from the server's own encoder, so finding "five" in the
                    // decoded list shows the client reverses that encoding.
                    send(exchange, PlatformServer.encodeAnswer(1, null, 0, errorDescAnswer()));
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        JSONObject list = execute(ErrorDescRequest.createErrorDescRequest(context));
        assertEquals("five", list.getString("5"));
    }

    @Test
    public void checksumMismatchIsDataError() throws Exception {
        answerWith("/tampered", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] answer = PlatformServer.encodeAnswer(0, null, 0, errorDescAnswer());
                    // Choosing between 'x' and 'y' guarantees the byte changes whatever its value
                    // was, so the packet no longer matches its checksum.
                    answer[8] = (byte) (answer[8] == 'x' ? 'y' : 'x');
                    send(exchange, answer);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        ErrorDescRequest request = ErrorDescRequest.createErrorDescRequest(context);
        execute(request);
        // -2 is the data-error code the dispatcher gives a packet that fails its check.
        assertEquals(-2, request.getResultCode());
    }

    @Test
    public void httpErrorIsNetError() throws Exception {
        answerWith("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // 503 with length -1 sends an error status with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        ErrorDescRequest request = ErrorDescRequest.createErrorDescRequest(context);
        execute(request);
        // An HTTP error status ends as -1, the network-error code, not as a data error.
        assertEquals(-1, request.getResultCode());
    }

    @Test
    public void unknownSessionIsDropped() throws Exception {
        // The session id is unknown to the server, so a request under it should be refused.
        Session stale = new Session();
        stale.setSessionId("0123456789abcdef0123456789abcdef".getBytes("utf-8"));
        stale.setKey(new byte[16]);
        ProtocolContext.getInstance().setSession(stale);
        AccessTokenRequest request = AccessTokenRequest.create(context, "token-2");
        execute(request);
        assertEquals(PlatformServer.CODE_SESSION_INVALID, request.getResultCode());
        // After that refusal the dispatcher clears the session rather than keeping the dead one.
        assertTrue(ProtocolContext.getInstance().isSessionEmpty());
    }

    @Test
    public void timeoutIsNetErrorAndReported() throws Exception {
        answerWith("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // The handler stays silent for 25 s; the request must time out before
                    // execute's 30 s join ends for its result code to be set.
                    Thread.sleep(25000);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            }
        });
        final int[] reported = new int[1];
        LoginManager.getInstance().setErrorListener(new ResultListener() {
            @Override
            public void onResult(int action, String url) {
                // The error listener records the action code the dispatcher reports for the failed
                // request.
                reported[0] = action;
            }
        });
        ErrorDescRequest request = ErrorDescRequest.createErrorDescRequest(context);
        execute(request);
        assertEquals(-1, request.getResultCode());
        // The timeout is reported to the error listener as well as returned as -1.
        assertEquals(14, reported[0]);
    }
}
