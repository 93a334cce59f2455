/*
 * Transport contract: request performs the exchange and invokes the parser, and cancel aborts the
 * exchange in progress.
 */
package com.lanraren.tools.libs.http.httpcore;

/**
 * 底层HTTP传输，request阻塞到结果交给parser为止
 */
public interface IHttpBaseRequest {

    void request(HttpReq req, IHttpResultParser parser);

    void cancel();
}
