/*
 * Per-request transport settings, held by each BaseRequest and copied into the low-level request
 * by RequestItem. The defaults are text MIME type, utf-8, the HttpURLConnection core, zero
 * retries, 60000 for both timeouts, redirects followed and no server auth.
 */
package com.lanraren.tools.libs.http;

import com.lanraren.tools.libs.http.httpcore.EHttpCoreType;
import com.lanraren.tools.libs.http.httpcore.EHttpMethod;
import com.lanraren.tools.libs.http.httpcore.EMIMEType;

public class HttpConfig {
    private static final int DEF_TIMEOUT = 60000;
    private static final int DEF_RETRY_TIMES = 0;
    private static final EHttpCoreType DEF_CORETYPE = EHttpCoreType.HTTPURLCONNECTION;
    private static final String DEF_CHARSET = "utf-8";
    private static final String APPEND_TAG = "; charset=";

    private EHttpMethod method;
    private EMIMEType mimeType;
    private int retryTimes;
    private int connectTimeout;
    private int readTimeout;
    private boolean autoRedirect = true;
    private boolean needAuthServer = false;
    
    private EHttpCoreType coreType;
    
    private String charsetName = DEF_CHARSET;
    private static final EMIMEType DEF_MIME = EMIMEType.MIMETYPE_TXT;
    
    
    public HttpConfig(){
        // A null method lets RequestItem choose GET when the body is null and POST otherwise.
        method = null;
        mimeType = DEF_MIME;
        coreType = DEF_CORETYPE;
        retryTimes = DEF_RETRY_TIMES;
        connectTimeout = DEF_TIMEOUT;
        readTimeout = DEF_TIMEOUT;
    }
    
    public EHttpMethod getMethod() {
        return method;
    }

    public void setMethod(EHttpMethod method) {
        this.method = method;
    }

    public EMIMEType getMimeType() {
        return mimeType;
    }

    public void setMimeType(EMIMEType mimeType) {
        this.mimeType = mimeType;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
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

    public boolean isNeedAuthServer() {
        return needAuthServer;
    }

    public void setNeedAuthServer(boolean needAuthServer) {
        this.needAuthServer = needAuthServer;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    /**
     * Used both for URL parameter encoding in getFullUrl and in the Content-Type value, so an
     * unknown charset name makes getFullUrl throw.
     */
    public void setCharsetName( String charsetName) {
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public EHttpCoreType getCoreType(){
        return coreType;
    }

    /**
     * RequestItem builds a transport object only for HTTPURLCONNECTION.
     */
    public void setCoreType(EHttpCoreType coreType){
        this.coreType = coreType;
    }
    
    /**
     * The MIME string, then "; charset=", then charsetName; with the defaults the value ends in ";
     * charset=utf-8". Throws NullPointerException if setMimeType(null) was called.
     */
    public String getContentType(){
        return mimeType.getMIMEType() + APPEND_TAG + charsetName;
    }
}
