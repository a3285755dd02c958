/*
 * Stand-in for the game platform's server (the "game call", "cash call" and "user action"
 * addresses of app.sdk.request.UrlConfig). It is not the real service: it listens on 127.0.0.1
 * on a free port, reads the binary packets that app.sdk.request.BaseRequest builds and answers
 * each action, through the handler registered for it, with data computed from the request.
 *
 * Packet (request, as BaseRequest.buildHeader/buildPacket write it): a 64-byte header -
 * session id 0-31 (ASCII, zeros before init), version 32-33, encrypt type 34 (0 plain, 1 gzip,
 * 4 the session's AES key), action 35-36, checksum offset 37, checksum 38-41 (four characters
 * of ByteStringCodec.encode(body) from that offset), app id 42-49 - then the encoded JSON body.
 * Answer (as BaseRequest.handleResponse reads it): base64 of a 32-byte header - encrypt type at 0,
 * header code 3-6 (0, or an error such as 2 = session invalid), checksum offset 7, checksum
 * 8-11 - then the JSON body encoded the same way. The body holds "ResultCode" (0 = success),
 * "Result" (its text) and the action's data.
 *
 * How an area adds its actions: write one file per area in this package (LoginActions.java,
 * PayActions.java, OpsActions.java; CoreActions.java holds init, config, error descriptions and
 * heartbeat) with a method
 *     public static void register() {
 *         PlatformServer.register(0x2E, new PlatformServer.Handler() {
 *             public JSONObject answer(PlatformServer.Request request) throws Exception {
 *                 JSONObject answer = new JSONObject();     // ResultCode 0 is added if absent
 *                 answer.put("Uid", request.data.optString("..."));
 *                 return answer;                            // or PlatformServer.fail(code, text)
 *             }
 *         });
 *     }
 * start() calls register() of each of those classes that exists. request.session is the
 * client's session (null before init): its state map keeps what an area must remember between
 * calls (the logged-in user, a balance, a sent code). Other, non-packet addresses (web pages,
 * downloads) go through registerPath.
 *
 * How a test starts it and points the SDK at it (every test that brings MainActivity up must, or the
 * SDK's init goes to the real host; com.baidu.gamesdk.GameStart.start() in the tests does both):
 *     PlatformServer server = PlatformServer.start();   // once per process; it also sets
 *                                                       // UrlConfig.serverBase and resetUrls()
 *     ... drive the program ...;  server.await(0x0F, 5000) returns the first request of that
 * action received since the last clear(), or null. For a run, the system property
 * bdgame.server (e.g. -Dbdgame.server=http://127.0.0.1:PORT) points UrlConfig at a running one.
 *
 * It brings its inner cashier's API stand-in (stubs.poly.PolyApiServer) along, as the server that
 * has the inner cashier switched on: start() points the setting poly.api.host at it, and the
 * merchant key the pay actions hand out is the one it checks each form against.
 */
package stubs.platform;

import app.sdk.request.UrlConfig;
import com.baidu.poly3.http.api.ApiUrlUtil;
import app.net.crypto.AesCipher;
import app.net.crypto.ByteStringCodec;
import app.net.crypto.ByteUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import stubs.poly.PolyApiServer;

public final class PlatformServer {

    /** Answers one action. */
    public interface Handler {
        JSONObject answer(Request request) throws Exception;
    }

    /** A client's session, made by the init action. */
    public static final class Session {
        public final String id;
        public final byte[] key;
        public final long appId;
        public final String appKey;
        /** What the areas remember for this client, by their own keys. */
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        Session(String id, byte[] key, long appId, String appKey) {
            this.id = id;
            this.key = key;
            this.appId = appId;
            this.appKey = appKey;
        }
    }

    /** One decoded request. */
    public static final class Request {
        public final String path;
        public final short action;
        public final int encryptType;
        public final long appId;
        public final String sessionId;
        /** The client's session, or null when the packet names none this server knows. */
        public final Session session;
        /** The JSON body (empty when the packet has none). */
        public final JSONObject data;
        /** The HTTP headers BaseRequest.addHeaders sent (ChannelID, SDKVersion, ...). */
        public final Map<String, String> headers;

