package com.espressif.iot.esptouch.util;

/*
 * Stand-in for com.espressif.iot.esptouch.util.TouchNetUtil (the ESP-Touch library, not served by
 * any registry), written from the app's calls.
 */

public class TouchNetUtil {

    private TouchNetUtil() {
    }

    /**
     * "aa:bb:cc:dd:ee:ff" to its 6 bytes.
     */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
