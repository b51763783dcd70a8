/*
 * Logs a throwable at error level under one tag; a null message becomes the text "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "Forum";

    private ErrorLogger() {
    }

    public static void log(Throwable exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }
}
