/*
 * Maps each content-type constant to its MIME string, which callers read back through getMIMEType.
 */
package com.lanraren.tools.libs.http.httpcore;

public enum EMIMEType {
    MIMETYPE_TXT("text/plain");

    private final String mimeType;

    EMIMEType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMIMEType() {
        return mimeType;
    }
}
