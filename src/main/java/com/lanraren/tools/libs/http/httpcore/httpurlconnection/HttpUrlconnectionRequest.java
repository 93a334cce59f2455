/*
 * Runs one HTTP exchange over HttpURLConnection and delivers the outcome synchronously. request
 * configures the connection from an HttpReq, writes an optional body, and collects the status and
 * headers into an HttpRes. It then calls parser.doParse once and disconnects afterward, even if
 * the parser throws. Any exception raised while connecting, sending or reading headers becomes
 * CONNECT_ERROR instead of being thrown. cancel disconnects whichever connection the latest
 * request stored, from any thread.
 */
package com.lanraren.tools.libs.http.httpcore.httpurlconnection;

import com.lanraren.tools.libs.http.httpcore.EErrorCode;
import com.lanraren.tools.libs.http.httpcore.HttpReq;
import com.lanraren.tools.libs.http.httpcore.HttpRes;
import com.lanraren.tools.libs.http.httpcore.IHttpBaseRequest;
import com.lanraren.tools.libs.http.httpcore.IHttpResultParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 基于HttpURLConnection的HTTP传输
 */
public class HttpUrlconnectionRequest implements IHttpBaseRequest {

    /**
     * Shared with cancel and declared volatile so that another thread sees the connection as soon
     * as request stores it. The field is never cleared, so a later cancel disconnects the last,
     * already finished connection.
     */
    private volatile HttpURLConnection connection;

    @Override
    public void request(HttpReq req, IHttpResultParser parser) {
        HttpRes res = new HttpRes();
        HttpURLConnection conn = null;
        try {
            // A URL whose connection is not an HttpURLConnection makes this cast throw
            // ClassCastException, which the catch below turns into CONNECT_ERROR.
            conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
            connection = conn;
            // A null method throws NullPointerException here, which is reported as CONNECT_ERROR.
            conn.setRequestMethod(req.getMethod().name());
            conn.setConnectTimeout(req.getConnectTimeout());
            conn.setReadTimeout(req.getReadTimeout());
            conn.setInstanceFollowRedirects(req.isAutoDirect());
            if (conn instanceof HttpsURLConnection && !req.isNeedAuthServer()) {
                trustAll((HttpsURLConnection) conn);
            }
            if (req.getHeaderParams() != null) {
                for (Map.Entry<String, String> entry : req.getHeaderParams().entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The body is written only when it is non-null; HttpURLConnection turns a GET with
            // output enabled into a POST.
            if (req.getBody() != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", req.getContentType());
                OutputStream out = conn.getOutputStream();
                // An unknown charset throws UnsupportedEncodingException and a null one throws
                // NullPointerException; both become CONNECT_ERROR.
                out.write(req.getBody().getBytes(req.getCharset()));
                out.close();
            }
            // Sends the request if it has not gone out yet and blocks until the status line
            // arrives, within readTimeout.
            int status = conn.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line comes with a null key.
                if (entry.getKey() != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String value : entry.getValue()) {
                        // Repeated headers are joined with comma and space, so two Set-Cookie
                        // values a and b become "a, b".
                        sb.append(sb.length() == 0 ? "" : ", ").append(value);
                    }
                    // Keys keep the server's casing, and HashMap lookups are case-sensitive.
                    headers.put(entry.getKey(), sb.toString());
                }
            }
            res.setStatusCode(status);
            res.setHeaders(headers);
            // HTTP_BAD_REQUEST is 400, so 404 or 500 becomes HTTP_STATUS_ERROR with the error body
            // as the stream, while 2xx and 3xx count as SUCCESSS.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                res.setErrCode(EErrorCode.HTTP_STATUS_ERROR);
                res.setErrDesc("http status:" + status);
                res.setStream(conn.getErrorStream());
            } else {
                res.setErrCode(EErrorCode.SUCCESSS);
                res.setStream(conn.getInputStream());
            }
        } catch (Exception e) {
            // Replaces any code set above; statusCode and headers may already be filled if the
            // failure came after them, for example in getInputStream.
            res.setErrCode(EErrorCode.CONNECT_ERROR);
            res.setErrDesc(e.getMessage());
        }
        try {
            // Called outside the catch, so an exception from the parser reaches the caller instead
            // of becoming CONNECT_ERROR, while the finally block still disconnects.
            parser.doParse(res);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void cancel() {
        // Copied to a local so that the null check and the disconnect act on the same object, even
        // if request replaces the field in the meantime.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Without server auth, neither the certificate nor the host name is checked.
     */
    private static void trustAll(HttpsURLConnection conn) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
        conn.setSSLSocketFactory(context.getSocketFactory());
        conn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
