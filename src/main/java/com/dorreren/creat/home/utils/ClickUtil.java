package com.dorreren.creat.home.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    /** Time of the last accepted click; -1 until the first one. */
    private static long lastClickTime = -1;

    /**
     * Debounce for taps: false when called again within 500 ms of the last accepted call. Rejected
     * calls do not restart the interval.
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
