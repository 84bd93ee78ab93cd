package com.dorreren.creat.home.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Phone, app and Wi-Fi facts read from the system.
 */
public class SystemUtils {

    /** Prefs file and key of the generated id used when the phone has no ANDROID_ID. */
    private static final String DEVICE_ID_PREFS = "device_id";
    private static final String DEVICE_ID_KEY = "uuid";
    /** What WifiInfo reports as SSID when no network is connected or it may not be read. */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * Manufacturer brand, e.g. "google". The app also uses it as its account name.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * A stable id of this phone: Settings.Secure.ANDROID_ID, or when the system has none, a random
     * UUID generated once and kept in the prefs file "device_id".
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_ID_PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(DEVICE_ID_KEY, "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID_KEY, uuid).commit();
        }
        return uuid;
    }

    /**
     * The bare ANDROID_ID, without the stored fallback of getDeviceId; "" when there is none.
     */
    public static String getOldDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Android release, e.g. "13".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionCode; 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's versionName; "" when it is not set.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * SSID of the connected Wi-Fi without the quotes WifiInfo puts around it; "" when no network is
     * connected or the SSID may not be read (location permission).
     */
    @SuppressWarnings("deprecation")
    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.equals(UNKNOWN_SSID)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * BSSID (the access point's MAC) of the connected Wi-Fi, as WifiInfo gives it, e.g.
     * "aa:bb:cc:dd:ee:ff"; null when there is no connection info.
     */
    @SuppressWarnings("deprecation")
    public static String getConnectedWifiMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    @SuppressWarnings("deprecation")
    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * true when the active network is Wi-Fi and connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.getType() == ConnectivityManager.TYPE_WIFI && active.isConnected();
    }
}
