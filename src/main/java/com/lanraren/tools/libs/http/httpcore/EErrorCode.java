/*
 * Outcome codes; HttpUrlconnectionRequest sets SUCCESSS, HTTP_STATUS_ERROR or CONNECT_ERROR on
 * every HttpRes it builds.
 */
package com.lanraren.tools.libs.http.httpcore;

public enum EErrorCode {
    SUCCESSS,
    PARAMS_CONVERT_ERR,
    REQUEST_CANCELED,
    RESPONESE_PARSE_ERROR,
    //连接失败
    CONNECT_ERROR,
    //HTTP状态码为错误码，如404
    HTTP_STATUS_ERROR
}
