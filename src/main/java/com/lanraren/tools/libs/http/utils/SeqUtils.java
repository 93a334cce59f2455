package com.lanraren.tools.libs.http.utils;

import java.util.concurrent.atomic.AtomicLong;

public final class SeqUtils {

    private static final AtomicLong SEQ = new AtomicLong();

    private SeqUtils() {
    }

    /**
     * A new id on every call, from any thread.
     */
    public static String getSeq() {
        return String.valueOf(SEQ.incrementAndGet());
    }
}
