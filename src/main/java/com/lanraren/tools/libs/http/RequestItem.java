/*
 * Drives one BaseRequest through the transport chosen from its HttpConfig and reports the outcome
 * once to the optional listener. doRequest builds an HttpReq from the request, sends it, and lets
 * the transport callback feed the HttpRes into request.parse. cancel and request-building errors
 * instead feed a synthetic HttpRes carrying their own error code. The volatile isValid flag, read
 * under the shared read lock and cleared under the write lock, decides which of completion, cancel
 * or build error reports the result.
 */
package com.lanraren.tools.libs.http;

import com.lanraren.tools.libs.http.convert.CovertRuntimeException;
import com.lanraren.tools.libs.http.httpcore.EErrorCode;
import com.lanraren.tools.libs.http.httpcore.EHttpCoreType;
import com.lanraren.tools.libs.http.httpcore.EHttpMethod;
import com.lanraren.tools.libs.http.httpcore.HttpReq;
import com.lanraren.tools.libs.http.httpcore.HttpRes;
import com.lanraren.tools.libs.http.httpcore.IHttpBaseRequest;
import com.lanraren.tools.libs.http.httpcore.IHttpResultParser;
import com.lanraren.tools.libs.http.httpcore.httpurlconnection.HttpUrlconnectionRequest;
import com.lanraren.tools.libs.http.utils.HttpLog;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @param <T> 请求类型
 */
class RequestItem<T extends BaseRequest>{

    private static final String TAG = "RequestItem";

    /**
     * One lock shared by all items, so completion and cancel of different requests also wait on
     * each other. isValid is checked again and set to false under the write lock before the listener
     * is called, so the listener runs once.
     */
    private static final ReentrantReadWriteLock OPERATE_LOCK = new ReentrantReadWriteLock();

    private IHttpBaseRequest httpRequest;
    private T     request;
    private IHttpListener<T> listener;
    /**
     * Becomes false once a result has been reported and is never set back to true, so an item is
     * single-use.
     */
    private volatile boolean isValid = true;

    RequestItem(T request ,IHttpListener<T> listener){
        if(request == null){
            throw new IllegalArgumentException("In RequestItem constructor param is error.");
        }
        // The transport is created here, before any send, so cancel can reach it even when called
        // before doRequest.
        this.httpRequest = getNewHttpRequest(request);
        this.request = request;
        this.listener = listener;
    }

    T getRequest(){
        return request;
    }

    /**
     * The read-locked check skips the write lock for an item that has already finished, and the
     * second check inside the lock settles the race. Because the canceled response is parsed here,
     * the request's error code becomes REQUEST_CANCELED even if a real response was parsed
     * earlier.
     */
    void cancel(){
        if(isCurRequestValid()){
            ReentrantReadWriteLock.WriteLock wl = OPERATE_LOCK.writeLock();
            try{
                wl.lock();
                if(!isValid){
                    return;
                }
                isValid = false;
                httpRequest.cancel();
                parseResult(createCanceldResItem());
                callbackResult();
            }finally{
                wl.unlock();
            }
        }
    }

    void doRequest(){
        HttpReq httpReq = null;
        try {
            httpReq = createHttpReqItemFromRequest(request);
            HttpLog.log(HttpLog.ELogType.D, TAG, "reqParams:"+httpReq);
        } catch (CovertRuntimeException e) {
            HttpLog.log(HttpLog.ELogType.E, TAG, "reqParams: create params exception");
            onCreateHttpReqErr("create httpreq err:"+e.getMessage());
            return;
        }
        // A response delivered after a cancel is dropped by the validity check, so it does not
        // overwrite the cancel result.
        httpRequest.request(httpReq,new IHttpResultParser(){
            @Override
            public void doParse(HttpRes res) {
                if(isCurRequestValid()){
                   parseResult(res);
                }
            }
        });
        // Reached after request returns; the listener is notified here only if no cancel or build
        // error has reported first.
        if(isCurRequestValid()){
            ReentrantReadWriteLock.WriteLock wl = OPERATE_LOCK.writeLock();
            try{
                wl.lock();
                if(!isValid){
                    return;
                }
                isValid = false;
                callbackResult();
            }finally{
                wl.unlock();
            }
        }
    }

