/*
 * The parser must finish reading the stream before it returns, because the transport disconnects
 * afterward.
 */
package com.lanraren.tools.libs.http.httpcore;

/**
 * 在连接关闭前解析返回结果
 */
public interface IHttpResultParser {

    void doParse(HttpRes res);
}
