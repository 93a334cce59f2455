/*
 * Unchecked exception that a converter throws to report a failed conversion, carrying only a
 * message.
 */
package com.lanraren.tools.libs.http.convert;

public class CovertRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CovertRuntimeException(String message) {
        super(message);
    }
}
