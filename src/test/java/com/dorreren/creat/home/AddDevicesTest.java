/*
 * Robolectric tests for the three ways of adding a device: provisioning by ESP-Touch, entering a
 * device number and password, and picking from the devices on the current Wi-Fi. Each test starts
 * MainActivity and drives the screens with clicks and typed text. It fakes the phone's Wi-Fi
 * through the WifiManager and ConnectivityManager shadows. It then checks both the UI and the
 * bindings recorded by the base class's cloud fixture. Background work runs on real threads, so
 * the waits keep running the main looper until a condition holds.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.activity.AddEquipActivity;
import com.dorreren.creat.home.activity.AddedEquipActivity;
import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.WifiEqListActivity;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.LoadingProgressDialog;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.fragment.EquipmentListFragment;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.util.TouchNetUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 5-7: adding devices by ESP-Touch, by number and password, and from the devices on this Wi-Fi. */
public class AddDevicesTest extends CloudTestBase {
    /**
     * BSSID given to the phone by onWifi; the tests expect the form and the provisioned device to
     * report this same value.
     */
    private static final String HOME_BSSID = "02:00:00:00:01:00";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * timeoutMillis is static and lasts across tests, so the default of 60000 ms is put back after
     * each one; the first test lowers it.
     */
    @After
    public void restoreEsptouchTimeout() {
        EsptouchTask.timeoutMillis = 60000;
    }

    @Test
    public void espTouchProvisionsTwoDevicesAndBindsTheLateOneOnRetry() {
        MainActivity main = startMain().get();
        // 2437 MHz is a 2.4 GHz channel, so the form shows the normal Wi-Fi type text and enables
        // the scan button.
        onWifi(2437);
        AddEquipActivity add = openAddEquip(main, true);
        assertEquals("HomeWiFi", text(add, R.id.mTvWifiName));
        assertEquals(HOME_BSSID, text(add, R.id.apBssidText));
        assertEquals(add.getString(R.string.tv_wifi_type), text(add, R.id.autoTextView));
        assertTrue(add.findViewById(R.id.mBtnScan).isEnabled());

        type(add, R.id.mEditPwd, "wifi-secret");
        // Asks for two devices; the run is then expected to provision devices 8 and 9.
        type(add, R.id.mEditNum, "2");
        // The AsyncTask runs on a real background executor (ShadowPausedAsyncTask without an
        // override); its progress and result are posted to the main looper, which the waits run.
        add.findViewById(R.id.mBtnScan).performClick();
        // The first bind finds device 9 not yet joined (it joins 4 s after provisioning); the retry
        // 3 s later binds it. The looper's clock follows the wall clock here so the two delays meet.
        inRealTime("device 8 bound", () -> boundHere("a4cf12000008"));
        // Checks the network that device 9 received, as recorded by the cloud fixture.
        JSONObject given = cloud.device("a4cf12000009").getJSONObject("wifi");
        assertEquals("HomeWiFi/" + HOME_BSSID, given.getString("ssid") + "/" + given.getString("bssid"));
        assertFalse(boundHere("a4cf12000009"));
        // Device 9 is still waiting for its retry, so the screen stays open until that bind
        // succeeds.
        assertFalse(add.isFinishing());
        inRealTime("the add screen to close", add::isFinishing);
        assertTrue(boundHere("a4cf12000009"));
        // The retry toast is the rebind_time text followed by the retry count, here 1.
        assertTrue(ShadowToast.showedToast(add.getString(R.string.rebind_time) + 1));
        assertEquals(add.getString(R.string.a47), toast());
        waitUntil("the reloaded list", () -> names(main).contains("Nursery") && names(main).contains("Hall AC"));
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // Run again: every device is provisioned now, so none answers.
        EsptouchTask.timeoutMillis = 1500;
        AddEquipActivity again = openAddEquip(main, true);
        type(again, R.id.mEditPwd, "wifi-secret");
        again.findViewById(R.id.mBtnScan).performClick();
        waitUntil("the failure dialog", () -> dialogMessage(again.getString(R.string.esptouch1_configure_result_failed)));
        assertFalse(again.isFinishing());
    }

