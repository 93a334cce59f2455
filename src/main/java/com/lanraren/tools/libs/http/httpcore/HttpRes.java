/*
 * Result that one transport call hands to its IHttpResultParser: an error code with a description,
 * the status, the headers joined per name, and the response stream. After CONNECT_ERROR,
 * statusCode may still be 0 and headers and stream may be null, depending on how far the call got
 * before failing.
 */
package com.lanraren.tools.libs.http.httpcore;

import java.io.InputStream;
import java.util.Map;

/**
 * 底层传输的返回结果，stream只在doParse期间可读
 */
public class HttpRes {

    private EErrorCode errCode;
    private String errDesc;
    private Map<String, String> headers;
    private int statusCode;
    /**
     * Error stream when the status is 400 or more, input stream otherwise; getErrorStream can
     * return null when the server sent no error body.
     */
    private InputStream stream;

    public EErrorCode getErrCode() {
        return errCode;
    }

    public void setErrCode(EErrorCode errCode) {
        this.errCode = errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Leaves out the stream, so printing never touches it.
     */
    public String toString() {
        return "{errCode:" + errCode + ", errDesc:" + errDesc + ", statusCode:" + statusCode + ", headers:"
                + headers + "}";
    }
}
