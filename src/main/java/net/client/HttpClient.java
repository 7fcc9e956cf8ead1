/*
 * Sends an HttpRequest through a chain of interceptors and then over HttpURLConnection, and
 * returns the status, headers and body bytes as an HttpResponse. execute copies the shared
 * interceptor list and starts a Step at index 0. Each Step hands the next interceptor a Step one
 * index further, and the Step past the end calls call. call sets the method, timeouts and headers,
 * writes any body, reads the whole reply and disconnects.
 */
package net.client;

import android.text.TextUtils;

import net.jalvovia.HttpChainCall;
import net.jalvovia.HttpException;
import net.jalvovia.HttpInterceptor;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared client: runs the interceptors in insertion order, then one HttpURLConnection call.
 * Non-2xx responses are returned; I/O failures are thrown as HttpException.
 */
public class HttpClient {

    /**
     * Created eagerly, so every caller of getInstance shares one interceptor list.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * A copy-on-write list lets add and clear run while another thread is iterating it.
     */
    private final List<HttpInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The simple environment changes nothing in this client.
     */
    public void setSimpleEnv(boolean simpleEnv) {
    }

    public void clearInterceptors() {
        interceptors.clear();
    }

    public void addInterceptor(HttpInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public HttpResponse execute(HttpRequest request) throws Exception {
        // The array is taken at the start of the call, so interceptors added or cleared later do
        // not change a request already running.
        return new Step(request, 0, interceptors.toArray(new HttpInterceptor[0])).proceed(request);
    }

    private static class Step extends HttpChainCall {
        final int index;
        final HttpInterceptor[] chain;

        Step(HttpRequest request, int index, HttpInterceptor[] chain) {
            super(request);
            this.index = index;
            this.chain = chain;
        }

        @Override
        public HttpResponse proceed(HttpRequest r) throws Exception {
            // With [Logging, Retry], Step 0 calls Logging with Step 1, Step 1 calls Retry with
            // Step 2, and Step 2 reaches call; an interceptor may call proceed more than once, and
            // each call builds a fresh Step for the next index.
            if (index < chain.length) {
                return chain[index].intercept(new Step(r, index + 1, chain));
            }
            return call(r);
        }
    }

    private static HttpResponse call(HttpRequest r) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(r.getUrl()).openConnection();
            conn.setRequestMethod(r.getMethod());
            conn.setConnectTimeout(r.getTimeout());
            conn.setReadTimeout(r.getTimeout());
            for (Map.Entry<String, String> h : r.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            String body = r.getBody();
            // A null or empty body is never sent, and GET and HEAD never send a body.
            if (!TextUtils.isEmpty(body) && !"GET".equals(r.getMethod()) && !"HEAD".equals(r.getMethod())) {
                // A Content-Type the caller already set is kept.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/json;charset=" + r.getCharset().name());
                }
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(r.getCharset()));
                }
            }
            int code = conn.getResponseCode();
            // From 400 upward the reply is read from the error stream, because getInputStream
            // throws for those codes.
            InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            // getErrorStream can return null when there is no body, which gives an empty body
            // here.
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            HttpResponse response = new HttpResponse(code, new HashMap<>(conn.getHeaderFields()), bytes);
            // The text is decoded with the request's charset, not one taken from the response
            // headers.
            response.bodyText = new String(bytes, r.getCharset());
            for (Map.Entry<String, String> h : r.getHeaders().entrySet()) {
                response.addHeader(h.getKey(), h.getValue());
            }
            // After the response, getURL gives the URL that was actually reached, so a followed
            // redirect shows up as a different URL.
            String finalUrl = conn.getURL().toString();
            if (!finalUrl.equals(r.getUrl())) {
                response.setRedirectUrl(finalUrl);
            }
            return response;
        } catch (IOException e) {
            // IOExceptions, timeouts among them, become an HttpException whose errorCode is the
            // exception's simple class name, for example SocketTimeoutException.
            HttpException error = new HttpException();
            error.errorCode = e.getClass().getSimpleName();
            error.errorMessage = e.getMessage();
            error.initCause(e);
            throw error;
        } finally {
            // The connection is disconnected on success and on failure alike, after the body has
            // been read fully into memory.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads fill at most 8192 bytes each, so a body of 20000 bytes needs at least three
            // reads.
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