        Request(String path, short action, int encryptType, long appId, String sessionId,
                Session session, JSONObject data, Map<String, String> headers) {
            this.path = path;
            this.action = action;
            this.encryptType = encryptType;
            this.appId = appId;
            this.sessionId = sessionId;
            this.session = session;
            this.data = data;
            this.headers = headers;
        }
    }

    /** Header codes of an answer without body. */
    public static final int CODE_SESSION_INVALID = 2;
    public static final int CODE_BAD_PACKET = 3;
    public static final int CODE_UNKNOWN_ACTION = 4;

    public static final String[] AREAS = {"CoreActions", "LoginActions", "PayActions", "OpsActions"};

    private static final Map<Short, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static PlatformServer instance;

    private final HttpServer http;
    private final KeyPair rsaKeys;
    private final List<Request> received = new ArrayList<>();
    private final PolyApiServer cashierApi;
    /** The merchant key of the inner cashier, handed out with the pay channels. */
    public final String merchantKey = "appkey-" + randomHex(8);

    public static void register(int action, Handler handler) {
        handlers.put((short) action, handler);
    }

    /** Serves a non-packet address (a page, a download) of the stand-in; it replaces an earlier one. */
    public static void registerPath(String path, HttpHandler handler) {
        PlatformServer server = start();
        try {
            server.http.removeContext(path);
        } catch (IllegalArgumentException none) {
            // first handler of that path
        }
        server.http.createContext(path, handler);
    }

