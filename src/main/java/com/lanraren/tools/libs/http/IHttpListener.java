/*
 * Declares the callback through which a finished request of type T is handed back to the code that
 * started it.
 */
package com.lanraren.tools.libs.http;

/**
 * 异步请求的回调，请求完成、出错或被取消后调用一次
 */
public interface IHttpListener<T extends BaseRequest> {

    void onRequestResponsed(T request);
}
