/*
 * HTTP verbs; HttpUrlconnectionRequest passes name() straight to setRequestMethod.
 */
package com.lanraren.tools.libs.http.httpcore;

public enum EHttpMethod {
    GET,
    POST
}
