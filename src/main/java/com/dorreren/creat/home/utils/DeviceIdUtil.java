package com.dorreren.creat.home.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Identifiers shown on the about-phone screen.
 */
public class DeviceIdUtil {

    /**
     * Settings.Secure.ANDROID_ID; null when the system has none.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Build.SERIAL, which recent systems report as "unknown" to apps.
     */
    @SuppressWarnings("deprecation")
    public static String getSERIAL() {
        return Build.SERIAL;
    }

    /**
     * A UUID derived from the build's hardware fields, so it is the same on every call for this
     * phone model and build (but not unique among identical phones).
     */
    public static String getDeviceUUID() {
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
    }
}
