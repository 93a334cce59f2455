package com.lanraren.tools.libs.http.utils;

public final class HttpLog {

    public enum ELogType {
        D,
        E
    }

    private HttpLog() {
    }

    /**
     * D goes to standard output, E to standard error.
     */
    public static void log(ELogType type, String tag, String msg) {
        if (type == ELogType.E) {
            System.err.println(type + "/" + tag + ": " + msg);
        } else {
            System.out.println(type + "/" + tag + ": " + msg);
        }
    }
}
