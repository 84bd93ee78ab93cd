/*
 * Tests of the device menu, reached as a user would reach it: through a list row, the device's
 * control screen and its more button. openMenu leaves the list in main and the control screen in
 * control, so later checks can look at them after the menu acts. Each hop goes through next, which
 * checks the started class and builds the screen from a parcelled copy of the intent. The tests
 * drive the rename, password, removal, detail and parameter screens, then check both what is shown
 * and the device JSON the cloud object returns. assertRows reads the parameter rows in ROWS order,
 * and turn and pick drive the dialogs those rows open.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.activity.ControlAirActivity;
import com.dorreren.creat.home.activity.ControlHeatingActivity;
import com.dorreren.creat.home.activity.DeviceDetailActivity;
import com.dorreren.creat.home.activity.DeviceModifyNameActivity;
import com.dorreren.creat.home.activity.DeviceModifyPwdActivity;
import com.dorreren.creat.home.activity.DeviceMoreInfoActivity;
import com.dorreren.creat.home.activity.DeviceRecoveryActivity;
import com.dorreren.creat.home.activity.DeviceRecoveryByPwdActivity;
import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.view.DatePickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceMenuTest extends CloudTestBase {
    /**
     * MAC of the Living Room device, the key for reading its record with cloud.device.
     */
    private static final String LIVING = "a4cf12000001";
    private MainActivity main;
    private Activity control;
    /**
     * Intent last consumed by next; each call overwrites it, so a test that needs an earlier one
     * copies it first.
     */
    private Intent lastIntent;

    /** The screen that from started next, built from a parcelled copy of the intent, as on a phone. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        lastIntent = nextStarted(from);
        // Checking the component first makes a wrong navigation fail here with the class names,
        // rather than later as a cast error.
        assertEquals(type.getName(), lastIntent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        lastIntent.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise reading would start where writing ended.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** The list row, the control screen, its "more" button, and the device menu once get_equipment answered. */
    private DeviceMoreInfoActivity openMenu(String name, Class<? extends Activity> controlType) {
        main = startMain().get();
        row(main.findViewById(R.id.mRecyclerView), name).findViewById(R.id.mRL_Item).performClick();
        control = next(main, controlType);
        // A 600 ms pause before the next tap, the same wait HeatingTest's tap uses to get past the
        // click debounce.
        idle(600);
        control.findViewById(R.id.more).performClick();
        DeviceMoreInfoActivity more = next(control, DeviceMoreInfoActivity.class);
        // Returns only after the menu's loading dialog closes, so the visibility of its entries
        // already reflects the get_equipment answer.
        waitUntil("get_equipment", () -> !latestDialog().isShowing());
        return more;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(button).performClick();
    }

    /** Taps a parameter row and turns SetTempDialog's wheel by steps from the value shown (clamped to its range), then done. */
    private static void turn(Activity a, int row, int steps) {
        // Steps count from the wheel's current selection. After the reset the upper row shows 35℃,
        // and -7 steps land on 28℃. Out-of-range counts are clamped, so 999 steps on the lower row
        // stop at 27℃.
        a.findViewById(row).performClick();
        android.app.Dialog dialog = latestDialog();
        DatePickerView wheel = dialog.findViewById(R.id.date_view_message_title);
        wheel.setSelected(wheel.getCurrentSelected() + steps);
        dialog.findViewById(R.id.message_layout_done).performClick();
    }

    /** Taps a row and picks an item of the SelectDialog it opens. */
    private static void pick(Activity a, int row, int position) {
        a.findViewById(row).performClick();
        // Clicks the first ListView in the dialog with no item view, using the position as the id
        // too.
        viewsOf(latestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, position, position);
    }

    /**
     * Order matches the strings assertRows is given; only the first shown.length rows are
     * compared.
     */
    private static final int[] ROWS = {R.id.tv_model_setting, R.id.tv_preset_sign, R.id.tv_adjust_temp, R.id.tv_temp_upper,
            R.id.tv_temp_lower, R.id.tv_temp_tolerance_type, R.id.tv_temp_tolerance, R.id.tv_defrost_temp,
            R.id.tv_overheated_temp, R.id.tv_overheated_tolerance};

    private static void assertRows(Activity a, String... shown) {
        // The whole comparison runs inside waitUntil because the rows fill in from an asynchronous
        // answer; any single mismatch makes that check false.
        waitUntil("parameters " + String.join(" ", shown), () -> {
            for (int i = 0; i < shown.length; i++) {
                if (!text(a, ROWS[i]).equals(shown[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The menu's gate to the parameters: right password only. */
    private DeviceRecoveryActivity openParameters(DeviceMoreInfoActivity more, String password) {
        more.findViewById(R.id.device_reset).performClick();
        // Relies on the given password closing the gate and starting the parameters screen, which
        // next then checks by class.
        DeviceRecoveryByPwdActivity gate = next(more, DeviceRecoveryByPwdActivity.class);
        type(gate, R.id.mEditDevicePwd, password, R.id.mBtnNextStep);
        return next(gate, DeviceRecoveryActivity.class);
    }

    private static int bindFlag(JSONObject device, String user) {
        // Scans the device's bindings for the user. The result -1 means no binding, which the
        // removal test uses to prove the binding is gone.
        for (Object b : device.getJSONArray("bindings")) {
            if (((JSONObject) b).getString("userName").equals(user)) {
                return ((JSONObject) b).getIntValue("bindFlag");
            }
        }
        return -1;
    }

    @Test
    public void menuOfFirstUserOffersPasswordAndRemovesTheDeviceAfterAsking() {
        DeviceMoreInfoActivity more = openMenu("Living Room", ControlHeatingActivity.class);
        // The intent that opened the menu, used below to hand the menu's result back to the
        // control screen.
        Intent moreIntent = lastIntent;
        assertEquals(View.VISIBLE, more.findViewById(R.id.modify_password).getVisibility());
        more.findViewById(R.id.mBtnRemove).performClick();
        // Cancelling must leave the binding alone; after 500 ms the flag is still 1.
        withText(latestDialog().getWindow().getDecorView(), "Cancel").performClick();
        idle(500);
        assertEquals(1, bindFlag(cloud.device(LIVING), "robolectric"));
        more.findViewById(R.id.mBtnRemove).performClick();
        withText(latestDialog().getWindow().getDecorView(), "OK").performClick();
        waitUntil("the menu to close", more::isFinishing);
        assertEquals(-1, bindFlag(cloud.device(LIVING), "robolectric"));
        // With this user's binding gone, the record names the other bound user as firstUser.
        assertEquals("neighbour", cloud.device(LIVING).getString("firstUser"));
        // The menu and the control screen were built as separate activities, so the menu's result
        // code is passed to the control screen by hand with receiveResult. The control screen
        // finishing shows that it acts on that result.
        shadowOf(control).receiveResult(moreIntent, shadowOf(more).getResultCode(), null);
        assertTrue(control.isFinishing());
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        // The list fetches again without Living Room, leaving five rows, and no row text names it.
        waitUntil("the list without the device", () -> list.getAdapter().getItemCount() == 5);
        assertFalse(viewsOf(list, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("Living Room")));
    }

    @Test
    public void detailsOfAnotherUsersDeviceWithoutPasswordEntry() {
        DeviceMoreInfoActivity more = openMenu("Shared AC", ControlAirActivity.class);
        // For the device bound to another user, the menu hides the password entry.
        assertEquals(View.GONE, more.findViewById(R.id.modify_password).getVisibility());
        more.findViewById(R.id.device_info).performClick();
        DeviceDetailActivity detail = next(more, DeviceDetailActivity.class);
        // The detail comes in asynchronously; once the serial number shows, the other fields are
        // read directly.
        waitUntil("the serial number", () -> text(detail, R.id.tv_device_id).equals("DR2301000004"));
        assertEquals("a4cf12000004", text(detail, R.id.tv_device_mac));
        assertEquals("V2.0.1", text(detail, R.id.tv_device_fir));
        assertEquals("NeighbourNet", text(detail, R.id.tv_wifi_name));
    }

    @Test
    public void renameReachesCloudControlScreenAndList() {
        DeviceMoreInfoActivity more = openMenu("Living Room", ControlHeatingActivity.class);
        more.findViewById(R.id.modify_name).performClick();
        DeviceModifyNameActivity rename = next(more, DeviceModifyNameActivity.class);
        assertEquals("Living Room", text(rename, R.id.mEditDevName));
        // A name of only spaces is refused with a toast. The padded name is then saved trimmed,
        // and the trimmed name appears in the cloud, on the control screen and in the list.
        type(rename, R.id.mEditDevName, "  ", R.id.mBtnOk);
        assertEquals("Please enter a device name", toast());
        type(rename, R.id.mEditDevName, " Den ", R.id.mBtnOk);
        waitUntil("the rename", rename::isFinishing);
        assertEquals("Den", cloud.device(LIVING).getString("eqName"));
        assertEquals("Den", text(control, R.id.eq_detail_name));
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        waitUntil("the new name in the list", () -> viewsOf(list, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("Den")));
    }

    @Test
    public void passwordChangeInvalidatesOtherUsersBindings() {
        DeviceMoreInfoActivity more = openMenu("Living Room", ControlHeatingActivity.class);
        more.findViewById(R.id.modify_password).performClick();
        DeviceModifyPwdActivity change = next(more, DeviceModifyPwdActivity.class);
        type(change, R.id.mEditDevicePwd, "", R.id.mBtnOk);
        assertEquals("Please enter the password", toast());
        type(change, R.id.mEditDevicePwd, "123456", R.id.mBtnOk);
        waitUntil("the change", change::isFinishing);
        JSONObject device = cloud.device(LIVING);
        assertEquals("123456", device.getString("eqPassword"));
        // After the change the user's own binding stays 1 and the neighbour's drops to 0.
        assertEquals(1, bindFlag(device, "robolectric"));
        assertEquals(0, bindFlag(device, "neighbour"));

        more.findViewById(R.id.device_reset).performClick();
        DeviceRecoveryByPwdActivity gate = next(more, DeviceRecoveryByPwdActivity.class);
        // The gate now checks the new password: the earlier one is refused and the new one
        // accepted.
        type(gate, R.id.mEditDevicePwd, "111111", R.id.mBtnNextStep);
        assertEquals("Wrong password", toast());
        type(gate, R.id.mEditDevicePwd, "123456", R.id.mBtnNextStep);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void heatingParametersBehindPasswordSaveAndFactoryReset() {
        DeviceMoreInfoActivity more = openMenu("Living Room", ControlHeatingActivity.class);
        more.findViewById(R.id.device_reset).performClick();
        DeviceRecoveryByPwdActivity gate = next(more, DeviceRecoveryByPwdActivity.class);
        // A wrong password leaves the gate open with a toast; the right one finishes it and opens
        // the parameters.
        type(gate, R.id.mEditDevicePwd, "000000", R.id.mBtnNextStep);
        assertEquals("Wrong password", toast());
        type(gate, R.id.mEditDevicePwd, "111111", R.id.mBtnNextStep);
        assertTrue(gate.isFinishing());
        DeviceRecoveryActivity params = next(gate, DeviceRecoveryActivity.class);
        assertRows(params, "Single sensor", "Home", "1℃", "30℃", "5℃", "0", "1℃", "5℃", "60℃", "2℃");

        params.findViewById(R.id.one_key_recovery).performClick();
        withText(latestDialog().getWindow().getDecorView(), "Cancel").performClick();
        // Cancelling the reset leaves the cloud's upper bound at 30. Confirming it changes the
        // calibration row to 0℃ and the upper bound to 35℃.
        idle(500);
        assertEquals(30, cloud.device(LIVING).getJSONObject("parameters").getIntValue("upper"));
        params.findViewById(R.id.one_key_recovery).performClick();
        withText(latestDialog().getWindow().getDecorView(), "OK").performClick();
        assertRows(params, "Single sensor", "Home", "0℃", "35℃", "5℃", "0", "1℃", "5℃", "60℃", "2℃");

        // Each row is set through its own dialog, and the large step counts test the clamping. The
        // lower bound stops at 27℃, one below the new upper bound of 28℃, and the defrost wheel
        // stops at off.
        pick(params, R.id.rl_model_setting, 1);
        pick(params, R.id.rl_preset_sign, 1);
        turn(params, R.id.rl_tv_adjust_temp, -2);
        turn(params, R.id.rl_tv_temp_upper, -7);
        turn(params, R.id.rl_tv_temp_lower, 999);
        pick(params, R.id.rl_tv_temp_tolerance_type, 1);
        turn(params, R.id.rl_tv_temp_tolerance, 1);
        turn(params, R.id.rl_tv_defrost_temp, -999);
        turn(params, R.id.rl_tv_overheated_temp, 5);
        turn(params, R.id.rl_tv_overheated_tolerance, 1);
        String[] saved = {"Dual sensor", "Office", "-2℃", "28℃", "27℃", "1", "3℃", "off", "65℃", "3℃"};
        assertRows(params, saved);
        params.findViewById(R.id.tv_save).performClick();
        waitUntil("the save", params::isFinishing);
        assertEquals("Saved", toast());
        // The saved record maps the shown values back: the tolerance type row's 1 to tolerance, 3℃
        // to controlTolerance and off to a defrostTemp of 0. The string is compared whole, so
        // field order and the fields no row shows are checked too.
        assertEquals("{\"calibration\":-2,\"upper\":28,\"lower\":27,\"tolerance\":1,\"controlTolerance\":3,\"antifreezingTemp\":4,"
                        + "\"defrostTemp\":0,\"overheatedTemp\":65,\"overheatedTolerance\":3,\"modelSet\":1,\"preLabel\":1,\"proLabel\":0}",
                cloud.device(LIVING).getJSONObject("parameters").toJSONString());

        // Reopening shows the saved values, and saving again unchanged keeps modelSet and preLabel
        // at 1.
        DeviceRecoveryActivity again = openParameters(more, "111111");
        assertRows(again, saved);
        again.findViewById(R.id.tv_save).performClick();
        waitUntil("the second save", again::isFinishing);
        assertEquals(1, cloud.device(LIVING).getJSONObject("parameters").getIntValue("modelSet"));
        assertEquals(1, cloud.device(LIVING).getJSONObject("parameters").getIntValue("preLabel"));
    }

    @Test
    public void airParametersHideHeatingRowsAndSaveDefrost() {
        DeviceMoreInfoActivity more = openMenu("Office AC", ControlAirActivity.class);
        DeviceRecoveryActivity params = openParameters(more, "333333");
        // Air devices hide the model, preset and both overheat rows.
        for (int row : new int[]{R.id.rl_model_setting, R.id.rl_preset_sign, R.id.rl_tv_overheated_temp, R.id.rl_tv_overheated_tolerance}) {
            assertEquals(View.GONE, params.findViewById(row).getVisibility());
        }
        // The bounds come from an asynchronous air_reset answer, so the test waits for the upper
        // one first.
        waitUntil("air_reset", () -> text(params, R.id.tv_temp_upper).equals("32℃"));
        assertEquals("16℃", text(params, R.id.tv_temp_lower));
        assertEquals("off", text(params, R.id.tv_defrost_temp));
        // From off, three steps up land on 7℃.
        turn(params, R.id.rl_tv_defrost_temp, 3);
        assertEquals("7℃", text(params, R.id.tv_defrost_temp));
        params.findViewById(R.id.tv_save).performClick();
        waitUntil("the save", params::isFinishing);
        JSONObject saved = cloud.device("a4cf12000003").getJSONObject("parameters");
        assertEquals(7, saved.getIntValue("defrostTemp"));
        assertEquals(32, saved.getIntValue("upper"));
        // The air device saves antifreezingTemp as 0.
        assertEquals(0, saved.getIntValue("antifreezingTemp"));
    }
}