    /**
     * The first bind goes out with a token the cloud rejects; both devices must still end up bound
     * through the retries.
     */
    @Test
    public void espTouchRetriesTheRunsDevicesAfterARefusedFirstBind() {
        MainActivity main = startMain().get();
        onWifi(2437);
        AddEquipActivity add = openAddEquip(main, true);
        type(add, R.id.mEditPwd, "wifi-secret");
        type(add, R.id.mEditNum, "2");
        // The first bind carries a token the cloud no longer knows; the retries carry the app's own.
        EspTouchApp.headers.put("token", "expired-token");
        add.findViewById(R.id.mBtnScan).performClick();
        // Waiting for the loading dialog ensures the first bind is under way before the app's own
        // headers are set again.
        inRealTime("the first bind", () -> ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
        // A fresh EspTouchApp is used only to run initSystemInfo again on the application.
        new EspTouchApp().initSystemInfo(app);
        inRealTime("the add screen to close", add::isFinishing);
        assertTrue(boundHere("a4cf12000008"));
        assertTrue(boundHere("a4cf12000009"));
    }

    @Test
    public void espTouchChecksPermissionWifiAndPassword() {
        MainActivity main = startMain().get();
        // Location refused: the dialog closes the screen.
        AddEquipActivity refused = openAddEquip(main, false);
        // After the refusal, the latest dialog is the location prompt.
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialogMessage(refused.getString(R.string.esptouch1_location_permission_message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work queued by the button click, which closes the screen,
        // takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        // 5 GHz, then 2.4 GHz, then no Wi-Fi: each change reaches the form by the broadcast.
        onWifi(5180);
        AddEquipActivity add = openAddEquip(main, true);
        assertEquals(add.getString(R.string.wifi_5g_message), text(add, R.id.autoTextView));
        onWifi(2412);
        wifiChanged();
        assertEquals(add.getString(R.string.tv_wifi_type), text(add, R.id.autoTextView));
        // The password field is still empty, so the scan is refused with a toast.
        add.findViewById(R.id.mBtnScan).performClick();
        assertEquals(add.getString(R.string.message_wifi_no_password), toast());

        // A fresh WifiInfo carries no network; the form then shows no connection, clears the name
        // and disables the scan button.
        shadowOf(wifiManager()).setConnectionInfo(ShadowWifiInfo.newInstance());
        wifiChanged();
        assertEquals(add.getString(R.string.esptouch1_no_wifi_connected), text(add, R.id.autoTextView));
        assertEquals(add.getString(R.string.hint_input_wifi_account), text(add, R.id.mTvWifiName));
        assertFalse(add.findViewById(R.id.mBtnScan).isEnabled());
    }

    /**
     * A missing password, a wrong one and the right one are tried in that order, each with its own
     * answer; only the last binds the device.
     */
    @Test
    public void addByNumberAndPassword() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.main_add_number).performClick();
        AddedEquipActivity added = Robolectric.buildActivity(AddedEquipActivity.class, nextStarted(main)).setup().get();
        type(added, R.id.mEditDeviceNo, "a4cf12000007");
        added.findViewById(R.id.mBtnOk).performClick();
        assertEquals(added.getString(R.string.a27), toast());

        type(added, R.id.mEditDevicePwd, "123456");
        added.findViewById(R.id.mBtnOk).performClick();
        // The refusal arrives through background work, so the toast is awaited rather than
        // asserted at once.
        waitUntil("the cloud's refusal", () -> "wrong device password".equals(toast()));
        assertFalse(boundHere("a4cf12000007"));

        type(added, R.id.mEditDevicePwd, "777777");
        added.findViewById(R.id.mBtnOk).performClick();
        waitUntil("the bind", added::isFinishing);
        assertTrue(boundHere("a4cf12000007"));
        assertEquals("Device Study bound", toast());
        waitUntil("Study in the list", () -> names(main).contains("Study"));
    }

    @Test
    public void devicesOnThisWifiAreListedAndBound() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.main_wifi_list).performClick();
        // This test has not connected Wi-Fi yet, so the screen only shows the connection tip.
        Robolectric.buildActivity(WifiEqListActivity.class, nextStarted(main)).setup();
        assertEquals(app.getString(R.string.tv_connect_wifi_tip), toast());

        // Devices 8 and 9 get HomeWiFi by ESP-Touch (the library alone, so nobody binds them).
        assertEquals(2, new EsptouchTask("HomeWiFi".getBytes(StandardCharsets.UTF_8),
                TouchNetUtil.parseBssid2bytes(HOME_BSSID), "wifi-secret".getBytes(StandardCharsets.UTF_8), app)
                .executeForResults(2).size());
        // The cloud fixture records when device 9 will join; the test waits on the wall clock past
        // that moment.
        long joinAt = cloud.device("a4cf12000009").getLongValue("joinAt");
        waitUntil("device 9 to join", () -> System.currentTimeMillis() > joinAt);

