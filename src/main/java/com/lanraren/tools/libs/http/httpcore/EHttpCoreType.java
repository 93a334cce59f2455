/*
 * Lists the transport implementations; HTTPURLCONNECTION is the only constant.
 */
package com.lanraren.tools.libs.http.httpcore;

public enum EHttpCoreType {
    HTTPURLCONNECTION
}
