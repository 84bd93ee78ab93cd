/*
 * Sets the stored locale before the activity is built and offers the shared dialogs and the Wi-Fi
 * checks that provisioning runs. The loading dialog is created once per activity and reused, while
 * showDialog builds a new SelectDialog on each call. Each check returns a fresh StateResult that
 * fills only its own stage's fields and sets message only when that stage fails, so a null message
 * means the stage passed.
 */
package com.dorreren.creat.home.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.utils.SystemController;
import com.dorreren.creat.home.utils.SystemUtils;
import com.dorreren.creat.home.view.SelectDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Base of every screen: shows the stored language, the loading dialog, the bottom selection
 * dialog, and the Wi-Fi checks that provisioning needs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private LoadingProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the locale is already in place when the activity loads its
        // layout and strings.
        applyLanguage();
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * The language chosen in LanguageSelectActivity ("en" or "zh"), else the phone's.
     */
    private void applyLanguage() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(SystemController.getLocaleLanguage(this)));
        // Changes this Resources object in place, so later getString calls here return the chosen
        // language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void showLoadingDialog() {
        if (pDialog == null) {
            // Built on first use with the text of R.string.a4; later calls show the same instance
            // again.
            pDialog = new LoadingProgressDialog(this, getString(R.string.a4));
        }
        // Showing a dialog on a finishing activity can throw, so the show is skipped then.
        if (!isFinishing()) {
            pDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> items) {
        SelectDialog dialog = new SelectDialog(this, listener, items);
        if (!isFinishing()) {
            dialog.show();
        }
        // The dialog is returned even when it was not shown, so the caller can still hold and
        // dismiss it.
        return dialog;
    }

    /**
     * The state of one stage of the provisioning checks (permission, location, Wi-Fi).
     */
    protected static class StateResult {
        public String message;
        public boolean permissionGranted;
        public boolean locationRequirement;
        public boolean wifiConnected;
        public boolean is5G;
        public String ssid;
        public byte[] ssidBytes;
        public String bssid;
    }

    /**
     * From Android 6 the Wi-Fi's name can be read only with the location permission.
     */
    protected StateResult checkPermission() {
        StateResult result = new StateResult();
        // Below Android 6 permissions are granted at install, so the result is true without a
        // check.
        result.permissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!result.permissionGranted) {
            result.message = getString(R.string.esptouch1_location_permission_message);
        }
        return result;
    }

    /**
     * From Android 9 the Wi-Fi's name can be read only while location is on.
     */
    protected StateResult checkLocation() {
        StateResult result = new StateResult();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager counts as location off; below Android 9
            // locationRequirement stays false and message stays null.
            result.locationRequirement = manager == null || !manager.isLocationEnabled();
            if (result.locationRequirement) {
                result.message = getString(R.string.esptouch1_location_disable_message);
            }
        }
        return result;
    }

    protected StateResult checkWifi() {
        StateResult result = new StateResult();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // getNetworkId is -1 when the phone is not joined to any network, so Wi-Fi that is on but
        // not connected fails this check.
        result.wifiConnected = wifiManager.isWifiEnabled() && info != null && info.getNetworkId() != -1;
        if (!result.wifiConnected) {
            result.message = getString(R.string.esptouch1_no_wifi_connected);
            // On failure ssid, ssidBytes and bssid stay null and is5G stays false.
            return result;
        }
        result.ssid = SystemUtils.getSSID(this);
        // UTF-8 may use several bytes per character: a three-character Chinese SSID gives nine
        // bytes.
        result.ssidBytes = result.ssid.getBytes(StandardCharsets.UTF_8);
        result.bssid = SystemUtils.getConnectedWifiMacAddress(this);
        // The frequency is in MHz; a value strictly between 4900 and 5900 counts as 5 GHz, so 5180
        // gives true and 2437 gives false.
        result.is5G = info.getFrequency() > 4900 && info.getFrequency() < 5900;
        return result;
    }
}
