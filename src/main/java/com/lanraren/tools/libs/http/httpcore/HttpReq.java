/*
 * Mutable holder for everything HttpUrlconnectionRequest.request reads: URL, method, headers, an
 * optional body with its charset and content type, timeouts and two flags. Fields start at Java
 * defaults (null, 0, false), and no setter checks its value, so a missing URL or method only fails
 * when the request runs, as CONNECT_ERROR.
 */
package com.lanraren.tools.libs.http.httpcore;

import java.util.Map;

/**
 * 交给底层传输的请求参数
 */
public class HttpReq {

    private String url;
    private Map<String, String> headerParams;
    /**
     * When non-null, the transport switches to output mode and sends these bytes under
     * Content-Type contentType; null means no body is sent, even for POST.
     */
    private String body;
    /**
     * Used for body.getBytes, so it must name a supported charset whenever body is non-null;
     * otherwise the failure surfaces as CONNECT_ERROR.
     */
    private String charset;
    private EHttpMethod method;
    /**
     * Milliseconds, passed to HttpURLConnection.setConnectTimeout; the default 0 means no limit.
     */
    private int connectTimeout;
    private int readTimeout;
    /**
     * Passed to setInstanceFollowRedirects; with false a 3xx response reaches the parser as
     * SUCCESSS, because only a status of 400 or more counts as an error.
     */
    private boolean autoDirect;
    private boolean needAuthServer;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public EHttpMethod getMethod() {
        return method;
    }

    public void setMethod(EHttpMethod method) {
        this.method = method;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isAutoDirect() {
        return autoDirect;
    }

    public void setAutoDirect(boolean autoDirect) {
        this.autoDirect = autoDirect;
    }

    public boolean isNeedAuthServer() {
        return needAuthServer;
    }

    public void setNeedAuthServer(boolean needAuthServer) {
        this.needAuthServer = needAuthServer;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Includes the whole body, so log lines grow with the payload.
     */
    public String toString() {
        return "{url:" + url + ", method:" + method + ", headerParams:" + headerParams + ", body:" + body
                + ", contentType:" + contentType + ", connectTimeout:" + connectTimeout + ", readTimeout:"
                + readTimeout + ", autoDirect:" + autoDirect + ", needAuthServer:" + needAuthServer + "}";
    }
}
