package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

/*
 * Stand-in for com.espressif.iot.esptouch.util.ByteUtil (the ESP-Touch library, not served by any
 * registry), written from the app's calls.
 */

public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The string's UTF-8 bytes.
     */
    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
