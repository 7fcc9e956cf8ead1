/*
 * Tests an HTTP client and the request service built on it against a small socket server on
 * loopback. The server thread takes one scripted reply per connection from a queue and records
 * each raw request it gets. Events from a global event hub are collected into a static list, and
 * each assertion that reads them first waits for the hub to go idle. The tests cover the
 * interceptor chain and its RPC events, retrying after thrown read failures but not after non-2xx
 * answers, and redirect plus repeated-header handling in the file downloader.
 */
package net.client;

import static org.junit.Assert.*;

import app.download.DownloadResult;
import app.download.FileDownloader;
import app.request.RequestConfig;
import app.request.RequestService;
import app.service.LogService;
import bridge.BridgeParams;
import net.jalvovia.HttpException;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import page.PageContext;
import runtime.RuntimeConfig;
import tracking.EventHub;
import tracking.EventTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Static, so the listener is added once per class load rather than once per test; tests clear
     * the list instead of adding the listener again.
     */
    static final List<EventTracker> events = new CopyOnWriteArrayList<>();
    static {
        EventHub.addListener(events::add);
    }
    /** Cuts a chunked body short: the client fails while reading (one connection per attempt). */
    static final String CUT = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n123";

    /**
     * One reply is used per accepted connection, in order; when the queue is empty the server
     * answers 404 with an empty body.
     */
    final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    ServerSocket server;
    String base;
    RequestService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; binding to loopback keeps the server local to
        // the test.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + server.getLocalPort();
        Thread t = new Thread(this::serve);
        // Daemon, so a server blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // RequestService.update installs the interceptors; the "sit" env takes requestHost as is
        BridgeParams bridge = new BridgeParams();
        bridge.setParam("env", "sit");
        bridge.setParam("requestHost", base + "/gw");
        PageContext page = new PageContext(bridge, "t1");
        PageContext.update(page, RuntimeConfig.parse("{}"), null);
        service = new RequestService();
        service.bridge = bridge;
        service.logService = new LogService();
        service.update(page);
        // Waits for events raised during setup to be delivered, then drops them, so each test sees
        // only its own events.
        EventHub.awaitIdle(2000);
        events.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes accept throw and ends the serve loop.
        server.close();
    }

    /**
     * Handles one request per connection: it reads the header a byte at a time until the blank
     * line, then reads exactly Content-Length bytes of body.
     */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) throw new java.io.EOFException();
                    head.write(b);
                }
                String h = head.toString();
                // The header is matched in lower case, so "Content-Length: 9" yields 9; with no
                // such header the body length is 0.
                int length = h.toLowerCase().contains("content-length: ")
                        ? Integer.parseInt(h.toLowerCase().split("content-length: ")[1].split("\r\n")[0]) : 0;
                requests.add(h + new String(in.readNBytes(length), StandardCharsets.UTF_8));
                String reply = replies.poll();
                s.getOutputStream().write((reply == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n" : reply)
                        .getBytes(StandardCharsets.UTF_8));
            } catch (Exception dropped) {
            }
        }
    }

    private static String reply(String status, String headers, String body) {
        // Every scripted reply closes its connection, so each client attempt opens a new one.
        return "HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
    }

    /**
     * Keys each event by the last dotted segment of its id, for example "d512444"; a later event
     * with the same suffix replaces an earlier one.
     */
    private Map<String, Map<String, String>> sent() {
        EventHub.awaitIdle(2000);
        Map<String, Map<String, String>> out = new HashMap<>();
        for (EventTracker e : events) out.put(e.eventId.substring(e.eventId.lastIndexOf('.') + 1), e.params);
        return out;
    }

    /**
     * Lists "level code" for each event ending in "d512352", in order, which lets a test count how
     * many failures were reported.
     */
    private List<String> errorEvents() {
        EventHub.awaitIdle(2000);
        List<String> out = new ArrayList<>();
        for (EventTracker e : events) {
            if (e.eventId.endsWith("d512352")) out.add(e.getLevel() + " " + e.params.get("code"));
        }
        return out;
    }

    @Test
    public void sendRequestRunsInterceptorChainAndLogsRpc() throws Exception {
        replies.add(reply("200 OK", "Mgw-TraceId: tr-1\r\n", "{\"ok\":true}"));
        RequestConfig config = new RequestConfig();
        config.setOperationType("ams.sdk.pay");
        JSONObject result = service.sendRequest(new JSONObject("{\"a\":1}"), config);

        assertTrue(result.getBoolean("ok"));
        // The trace id in the Mgw-TraceId response header is copied into the returned JSON.
        assertEquals("tr-1", result.getString("traceId"));
        String request = requests.get(0);
        assertTrue(request.startsWith("POST /gw "));
        assertTrue(request.contains("Operation-Type: ams.sdk.pay"));
        assertTrue(request.contains("Content-Type: application/json;charset=UTF-8"));
        // The request body is the payload wrapped in a JSON array.
        assertTrue(request.endsWith("[{\"a\":1}]"));
        Map<String, Map<String, String>> sent = sent();
        assertEquals("ams.sdk.pay", sent.get("d512425").get("operationType"));
        assertEquals("T", sent.get("d512444").get("result"));
        assertEquals("tr-1", sent.get("d512444").get("rpcTraceId"));
        assertEquals("1000", sent.get("d513218").get("rpcResultCode"));
        assertTrue(errorEvents().isEmpty());
    }

    @Test
    public void retriesThrownFailuresOnlyAndReportsEach() throws Exception {
        replies.add(CUT);
        replies.add(reply("200 OK", "", "second"));
        assertEquals("second", HttpClient.getInstance().execute(new HttpRequest(base + "/a", null).setBody("x")).getBodyText());
        // The first attempt is cut short and the second succeeds, and only the failed attempt is
        // reported.
        assertEquals(List.of("ERROR IOException"), errorEvents());

        events.clear();
        replies.add(CUT);
        replies.add(CUT);
        try {
            HttpClient.getInstance().execute(new HttpRequest(base + "/b", null).setBody("x"));
            fail();
        } catch (HttpException e) {
            assertEquals("IOException", e.errorCode);
        }
        // Two cut replies use up both attempts, so the client throws with the exception class name
        // as its code and reports each failure.
        assertEquals(List.of("ERROR IOException", "ERROR IOException"), errorEvents());

        // a non-2xx answer is returned, not retried
        events.clear();
        requests.clear();
        replies.add(reply("503 Service Unavailable", "", "busy"));
        HttpResponse response = HttpClient.getInstance().execute(new HttpRequest(base + "/c", null).setBody("x"));
        assertEquals(503, response.getStatusCode());
        assertEquals("busy", response.getBodyText());
        // Exactly one request reached the server, which shows the 503 was not retried; it is
        // reported as result "F" rather than as an error event.
        assertEquals(1, requests.size());
        assertEquals("F", sent().get("d512444").get("result"));
        assertTrue(errorEvents().isEmpty());
    }

    @Test
    public void fileDownloaderFollowsRedirectAndJoinsHeaders() throws Exception {
        // The first connection answers with a redirect, and the second serves the file at the
        // redirect target.
        replies.add(reply("302 Found", "Location: " + base + "/file\r\n", ""));
        replies.add(reply("200 OK", "Set-Cookie: a=1\r\nSet-Cookie: b=2\r\n", "abc"));
        DownloadResult result = new FileDownloader(HttpClient.getInstance()).download(base + "/start");

        assertArrayEquals("abc".getBytes(), result.data);
        assertEquals(200, result.statusCode);
        assertEquals(base + "/file", result.redirectUrl);
        // The two Set-Cookie values come back joined by ";", and the order of the joined values is
        // not fixed, so they are sorted before comparing.
        assertEquals(List.of("a=1", "b=2"), Arrays.stream(result.headers.get("Set-Cookie").split(";")).sorted().collect(Collectors.toList()));
        assertTrue(requests.get(1).startsWith("GET /file "));
    }
}
