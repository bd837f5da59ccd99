/*
 * Sends GET and POST form requests with HttpURLConnection. get and post both go through request,
 * which encodes the parameters, rewrites the host with serverUrl, logs the call and hands the
 * exchange to a pool of four daemon threads. The outcome is then posted to the main looper, where
 * exactly one of onResponse or onFailure runs. Only HTTP 200 counts as success. The handler and
 * the pool are static and shared by all callers.
 */
package com.data.datasdk.util.http;

import android.os.Handler;
import android.os.Looper;

import com.data.datasdk.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HttpURLConnection 请求：后台线程执行，主线程回调
 */
public class UrlHttpUtil {
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread did the
     * work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most four requests run at once, and the rest wait in the pool's queue. Daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dgyx-http");
            t.setDaemon(true);
            return t;
        }
    });

    public static void get(String url, Map<String, String> params, CallBackUtil.CallBackString callBack) {
        request(false, url, params, callBack);
    }

    public static void post(String url, Map<String, String> params, CallBackUtil.CallBackString callBack) {
        request(true, url, params, callBack);
    }

    /** 设置了系统属性 datasdk.server（如 http://127.0.0.1:8123）时，用它替换url的协议和主机，保留路径和参数 */
    public static String serverUrl(String url) {
        String base = System.getProperty("datasdk.server");
        // start is -1 for a null url or for one without "://", and such a url is returned
        // unchanged, null included.
        int start = url == null ? -1 : url.indexOf("://");
        if (base == null || base.length() == 0 || start < 0) return url;
        // p skips "://" and then moves across host and port to the first '/', '?' or '#'. For
        // example, if the part after "://" is "host:443/a/b?x=1", p stops at "/a/b?x=1" and the
        // result is base + "/a/b?x=1".
        int p = start + 3;
        while (p < url.length() && "/?#".indexOf(url.charAt(p)) < 0) p++;
        // Cutting one trailing slash from base avoids a double slash, because a kept path starts
        // with '/'. A url with no path keeps a tail that starts with '?' or '#', or an empty tail.
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + url.substring(p);
    }

    private static void request(final boolean post, String url, Map<String, String> params,
                                final CallBackUtil.CallBackString callBack) {
        // Encoded once and used either as the GET query or as the POST body.
        final String query = encode(params);
        String target = serverUrl(url);
        // GET only: the query is joined with '&' when the url already carries a '?', otherwise
        // with '?'. An empty map adds nothing.
        if (!post && query.length() > 0) target += (target.contains("?") ? "&" : "?") + query;
        final String requestUrl = target;
        Debug.d(post ? "POST " + requestUrl + " " + query : "GET " + requestUrl);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(requestUrl).openConnection();
                    // A connect or read that takes longer than 15 seconds ends in an IOException
                    // and therefore in onFailure.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (post) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // The body has to be written before getResponseCode, which sends the
                        // request and reads the reply.
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Only 200 yields a body. Any other code, other 2xx codes included, is
                    // reported as a failure together with its status line.
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = read(conn.getInputStream());
                    } else {
                        error = "HTTP " + code + " " + conn.getResponseMessage();
                    }
                } catch (IOException e) {
                    // code stays -1 when the failure comes before any status arrives, for example
                    // a refused connection. If reading a 200 body fails, code is 200 but the call
                    // still fails.
                    error = e.toString();
                } finally {
                    // disconnect runs on success and on failure alike.
                    if (conn != null) conn.disconnect();
                }
                // Copied into final locals because the anonymous Runnable can capture only
                // effectively final variables.
                final int fCode = code;
                final String fBody = body;
                final String fError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // error, not body, chooses the callback, so a 200 with an empty body still
                        // reaches onResponse.
                        if (fError == null) {
                            callBack.onResponse(fBody);
                        } else {
                            callBack.onFailure(fCode, fError);
                        }
                    }
                });
            }
        });
    }

    private static String encode(Map<String, String> params) {
        // A null map yields "", so GET leaves the url as it is and POST sends an empty body.
        if (params == null) return "";
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Keys and values are URL-encoded as UTF-8, and a null value becomes an empty
                // string; for example, the key "a b" with a null value gives "a+b=". Pairs follow
                // the map's iteration order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream in 4 KB chunks until end of stream, then decodes the whole body as
        // UTF-8 whatever charset the server names.
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        in.close();
        return bos.toString("UTF-8");
    }
}
