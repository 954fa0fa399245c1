/*
 * Sends HTTP GET and POST requests either through RequestManager's queue (the enqueue methods) or
 * synchronously on the calling thread (the execute methods). Each execute method reads the
 * platform API level and uses Apache DefaultHttpClient below Gingerbread and HttpURLConnection
 * from Gingerbread on; the SSL variants register an https scheme on the Apache side and use
 * HttpsURLConnection on the other. GET parameters go into the URL through buildUrl; POST
 * parameters go into the body, form-encoded on the Apache side and joined by buildQuery for
 * HttpURLConnection. Every transport method opens a fresh client or connection, logs the request
 * and returns an HttpResult, or null on any exception.
 */
package com.jalrimex.town.common;

import android.net.Uri;
import android.os.Build;

import com.jalrimex.town.debug.DebugLog;

import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequests {

    /**
     * Millisecond timeouts shared by both transports: 15000 to connect and 15000 as the socket
     * read timeout.
     */
    public static final int CONNECT_TIMEOUT_MSEC = 15000;
    public static final int SO_TIMEOUT_MSEC = 15000;
    /**
     * Socket buffer size in bytes and content charset, both applied only to the Apache client
     * parameters; the form entities name UTF-8 on their own.
     */
    public static final int MAX_BUFFER_SIZE = 4096;
    public static final String HTTP_CHARSET = "UTF-8";

    public static void noOp() { }

    /**
     * The one server setting: the system property "town.server" (for example
     * "http://127.0.0.1:8080") takes the place of the scheme and host of every request URL, so
     * "https://game-server.example/api1/index.php" goes to "http://127.0.0.1:8080/api1/index.php".
     * Unset, URLs stay as written. A plain http setting sends the SSL queue's requests over plain
     * HTTP too; https URLs keep the platform's certificate checks.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("town.server");
        return (server == null) ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Static synchronized, like setLimit and isAvailable, so these three never overlap; they lock
     * the HttpRequests class, which the enqueue and execute methods do not take.
     */
    public static synchronized void shutdown2() {
        RequestManager.cancelAll2();
    }

    /**
     * Passes limit straight to RequestManager.cancelRequests.
     */
    public static synchronized void setLimit(int limit) {
        RequestManager.cancelRequests(limit);
    }

    public static synchronized boolean isAvailable() {
        return true;
    }

    /**
     * Each enqueue method hands its arguments to the matching RequestManager call and returns that
     * call's int unchanged, without running the request itself.
     */
    public static int enqueueGet(String url, List<NameValuePair> params, RequestCallback callback) {
        return RequestManager.get(url, params, callback);
    }

    /**
     * Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison with
     * GINGERBREAD (API 9). Blocks the calling thread until a response, a timeout or an error.
     */
    public static HttpResult executeGet(String url, List<NameValuePair> params) {
        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.GINGERBREAD) {
            return apacheGet(url, params);
        }
        return urlConnGet(url, params);
    }

    public static int enqueuePost(String url, List<NameValuePair> params, RequestCallback callback) {
        return RequestManager.post(url, params, callback);
    }

    /**
     * Same API-level choice as executeGet, for POST.
     */
    public static HttpResult executePost(String url, List<NameValuePair> params) {
        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.GINGERBREAD) {
            return apachePost(url, params);
        }
        return urlConnPost(url, params);
    }

    public static int enqueueSslGet(String url, List<NameValuePair> params, RequestCallback callback) {
        return RequestManager.sslGet(url, params, callback);
    }

    public static HttpResult executeSslGet(String url, List<NameValuePair> params) {
        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.GINGERBREAD) {
            return apacheSslGet(url, params);
        }
        // From Gingerbread on, only an https URL takes the HttpsURLConnection path; an http URL
        // goes through urlConnGet, since casting a plain HttpURLConnection to HttpsURLConnection
        // would throw and return null.
        return url.startsWith("https:") ? urlConnSslGet(url, params) : urlConnGet(url, params);
    }

    public static int enqueueSslPost(String url, List<NameValuePair> params, RequestCallback callback) {
        return RequestManager.sslPost(url, params, callback);
    }

    public static HttpResult executeSslPost(String url, List<NameValuePair> params) {
        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.GINGERBREAD) {
            return apacheSslPost(url, params);
        }
        // Same scheme split as executeSslGet, for POST.
        return url.startsWith("https:") ? urlConnSslPost(url, params) : urlConnPost(url, params);
    }

    /**
     * Creates a new DefaultHttpClient on every call, so no connection is reused between requests;
     * params are merged into the URL before sending.
     */
    public static HttpResult apacheGet(String url, List<NameValuePair> params) {
        final String tag = "requestApacheHttpClientGet";

        DefaultHttpClient client = null;
        try {
            String fullUrl = buildUrl(url, params);
            DebugLog.debug("Connect", tag + "('" + fullUrl + "')");

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequests.CONNECT_TIMEOUT_MSEC);
            HttpConnectionParams.setSoTimeout(httpParams, HttpRequests.SO_TIMEOUT_MSEC);
            HttpConnectionParams.setSocketBufferSize(httpParams, HttpRequests.MAX_BUFFER_SIZE);
            HttpProtocolParams.setContentCharset(httpParams, HttpRequests.HTTP_CHARSET);

            client = new DefaultHttpClient(httpParams);
            // execute with a raw ResponseHandler returns Object; ApacheGetHandler always returns
            // an HttpResult, which is why the cast holds. The handler runs while the response is
            // open, before finally shuts the client down.
            HttpResult result = (HttpResult) client.execute(new HttpGet(fullUrl), new ApacheGetHandler());
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            // client is still null if buildUrl or client construction threw; the inner try
            // swallows that NullPointerException and any shutdown error, so the value returned
            // above stands.
            try { client.getConnectionManager().shutdown(); } catch (Exception e) { }
        }
    }

    /**
     * The logged body comes from buildQuery, but the sent body is a UrlEncodedFormEntity that
     * percent-encodes names and values as UTF-8; the URL carries no parameters.
     */
    public static HttpResult apachePost(String url, List<NameValuePair> params) {
        final String tag = "requestApacheHttpClientPost";

        DefaultHttpClient client = null;
        try {
            DebugLog.debug("Connect", tag + "('" + url + "', '" + buildQuery(params) + "')");

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequests.CONNECT_TIMEOUT_MSEC);
            HttpConnectionParams.setSoTimeout(httpParams, HttpRequests.SO_TIMEOUT_MSEC);
            HttpConnectionParams.setSocketBufferSize(httpParams, HttpRequests.MAX_BUFFER_SIZE);
            HttpProtocolParams.setContentCharset(httpParams, HttpRequests.HTTP_CHARSET);

            client = new DefaultHttpClient(httpParams);
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResult result = (HttpResult) client.execute(post, new ApachePostHandler());
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            try { client.getConnectionManager().shutdown(); } catch (Exception e) { }
        }
    }

    public static HttpResult apacheSslGet(String url, List<NameValuePair> params) {
        final String tag = "requestApacheHttpClientSSLGet";

        DefaultHttpClient client = null;
        try {
            String fullUrl = buildUrl(url, params);
            DebugLog.debug("Connect", tag + "('" + fullUrl + "')");

            // Maps the https scheme to the library's default SSLSocketFactory on port 443 in this
            // client's own registry, replacing any https entry already there.
            Scheme sslScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequests.CONNECT_TIMEOUT_MSEC);
            HttpConnectionParams.setSoTimeout(httpParams, HttpRequests.SO_TIMEOUT_MSEC);
            HttpConnectionParams.setSocketBufferSize(httpParams, HttpRequests.MAX_BUFFER_SIZE);
            HttpProtocolParams.setContentCharset(httpParams, HttpRequests.HTTP_CHARSET);

            client = new DefaultHttpClient(httpParams);
            client.getConnectionManager().getSchemeRegistry().register(sslScheme);
            HttpResult result = (HttpResult) client.execute(new HttpGet(fullUrl), new ApacheSslGetHandler());
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            try { client.getConnectionManager().shutdown(); } catch (Exception e) { }
        }
    }

    public static HttpResult apacheSslPost(String url, List<NameValuePair> params) {
        final String tag = "requestApacheHttpClientSSLPost";

        DefaultHttpClient client = null;
        try {
            DebugLog.debug("Connect", tag + "('" + url + "', '" + buildQuery(params) + "')");

            // Same https registration as apacheSslGet.
            Scheme sslScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HttpRequests.CONNECT_TIMEOUT_MSEC);
            HttpConnectionParams.setSoTimeout(httpParams, HttpRequests.SO_TIMEOUT_MSEC);
            HttpConnectionParams.setSocketBufferSize(httpParams, HttpRequests.MAX_BUFFER_SIZE);
            HttpProtocolParams.setContentCharset(httpParams, HttpRequests.HTTP_CHARSET);

            client = new DefaultHttpClient(httpParams);
            client.getConnectionManager().getSchemeRegistry().register(sslScheme);
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResult result = (HttpResult) client.execute(post, new ApacheSslPostHandler());
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            try { client.getConnectionManager().shutdown(); } catch (Exception e) { }
        }
    }

    public static HttpResult urlConnGet(String url, List<NameValuePair> params) {
        final String tag = "requestHttpURLConnectionGet";

        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.FROYO) {
            // Below Froyo (API 8) connection reuse is switched off through the http.keepAlive
            // system property; the setting is process-wide and stays for every later request.
            System.setProperty("http.keepAlive", "false");
        }

        HttpURLConnection conn = null;
        try {
            String fullUrl = buildUrl(url, params);
            DebugLog.debug("Connect", tag + "('" + fullUrl + "')");

            conn = (HttpURLConnection)(new URL(fullUrl)).openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(HttpRequests.CONNECT_TIMEOUT_MSEC);
            conn.setReadTimeout(HttpRequests.SO_TIMEOUT_MSEC);
            conn.setRequestMethod("GET");
            // HttpResult is built from conn before finally disconnects it, so whatever HttpResult
            // takes from conn has to be read during its construction.
            conn.connect();

            HttpResult result = new HttpResult(conn);
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            // conn is null if buildUrl, new URL or openConnection threw; the swallowed exception
            // keeps the null return.
            try { conn.disconnect(); } catch (Exception e) { }
        }
    }

    public static HttpResult urlConnPost(String url, List<NameValuePair> params) {
        final String tag = "requestHttpURLConnectionPost";

        // Same keep-alive switch as urlConnGet.
        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        HttpURLConnection conn = null;
        PrintStream ps = null;
        try {
            String p = buildQuery(params);
            DebugLog.debug("Connect", tag + "('" + url + "', '" + p + "')");

            conn = (HttpURLConnection)(new URL(url)).openConnection();
            // setDoOutput(true) lets getOutputStream accept a body; asking for the output stream
            // connects implicitly, so no connect call is made.
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(HttpRequests.CONNECT_TIMEOUT_MSEC);
            conn.setReadTimeout(HttpRequests.SO_TIMEOUT_MSEC);
            conn.setRequestMethod("POST");

            ps = new PrintStream(conn.getOutputStream());
            ps.print(p);

            HttpResult result = new HttpResult(conn);
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            // Each close has its own try, so a null ps after an early failure does not skip
            // disconnecting conn.
            try { ps.close(); } catch (Exception e) { }
            try { conn.disconnect(); } catch (Exception e) { }
        }
    }

    public static HttpResult urlConnSslGet(String url, List<NameValuePair> params) {
        final String tag = "requestHttpURLConnectionSSLGet";

        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        HttpsURLConnection conn = null;
        try {
            String fullUrl = buildUrl(url, params);
            DebugLog.debug("Connect", tag + "('" + fullUrl + "')");

            // The cast needs an https URL; for an http URL it throws ClassCastException and the
            // method returns null.
            conn = (HttpsURLConnection)(new URL(fullUrl)).openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(HttpRequests.CONNECT_TIMEOUT_MSEC);
            conn.setReadTimeout(HttpRequests.SO_TIMEOUT_MSEC);
            conn.setRequestMethod("GET");
            conn.connect();

            HttpResult result = new HttpResult(conn);
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            try { conn.disconnect(); } catch (Exception e) { }
        }
    }

    public static HttpResult urlConnSslPost(String url, List<NameValuePair> params) {
        final String tag = "requestHttpURLConnectionSSLPost";

        int os_version = Integer.parseInt(Build.VERSION.SDK);
        if (os_version < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        HttpsURLConnection conn = null;
        PrintStream ps = null;
        try {
            String p = buildQuery(params);
            DebugLog.debug("Connect", tag + "('" + url + "', '" + p + "')");

            // Same https-only cast as urlConnSslGet.
            conn = (HttpsURLConnection)(new URL(url)).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(HttpRequests.CONNECT_TIMEOUT_MSEC);
            conn.setReadTimeout(HttpRequests.SO_TIMEOUT_MSEC);
            conn.setRequestMethod("POST");

            ps = new PrintStream(conn.getOutputStream());
            ps.print(p);

            HttpResult result = new HttpResult(conn);
            return result;
        } catch (Exception e) {
            DebugLog.debugWithThrowable("Connect", e.getMessage(), e);
            return null;
        } finally {
            try { ps.close(); } catch (Exception e) { }
            try { conn.disconnect(); } catch (Exception e) { }
        }
    }

    public static String buildUrl(String urlStr, List<NameValuePair> params) {
        Uri.Builder builder = Uri.parse(urlStr).buildUpon();
        if (params != null) {
            for (NameValuePair param : params) {
                builder.appendQueryParameter(param.getName(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Joins pairs as name=value with '&' and no percent-encoding: (a, "1") and (b, "x y") give
     * "a=1&b=x y", and a null value appears as "null"; null or empty params give "".
     */
    public static String buildQuery(List<NameValuePair> params) {
        String p = "";
        if (params != null) {
            for (NameValuePair param : params) {
                if (p.length() != 0) {
                    p += "&";
                }
                p += param.getName() + "=" + param.getValue();
            }
        }
        return p;
    }
}