    /**
     * Starts the server once per process, registers each area's actions and points UrlConfig (and
     * poly.api.host, at its cashier API) at it; later calls return the running one and point them
     * at it again.
     */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (Exception e) {
                throw new IllegalStateException("platform stand-in did not start", e);
            }
            for (String area : AREAS) {
                try {
                    Class.forName(PlatformServer.class.getPackage().getName() + "." + area)
                            .getMethod("register").invoke(null);
                } catch (ClassNotFoundException absent) {
                    // that area has no actions yet
                } catch (Exception e) {
                    throw new IllegalStateException(area, e);
                }
            }
        }
        UrlConfig.serverBase = instance.baseUrl();
        UrlConfig.resetUrls();
        System.setProperty(ApiUrlUtil.HOST_PROPERTY, instance.cashierApi.url());
        return instance;
    }

    /** The running server, for the actions' answers: unlike start(), it points no setting at it again. */
    static synchronized PlatformServer running() {
        return instance;
    }

    private PlatformServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        cashierApi = new PolyApiServer();
        cashierApi.setAppKey(merchantKey);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The inner cashier's API stand-in that goes with this server. */
    public PolyApiServer cashierApi() {
        return cashierApi;
    }

    /** The key pair the init action uses for the "Sign" field. */
    public KeyPair rsaKeys() {
        return rsaKeys;
    }

    public static Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    static Session newSession(byte[] key, long appId, String appKey) {
        String id;
        do {
            id = randomHex(32);
        } while (sessions.containsKey(id));
        Session session = new Session(id, key, appId, appKey);
        sessions.put(id, session);
        return session;
    }

    public static void dropSession(String id) {
        sessions.remove(id);
    }

    public static String randomHex(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    public static JSONObject fail(int resultCode, String result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ResultCode", String.valueOf(resultCode));
            answer.put("Result", result);
        } catch (Exception ignored) {
        }
        return answer;
    }

    /** Forgets the requests received so far. */
    public synchronized void clear() {
        received.clear();
    }

    /** The first request of the action received since clear(), waiting up to timeoutMs for it. */
    public synchronized Request await(int action, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Request r : received) {
                if (r.action == (short) action) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** The requests of the action received since clear(). */
    public synchronized List<Request> requests(int action) {
        List<Request> found = new ArrayList<>();
        for (Request r : received) {
            if (r.action == (short) action) {
                found.add(r);
            }
        }
        return found;
    }

    private synchronized void record(Request request) {
        received.add(request);
        notifyAll();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] packet = readAll(exchange.getRequestBody());
        byte[] answer;
        try {
            answer = answer(exchange, packet);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        answer = Base64.getEncoder().encode(answer);
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream os = exchange.getResponseBody();
        os.write(answer);
        os.close();
    }

    private byte[] answer(HttpExchange exchange, byte[] packet) throws Exception {
        if (packet.length < 64) {
            return encodeAnswer(0, null, CODE_BAD_PACKET, null);
        }
        String sessionId = new String(packet, 0, 32, StandardCharsets.US_ASCII);
        Session session = packet[0] == 0 ? null : sessions.get(sessionId);
        int et = packet[34];
        short action = (short) readNumber(packet, 35, 2);
        long appId = readNumber(packet, 42, 8);
        byte[] body = new byte[packet.length - 64];
        System.arraycopy(packet, 64, body, 0, body.length);
        JSONObject data = new JSONObject();
        if (body.length > 0) {
            String encoded = ByteStringCodec.encode(body);
            int off = packet[37];
            String sum = new String(packet, 38, 4, StandardCharsets.UTF_8);
            if (encoded == null || off < 0 || off + 4 > encoded.length()
                    || !encoded.substring(off, off + 4).equalsIgnoreCase(sum)) {
                return encodeAnswer(0, null, CODE_BAD_PACKET, null);
            }
            if (et == 4 && session == null) {
                return encodeAnswer(0, null, CODE_SESSION_INVALID, null);
            }
            byte[] plain = decodeBody(et, session == null ? null : session.key, body);
            if (plain == null) {
                return encodeAnswer(0, null, CODE_BAD_PACKET, null);
            }
            data = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } else if (et == 4 && session == null) {
            return encodeAnswer(0, null, CODE_SESSION_INVALID, null);
        }
        Map<String, String> headers = new ConcurrentHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey(), h.getValue().get(0));
        }
        Request request = new Request(exchange.getRequestURI().getPath(), action, et, appId,
                sessionId, session, data, headers);
        record(request);
        Handler handler = handlers.get(action);
        if (handler == null) {
            return encodeAnswer(0, null, CODE_UNKNOWN_ACTION, null);
        }
        JSONObject root = handler.answer(request);
        if (!root.has("ResultCode")) {
            root.put("ResultCode", "0");
        }
        // An init answer opens the session it names; later answers use the session's key.
        Session keyed = session != null ? session : sessions.get(root.optString("SessionId", ""));
        return encodeAnswer(et, keyed == null ? null : keyed.key, 0, root);
    }

    /**
     * The answer before base64, as BaseRequest.handleResponse reads it: the 32-byte header (encrypt
     * type, header code, checksum) and the JSON body encoded by the encrypt type.
     */
    public static byte[] encodeAnswer(int et, byte[] key, int code, JSONObject root) throws Exception {
        byte[] header = new byte[32];
        header[0] = (byte) et;
        // ByteUtil.toInt reads these four bytes low byte first, as ByteUtil.toBytes writes them.
        System.arraycopy(ByteUtil.toBytes((long) code), 0, header, 3, 4);
        if (root == null) {
            return header;
        }
        byte[] plain = root.toString().getBytes(StandardCharsets.UTF_8);
        byte[] body;
        switch (et) {
            case 1:
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bos);
                gz.write(plain);
                gz.close();
                body = bos.toByteArray();
                break;
            case 4:
                // The client reads a session-key body with AesCipher.decrypt (BaseRequest.decryptByType).
                body = AesCipher.encrypt(key, plain);
                break;
            default:
                body = plain;
        }
        String encoded = ByteStringCodec.encode(body);
        int off = new SecureRandom().nextInt(29);
        header[7] = (byte) off;
        System.arraycopy(encoded.substring(off, off + 4).getBytes(StandardCharsets.UTF_8), 0, header, 8, 4);
        byte[] answer = new byte[32 + body.length];
        System.arraycopy(header, 0, answer, 0, 32);
        System.arraycopy(body, 0, answer, 32, body.length);
        return answer;
    }

    /** A request body back to its JSON text; null when it does not decode. */
    static byte[] decodeBody(int et, byte[] key, byte[] body) {
        try {
            switch (et) {
                case 0:
                    return body;
                case 1:
                    return readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                case 4:
                    // The client writes a session-key body with AesCipher.encrypt (BaseRequest.encodeByType).
                    return AesCipher.decrypt(key, body);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A number written by ByteUtil.toBytes (low byte first). */
    static long readNumber(byte[] data, int off, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (data[off + i] & 0xFF);
        }
        return value;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
