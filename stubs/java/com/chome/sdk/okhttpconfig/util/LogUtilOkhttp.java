package com.chome.sdk.okhttpconfig.util;

import android.util.Log;

import okhttp3.Request;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.util.LogUtilOkhttp (an HTTP wrapper no registry
 * serves), written from the app's calls.
 */

/**
 * Logs requests and replies through android.util.Log while LOG_ENABLE is true.
 */
public class LogUtilOkhttp {

    private static final String TAG = "OkHttp";

    public static boolean LOG_ENABLE = false;

    private LogUtilOkhttp() {
    }

    /**
     * Method, url, headers and body (may be null) of a request about to be sent.
     */
    public static void logRequest(Request request, String body) {
        if (LOG_ENABLE) {
            Log.d(TAG, request.method() + " " + request.url() + " headers=" + request.headers().toMultimap()
                    + (body == null ? "" : " body=" + body));
        }
    }

    public static void log(String msg) {
        if (LOG_ENABLE) {
            Log.d(TAG, msg);
        }
    }
}
