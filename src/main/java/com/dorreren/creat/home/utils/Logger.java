package com.dorreren.creat.home.utils;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {

    /** Log truncates a single message at about 4000 characters, so long text goes in chunks. */
    private static final int CHUNK = 3000;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs msg at error level, split into chunks of at most CHUNK characters so nothing is cut.
     */
    public static void LongE(String tag, String msg) {
        String text = String.valueOf(msg);
        if (text.length() <= CHUNK) {
            Log.e(tag, text);
            return;
        }
        for (int start = 0; start < text.length(); start += CHUNK) {
            int end = Math.min(text.length(), start + CHUNK);
            Log.e(tag, text.substring(start, end));
        }
    }
}
