/*
 * Part of the platform server stand-in (see PlatformServer): the float-window (operate config and
 * operate data, actions 200 and 201), game update (56) and tag list (40) actions, and the
 * operations addresses the SDK calls outside the packet protocol (online-time limit, action
 * statistics, the operate, announce and update-download pages). Each answer is computed from the
 * request's data and what the stand-in holds; a test publishes a game version with publish().
 */
package stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds published offers and uploaded tags, statistics and operate data only in static in-memory
 * collections. So everything lasts only as long as the JVM and is shared by every test in it.
 */
public final class OpsActions {

    public static final int ACT_OPERATE_CONFIG = 200;
    public static final int ACT_OPERATE_DATA = 201;
    public static final int ACT_GAME_UPDATE = 56;
    public static final int ACT_TAG_LIST = 40;

    /** Online-time limit the bubble config hands out and the heartbeat enforces, in seconds. */
    public static volatile int onlineTimeLimit = 900;

    /** Game versions on offer, by package name. */
    public static final Map<String, JSONObject> published = new ConcurrentHashMap<>();

    /** What the SDK uploaded: tags (action 40), action statistics, operate data (201). */
    public static final List<JSONObject> tags = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> actions = new CopyOnWriteArrayList<>();
    public static final List<String> operateData = new CopyOnWriteArrayList<>();

    /** Offers version code versionCode of the package; force makes the update compulsory. */
    public static void publish(String packageName, int versionCode, boolean force) throws Exception {
        byte[] apk = apkBytes(packageName, versionCode);
        JSONObject update = new JSONObject();
        update.put("packageName", packageName);
        update.put("versionCode", String.valueOf(versionCode));
        update.put("versionName", "1." + versionCode);
        update.put("force", force ? "1" : "0");
        update.put("updateDes", "version " + versionCode + " of " + packageName);
        update.put("filesize", String.valueOf(apk.length));
        update.put("md5", md5(apk));
        update.put("isdiff", "0");
        update.put("sname", packageName);
        update.put("downloadUrl", PlatformServer.start().baseUrl() + "/operation/update/"
                + packageName + "-" + versionCode + ".apk");
        published.put(packageName, update);
    }

    public static void register() {
        PlatformServer.register(ACT_OPERATE_CONFIG, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                String token = request.data.optString("AccessToken", "");
                if (token.isEmpty()) {
                    return PlatformServer.fail(40100, "no user");
                }
                String base = PlatformServer.running().baseUrl();
                JSONObject answer = new JSONObject();
                answer.put("OperateUrl", base + "/operation/page?user=" + token);
                // The page layout follows the orientation the game asked for.
                answer.put("Screen_Landscape_Flag", request.data.optInt("Screen_Orient", 0));
                answer.put("AnnounceUrl", base + "/operation/announce?user=" + token);
                JSONArray urls = new JSONArray();
                for (String data : operateData) {
                    urls.put(base + "/operation/page?data=" + data);
                }
                if (urls.length() > 0) {
                    answer.put("MultipleUrls", urls);
                }
                answer.put("UnRead", operateData.size());
                // The same online-time limit ends play through the heartbeat's quitDialog.
                if (request.session != null) {
                    request.session.state.put("OnlineLimit", (long) onlineTimeLimit);
                }
                return answer;
            }
        });
        PlatformServer.register(ACT_OPERATE_DATA, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                operateData.add(request.data.optString("Data"));
                return new JSONObject();
            }
        });
        PlatformServer.register(ACT_GAME_UPDATE, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                JSONObject offer = published.get(request.data.optString("pkgname"));
                JSONObject answer = new JSONObject();
                if (offer == null) {
                    return answer;
                }
                JSONObject update = new JSONObject(offer.toString());
                boolean newer = Integer.parseInt(offer.getString("versionCode"))
                        > request.data.optInt("versioncode", 0);
                update.put("update", newer ? "1" : "0");
                answer.put("game_update", update);
                return answer;
            }
        });
        PlatformServer.register(ACT_TAG_LIST, new PlatformServer.Handler() {
            @Override
            public JSONObject answer(PlatformServer.Request request) throws Exception {
                JSONArray list = request.data.optJSONArray("TAGLIST");
                for (int i = 0; list != null && i < list.length(); i++) {
                    tags.add(list.getJSONObject(i));
                }
                return new JSONObject();
            }
        });
        PlatformServer.registerPath("/operation/bubble/getBubbleConfig", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(PlatformServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject answer = new JSONObject();
                try {
                    if (body.startsWith("accessToken=") && body.length() > "accessToken=".length()
                            && !body.endsWith("=null")) {
                        answer.put("status", 0);
                        answer.put("statusInfo", "success");
                        answer.put("data", new JSONObject().put("onlineTimeLimit", onlineTimeLimit));
                    } else {
                        answer.put("status", 1);
                        answer.put("statusInfo", "no user");
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        });
        PlatformServer.registerPath("/operation/game/h5Statistics", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(PlatformServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String result = "fail";
                try {
                    if (body.startsWith("json=")) {
                        JSONObject action = new JSONObject(URLDecoder.decode(body.substring(5), "UTF-8"));
                        if (!action.optString("actionID").isEmpty()) {
                            actions.add(action);
                            result = "ok";
                        }
                    }
                } catch (Exception bad) {
                    // a body that is no action leaves "fail"
                }
                send(exchange, ("{\"result\":\"" + result + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            }
        });
        HttpHandler page = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String html = "<html><head><title>" + exchange.getRequestURI().getPath() + "</title></head><body>"
                        + (query == null ? "" : query.replace("<", "&lt;")) + "</body></html>";
                if (exchange.getRequestURI().getPath().equals("/operation/page")) {
                    operateData.clear();
                }
                send(exchange, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        };
        PlatformServer.registerPath("/operation/page", page);
        PlatformServer.registerPath("/operation/announce", page);
        PlatformServer.registerPath("/operation/update/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/operation/update/".length());
                int dash = name.lastIndexOf('-');
                if (dash < 0 || !name.endsWith(".apk")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                int versionCode = Integer.parseInt(name.substring(dash + 1, name.length() - 4));
                send(exchange, apkBytes(name.substring(0, dash), versionCode), "application/vnd.android.package-archive");
            }
        });
    }

    /** The bytes served as the package's update file. */
    static byte[] apkBytes(String packageName, int versionCode) {
        // The download is this short UTF-8 text, not an Android package archive, so anything that
        // tries to install or unpack it fails. publish takes filesize and md5 from these same
        // bytes, so size and hash checks on the download still agree.
        return ("apk " + packageName + " " + versionCode).getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
