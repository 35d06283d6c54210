/*
 * Stand-in for the outside logging library that the SDK's screens call before starting an
 * activity (no registry serves it): d writes the message to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
