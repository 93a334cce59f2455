/*
 * Singleton dispatcher that runs BaseRequest instances either on the caller's thread or on a
 * shared pool of six threads. Asynchronous requests are registered by request id in
 * onGoingRequests while they run, which is how cancel finds them. All access to that map goes
 * through three synchronized helpers. Synchronous requests are never registered, so cancel returns
 * false for their ids.
 */
package com.lanraren.tools.libs.http;

import com.lanraren.tools.libs.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP请求工具类
 *
 */
public final class HttpTool {

    private final static String TAG = "HttpTool";

    public static final HttpTool INST = new HttpTool();

    private ExecutorService fixedThreadPool;
    private Map<String,RequestItem<? extends BaseRequest>> onGoingRequests;

    private HttpTool(){
        // At most six asynchronous requests run at once, and further ones wait in the executor
        // queue. The pool threads are non-daemon.
        fixedThreadPool = Executors.newFixedThreadPool(6);
        onGoingRequests = new HashMap<String,RequestItem<? extends BaseRequest>>();
    }

    /**
     * Returns true only if the id was still registered. The item is removed first, so a second
     * cancel for the same id returns false. The actual cancel runs on a new thread, so the caller
     * never waits on the shared lock.
     */
    public boolean cancel(final String reqId){
        final RequestItem<? extends BaseRequest> requestItem = removeFromOnGoingRequests(reqId);
        if(requestItem == null){
            return false;
        }
        Thread thread = new Thread(){
            @Override
            public void run(){
                HttpLog.log(HttpLog.ELogType.D, TAG, "begin to cancel the request: "+reqId);
                requestItem.cancel();
                HttpLog.log(HttpLog.ELogType.D, TAG, "end to cancel the request: "+reqId);
            }
        };
        thread.start();
        return true;
    }

    /**
     * Blocks until the transport returns and the result is parsed, then returns the same request
     * object with its result fields filled in.
     */
    public <T extends BaseRequest> T synchSend(T request){
        if(request == null){
            throw new IllegalArgumentException("In synchSend request or result can't be null.");
        }
        RequestItem<T> reqItem = new RequestItem<T>(request,null);
        reqItem.doRequest();
        return reqItem.getRequest();
    }

    /**
     * 异步发送请求
     * @param request 请求对象
     * @param listener 监听对象
     * @return 若返回true，则表示请求将被发起，否则不会收到回调
     */
    public <T extends BaseRequest> boolean asynchSend(final T request,IHttpListener<T> listener){
        if(request == null){
            throw new IllegalArgumentException("In asynchSend request or result can't be null.");
        }
        HttpLog.log(HttpLog.ELogType.D, TAG, "begin to asynchSend the request: "+request.getRequestId());
        // Quick rejection of an id already in flight. addToOnGoingRequests repeats the check
        // atomically, because another thread may register the same id between the two calls.
        if(getFromOnGoingRequests(request.getRequestId()) != null){
            return false;
        }
        final RequestItem<T> reqItem = new RequestItem<T>(request,listener);
        if(!addToOnGoingRequests(reqItem)){
            return false;
        }
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                reqItem.doRequest();
                // Removal after completion; if cancel already removed the id, this returns null
                // and changes nothing.
                removeFromOnGoingRequests(reqItem.getRequest().getRequestId());
                HttpLog.log(HttpLog.ELogType.D, TAG, "end to asynchSend the request: "+request.getRequestId());
            }
        });
        return true;
    }

    private  synchronized boolean addToOnGoingRequests(RequestItem<? extends BaseRequest> reqItem){
        String reqId = reqItem.getRequest().getRequestId();
        if(onGoingRequests.get(reqId) != null){
            return false;
        }
        else {
            onGoingRequests.put(reqId, reqItem);
            return true;
        }
    }

    private synchronized RequestItem<? extends BaseRequest>  removeFromOnGoingRequests(String id){
        return onGoingRequests.remove(id);
    }

    private synchronized RequestItem<? extends BaseRequest>  getFromOnGoingRequests(String id){
        return onGoingRequests.get(id);
    }
}
