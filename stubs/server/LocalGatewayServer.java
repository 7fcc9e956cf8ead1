// Stand-in for the payment gateway and the remote-config service (neither can be reached): a small
// HTTP server on 127.0.0.1 that answers the two operations the SDK sends, by their Operation-Type
// header, from what it is sent. It never reports a payment as made.
//
// Usage: String url = LocalGatewayServer.start();  // also sets the system property ams.gateway.url
//        (or pass env=sit + requestHost=url as params); LocalGatewayServer.config = {...} sets the
//        remote config it serves; LocalGatewayServer.calls lists what it received; stop() ends it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalGatewayServer {

    public static final String PROPERTY = "ams.gateway.url";
    public static final String RENDER = "ams.checkout.render";
    public static final String CONFIG_QUERY = "ams.sdk.config.query";

    /** One received request. */
    public static final class Call {
        public final String operationType;
        public final String body;

        Call(String operationType, String body) {
            this.operationType = operationType;
            this.body = body;
        }
    }

    /** Requests received since the last start. */
    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    /** The remote config served; null serves a default built from the query. Reset by start. */
    public static volatile JSONObject config;

    private static HttpServer server;

    private LocalGatewayServer() {
    }

    /**
     * Starts a fresh server on 127.0.0.1 (a free port; a running one is stopped first), sets the
     * ams.gateway.url property to it and returns its URL.
     */
    public static synchronized String start() throws IOException {
        stop();
        calls.clear();
        config = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LocalGatewayServer::handle);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
        System.setProperty(PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String operationType = exchange.getRequestHeaders().getFirst("Operation-Type");
        String body = read(exchange.getRequestBody());
        calls.add(new Call(operationType, body));
        int status = 200;
        JSONObject answer;
        try {
            if (RENDER.equals(operationType)) {
                answer = render(new JSONArray(body).getJSONObject(0));
            } else if (CONFIG_QUERY.equals(operationType)) {
                answer = configQuery(new JSONObject(body));
            } else {
                status = 404;
                answer = new JSONObject().put("success", false).put("errorCode", "UNKNOWN_OPERATION_TYPE");
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("success", false).put("errorCode", "INVALID_REQUEST").put("errorMessage", e.getMessage());
            } catch (JSONException ignored) {
                // String values cannot fail
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.getResponseHeaders().set("Mgw-TraceId", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The render answer for the sent session: its data back, and no payment made. */
    private static JSONObject render(JSONObject request) throws JSONException {
        JSONObject renderData = new JSONObject()
                .put("sessionId", request.optString("sessionId"))
                .put("renderOptions", request.optJSONObject("renderOptions"))
                .put("envInfo", request.optJSONObject("envInfo"));
        return new JSONObject()
                .put("success", true)
                .put("blocked", false)
                .put("sessionId", request.optString("sessionId"))
                .put("paymentSessionData", request.optString("paymentSessionData"))
                .put("paymentStatus", "UNPAID")
                .put("renderData", renderData);
    }

    /** The remote config: the one set, else logging on for the scene and env asked about. */
    private static JSONObject configQuery(JSONObject query) throws JSONException {
        JSONObject served = config;
        if (served == null) {
            served = new JSONObject()
                    .put("productScene", query.optString("productScene"))
                    .put("env", query.optString("env"))
                    .put("common", new JSONObject().put("log", new JSONObject().put("disable_log_to_all", false)));
        }
        return new JSONObject().put("success", true).put("config", served);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