        onWifi(2437);
        main.findViewById(R.id.main_wifi_list).performClick();
        WifiEqListActivity wifiList = Robolectric.buildActivity(WifiEqListActivity.class, nextStarted(main)).setup().get();
        // Counted now so the next check can prove that loading the rows raised no toast.
        int toastsBefore = ShadowToast.shownToastCount();
        waitUntil("the rows with their status", () -> wifiList.mDataList.size() == 3 && wifiList.mRecyclerView.getChildCount() == 3);
        assertEquals(toastsBefore, ShadowToast.shownToastCount());
        assertEquals(List.of("Study", "Nursery", "Hall AC"), names(wifiList.mDataList));
        TextView temp = row(wifiList.mRecyclerView, "Study").findViewById(R.id.mTvTemp);
        assertEquals("19.0℃", temp.getText().toString());

        row(wifiList.mRecyclerView, "Study").findViewById(R.id.mRL_Item).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        // The bind dialog's first EditText takes the device password.
        viewsOf(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("777777");
        // Status replies in other orders rebuild the rows while the dialog is open, and again while
        // the bind is on its way.
        EventBus.getDefault().post(new MessageEvent("1", neighbourSends("1", "[\"a4cf12000009\",\"a4cf12000008\",\"a4cf12000007\"]")));
        String reordered = neighbourSends("1", "[\"a4cf12000007\",\"a4cf12000009\",\"a4cf12000008\"]");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventBus.getDefault().post(new MessageEvent("1", reordered));
        // Rows follow the latest status order: 7, 9, 8 gives Study, Hall AC, Nursery.
        assertEquals(List.of("Study", "Hall AC", "Nursery"), names(wifiList.mDataList));
        waitUntil("the bind", () -> app.getString(R.string.a47).equals(toast()));
        assertTrue(boundHere("a4cf12000007"));
        // Once bound, Study leaves this screen's list and the adapter count drops to 2.
        assertEquals(List.of("Hall AC", "Nursery"), names(wifiList.mDataList));
        assertEquals(2, wifiList.mRecyclerView.getAdapter().getItemCount());
        waitUntil("Study on the main list", () -> names(main).contains("Study"));
        // The main list's own status query, 2 s after its reload, holds none of these devices.
        idle(3000);
        assertEquals(List.of("Hall AC", "Nursery"), names(wifiList.mDataList));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens AddEquipActivity from MainActivity and answers its location request as Android would. */
    private AddEquipActivity openAddEquip(MainActivity main, boolean grant) {
        main.findViewById(R.id.main_add_esptouch).performClick();
        Intent intent = nextStarted(main);
        // Granted before the activity is built so its permission check already sees the grant.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        AddEquipActivity add = Robolectric.buildActivity(AddEquipActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Robolectric records the request but does not answer it, so the result is delivered by
        // hand with the request's own code.
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Lets the work that the result posted to the main looper run before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** Connects the phone to HomeWiFi on the given frequency (MHz). */
    private void onWifi(int frequency) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(info).setBSSID(HOME_BSSID);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifiManager()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The broadcast is delivered on the main looper, so idling it makes the registered receivers
     * run before the next assertion.
     */
    private void wifiChanged() {
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitUntil, but the main looper's clock never runs ahead of the wall clock. */
    private static void inRealTime(String what, BooleanSupplier condition) {
        // Each pass advances the paused main looper by exactly the wall time passed since the last
        // advance, so a delay posted there fires no earlier than in real time and stays in step
        // with background threads. For example, after 3200 ms of wall time the looper has run 3200
        // ms, so a 3 s retry has fired. The wait fails after 30 s.
        long start = System.currentTimeMillis();
        long run = 0;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis() - start;
            assertTrue("timed out waiting for " + what, now < 30000);
            if (now > run) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - run));
                run = now;
            }
            try {
                // Sleeps 20 ms between checks; an interrupt becomes a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * True when any of the device's bindings carries the user name "robolectric", the account
     * these checks treat as this phone's.
     */
    private boolean boundHere(String mac) {
        for (Object b : cloud.device(mac).getJSONArray("bindings")) {
            if ("robolectric".equals(((JSONObject) b).getString("userName"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false instead of failing when the latest dialog has no visible message view, so it
     * can serve as a wait condition.
     */
    private static boolean dialogMessage(String message) {
        TextView view = latestDialog().findViewById(android.R.id.message);
        return view != null && view.isShown() && message.equals(view.getText().toString());
    }

    /**
     * Reads the rows of the list fragment that MainActivity holds under FRAGMENT_TAG.
     */
    private static List<String> names(MainActivity main) {
        return names(((EquipmentListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FRAGMENT_TAG)).mDataList);
    }

    private static List<String> names(List<EquipmentListBean.DataBean> rows) {
        List<String> names = new ArrayList<>();
        for (EquipmentListBean.DataBean row : rows) {
            names.add(row.getEqName());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly, without key events; text watchers still see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
