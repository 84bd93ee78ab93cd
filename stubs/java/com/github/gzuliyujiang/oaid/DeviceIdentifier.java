package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/*
 * Stand-in for com.github.gzuliyujiang.oaid.DeviceIdentifier (Android_CN_OAID, not served by any
 * registry), on Android's own classes. Only the members the app calls. It knows no vendor OAID
 * provider, so getOAID answers "" as the library does on a phone that offers none.
 */

/**
 * Device identifiers: OAID, a GUID kept by the app, the Widevine device id and a client id.
 */
public class DeviceIdentifier {

    private static final String PREFS_NAME = "device_identifier";
    private static final String KEY_GUID = "guid";
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private static Context appContext;

    private DeviceIdentifier() {
    }

    /**
     * Stores the application context that getClientId uses.
     */
    public static void register(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * @return the OAID, or "" when the phone offers no OAID provider (always, in this stand-in)
     */
    public static String getOAID(Context context) {
        return "";
    }

    /**
     * @return a random UUID made on the first call and kept in SharedPreferences afterwards
     */
    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    /**
     * @return the Widevine DRM device id as lower-case hex, or "" when it cannot be read
     */
    public static String getWidevineID() {
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (id == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : id) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            if (mediaDrm != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * @return ANDROID_ID of the registered context, else its GUID; "" before register is called
     */
    public static String getClientId() {
        if (appContext == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getGUID(appContext);
    }
}