    private IHttpBaseRequest getNewHttpRequest(T req){
        HttpConfig httpCfg = req.getHttpConfig();
        if(httpCfg == null){
            throw new IllegalArgumentException("http config can not be null.");
        }
        if(httpCfg.getCoreType() == EHttpCoreType.HTTPURLCONNECTION){
            return new HttpUrlconnectionRequest();
        }
        return null;
    }

    private void onCreateHttpReqErr(String exceptionMessage){
        if(isCurRequestValid()){
            ReentrantReadWriteLock.WriteLock wl = OPERATE_LOCK.writeLock();
            try{
                wl.lock();
                if(!isValid){
                    return;
                }
                isValid = false;
                parseResult(createHttpReqErrResItem(exceptionMessage));
                callbackResult();
            }finally{
                wl.unlock();
            }
        }
    }

    private void callbackResult(){
        if(listener != null){
            listener.onRequestResponsed(request);
        }
    }

    /**
     * Exceptions from converters or onHttpResObject are swallowed. The parse-error code is written
     * to resItem only when it carried no earlier error, so an original failure code is kept.
     */
    private void parseResult(HttpRes resItem){
        try{
            request.parse(resItem);
        }catch(Exception e){
            EErrorCode err = resItem.getErrCode();
            if(err == null || err == EErrorCode.SUCCESSS){
                resItem.setErrCode(EErrorCode.RESPONESE_PARSE_ERROR);
                resItem.setErrDesc("in doParse:"+e.getMessage());
            }
        }
    }

    private HttpRes createCanceldResItem(){
        HttpRes resItem = new HttpRes();
        resItem.setErrCode(EErrorCode.REQUEST_CANCELED);
        resItem.setErrDesc("request:"+request.getRequestId()+" canceled!");
        resItem.setHeaders(null);
        resItem.setStatusCode(0);
        resItem.setStream(null);
        return resItem;
    }

    private HttpRes createHttpReqErrResItem(String exceptionDes){
        HttpRes resItem = new HttpRes();
        resItem.setErrCode(EErrorCode.PARAMS_CONVERT_ERR);
        resItem.setErrDesc("request:"+request.getRequestId()+exceptionDes);
        resItem.setHeaders(null);
        resItem.setStatusCode(0);
        resItem.setStream(null);
        return resItem;
    }

    /**
     * getFullUrl and getReqBody may throw CovertRuntimeException, which doRequest catches. The URL
     * is built first, so an encoding error stops the build before the body is converted.
     */
    private HttpReq createHttpReqItemFromRequest(BaseRequest requestTmp) throws CovertRuntimeException{
        HttpReq item = new HttpReq();
        if(requestTmp != null){
            item.setUrl(requestTmp.getFullUrl());
            item.setHeaderParams(requestTmp.getReqHeaderParams());
            item.setBody(requestTmp.getReqBody());
            HttpConfig config = requestTmp.getHttpConfig();
            if(config != null){
                item.setCharset(config.getCharsetName());
                item.setMethod(config.getMethod());
                item.setConnectTimeout(config.getConnectTimeout());
                item.setReadTimeout(config.getReadTimeout());
                item.setAutoDirect(config.isAutoRedirect());
                item.setNeedAuthServer(config.isNeedAuthServer());
                item.setContentType(config.getContentType());
            }
        }
        // For example, with no method set, body "a=1" gives POST and a null body gives GET.
        if(item.getMethod() == null){
            item.setMethod(item.getBody() == null?EHttpMethod.GET:EHttpMethod.POST);
        }
        return item;
    }

    /**
     * The read lock makes this check wait while any item holds the write lock during a cancel or
     * callback.
     */
    private boolean isCurRequestValid(){
        ReentrantReadWriteLock.ReadLock readLock = OPERATE_LOCK.readLock();
        try{
            readLock.lock();
            return isValid;
        }finally{
            readLock.unlock();
        }
    }
}
