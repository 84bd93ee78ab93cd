/*
 * Drives the air conditioner control screen end to end against the cloud server and checks each
 * command in two places: the screen's text and icons, and the device state the server stored. Each
 * test first calls open, which starts the app, taps the named row and sets controller and air. The
 * helpers then act on that screen. click and the wait helpers advance the main looper, so replies
 * from other threads get handled. The tests read state straight from the server, so they can see
 * which stored field a command changed and which it left alone.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.activity.ControlAirActivity;
import com.dorreren.creat.home.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the air conditioner's control screen, opened from its row in the device list (tall enough for every row). */
@Config(qualifiers = "h1000dp")
public class AirControlTest extends CloudTestBase {
    /**
     * Keys into the server's device records, read by state and assertFields; each must match the
     * row that open selects by name.
     */
    static final String OFFICE = "a4cf12000003", SHARED = "a4cf12000004", GARAGE = "a4cf12000005";

    /**
     * Set only by open, so every test calls open before any helper that reads the screen.
     */
    ActivityController<ControlAirActivity> controller;
    ControlAirActivity air;

    @Test
    public void officeAcShowsItsStateAndEveryCommandChangesTheDevice() {
        open("Office AC");
        // The report arrives asynchronously, so the test waits for one field before it reads the
        // others in a single pass.
        waitShown(R.id.setting_temp, "24℃");
        assertEquals("27.5℃", text(R.id.indoor_temp));
        assertEquals(air.getString(R.string.mode) + air.getString(R.string.two_list2), text(R.id.model));
        assertEquals(air.getString(R.string.wind_speed) + air.getString(R.string.tv_medium_speed), text(R.id.wind_speed));
        assertEquals(air.getString(R.string.run), text(R.id.run_state_tv));
        assertEquals(R.mipmap.air_work_mode_1, icon(R.id.run_state_iv));
        assertEquals(R.mipmap.air_lock_un, icon(R.id.mImgLock));

        click(R.id.bottom_2);
        // pick returns the dialog's row count, so the same line checks the mode list length and
        // taps Heat, which is row 0 and is stored as workMode 0.
        assertEquals(4, pick(0)); // Heat
        waitShown(R.id.model, air.getString(R.string.mode) + air.getString(R.string.two_list1));
        assertEquals("26℃", text(R.id.setting_temp)); // the heating set point
        assertEquals(0, state(OFFICE).getIntValue("workMode"));

        click(R.id.bottom_3);
        assertEquals(4, pick(3)); // High
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + air.getString(R.string.tv_high_speed));
        // The heating speed goes to hotFanSpeed, and coolFanSpeed keeps its earlier 2, so each
        // mode has its own speed field.
        assertEquals(3, state(OFFICE).getIntValue("hotFanSpeed"));
        assertEquals(2, state(OFFICE).getIntValue("coolFanSpeed"));

        click(R.id.add);
        waitShown(R.id.setting_temp, "27℃");
        // The display goes from 26 to 27 in heat mode, but coolTemp still reads 24, so the raise
        // went to the heating field.
        assertEquals(24, state(OFFICE).getIntValue("coolTemp"));

        click(R.id.bottom_1);
        waitShown(R.id.run_state_tv, air.getString(R.string.tv_switch_off));
        assertEquals(0, state(OFFICE).getIntValue("onOff"));

        click(R.id.bottom_4);
        waitUntil("the lock icon", () -> icon(R.id.mImgLock) == R.mipmap.air_lock);
        assertEquals(1, state(OFFICE).getIntValue("keyState"));
    }

    @Test
    public void dialAndButtonsStayInsideTheRangeAndAPoweredOffDeviceRefusesChanges() {
        open("Office AC"); // cooling, 16 to 32
        // touchDial maps a touch onto the dial's range, so the test waits until the cooling range
        // (maximum 32) and the first report are loaded before it touches.
        waitUntil("the range", () -> dial().getMaxValue() == 32 && text(R.id.setting_temp).equals("24℃"));
        // This lands in the gap past the maximum's end, so the dial clamps to 32 and sends
        // coolTemp 32, while hotTemp keeps 26.
        touchDial(1); // past the upper end of the arc
        waitShown(R.id.setting_temp, "32℃");
        assertEquals(32, state(OFFICE).getIntValue("coolTemp"));
        assertEquals(26, state(OFFICE).getIntValue("hotTemp"));
        click(R.id.add);
        assertEquals(air.getString(R.string.toast_temp_upper), toast());
        touchDial(-1);
        waitShown(R.id.setting_temp, "16℃");
        click(R.id.minus);
        assertEquals(air.getString(R.string.toast_temp_lower), toast());
        assertEquals(16, state(OFFICE).getIntValue("coolTemp"));

        click(R.id.bottom_1);
        waitShown(R.id.run_state_tv, air.getString(R.string.tv_switch_off));
        // A JSON snapshot and a dialog count taken before the refused taps, so any stored change
        // or any opened picker shows up as a mismatch.
        String before = state(OFFICE).toJSONString();
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int id : new int[]{R.id.bottom_2, R.id.bottom_3, R.id.minus, R.id.add}) {
            // Without this reset, toast could return the previous click's text and the check would
            // pass wrongly.
            ShadowToast.reset();
            click(id);
            assertEquals(air.getString(R.string.eq_closed), toast());
        }
        // Gives any command that slipped through time to reach the server before the comparison.
        idle(500);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(before, state(OFFICE).toJSONString());
        click(R.id.bottom_1); // power needs no guard: it switches the device back on
        waitUntil("switched on", () -> state(OFFICE).getIntValue("onOff") == 1);
    }

    @Test
    public void eachModeSendsSpeedAndTemperatureInItsOwnField() {
        open("Shared AC"); // eqType 3, mode 5 (floor and air heating)
        waitShown(R.id.model, air.getString(R.string.mode) + air.getString(R.string.two_list6));
        assertEquals("25℃", text(R.id.setting_temp));
        assertEquals(air.getString(R.string.wind_speed) + air.getString(R.string.tv_high_speed), text(R.id.wind_speed));
        click(R.id.bottom_3);
        assertEquals(4, pick(1)); // Low
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + air.getString(R.string.tv_low_speed));
        click(R.id.add);
        waitShown(R.id.setting_temp, "26℃");
        // Argument order is hot, cool, hotFan, coolFan, defrostFan, ventilateFan. Here the raise
        // took hotTemp from 25 to 26 and Low stored hotFanSpeed 1, while cooling keeps 23 and 1.
        assertFields(SHARED, 26, 23, 1, 1, 0, 2);

        click(R.id.bottom_2);
        assertEquals(6, pick(3)); // Fan only
        waitShown(R.id.model, air.getString(R.string.mode) + air.getString(R.string.tv_tab_aeration));
        assertEquals(View.INVISIBLE, air.findViewById(R.id.add_minux_rl).getVisibility());
        // The touch is the same one that reached 32 earlier, and circle_temp still reads 26, which
        // shows the dial ignores it.
        touchDial(1); // the dial is locked in this mode
        assertEquals("26", text(R.id.circle_temp));
        click(R.id.bottom_3);
        // The dialog now has 3 rows, and row 0 stores ventilateFanSpeed 1, so in this mode row i
        // stands for speed i+1.
        assertEquals(3, pick(0)); // speed 1: no "auto" when ventilating
        waitUntil("ventilation speed 1", () -> state(SHARED).getIntValue("ventilateFanSpeed") == 1);
        assertFields(SHARED, 26, 23, 1, 1, 0, 1);

        click(R.id.bottom_2);
        pick(2); // Defrost mode
        waitShown(R.id.model, air.getString(R.string.mode) + air.getString(R.string.tv_tab_defrost));
        assertEquals(View.INVISIBLE, air.findViewById(R.id.add_minux_rl).getVisibility());
        click(R.id.bottom_3);
        pick(3);
        waitUntil("defrost speed 3", () -> state(SHARED).getIntValue("defrostFanSpeed") == 3);

        click(R.id.bottom_2);
        pick(1); // Cool
        waitShown(R.id.setting_temp, "23℃");
        assertEquals(View.VISIBLE, air.findViewById(R.id.add_minux_rl).getVisibility());
        click(R.id.bottom_3);
        pick(2);
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + air.getString(R.string.tv_medium_speed));
        click(R.id.minus);
        waitShown(R.id.setting_temp, "22℃");
        // Only coolTemp (23 to 22) and coolFanSpeed (row 2 stores 2) changed; defrost keeps the 3
        // and ventilation the 1 set earlier.
        assertFields(SHARED, 26, 22, 1, 2, 3, 1);
    }

    @Test
    public void oneTapUnlocksWhatAnotherPhoneLocked() throws Exception {
        open("Shared AC");
        waitShown(R.id.setting_temp, "25℃");
        // A second socket client sets keyState 1 on the shared device; this screen has to show the
        // lock only through what the server pushes.
        neighbourSends("11", "{\"eqType\":3,\"macAddr\":\"" + SHARED + "\",\"keyState\":1}");
        waitUntil("the lock icon", () -> icon(R.id.mImgLock) == R.mipmap.air_lock);
        click(R.id.bottom_4);
        waitUntil("unlocked", () -> state(SHARED).getIntValue("keyState") == 0);
        waitUntil("the open lock icon", () -> icon(R.id.mImgLock) == R.mipmap.air_lock_un);
    }

    @Test
    public void offlineDeviceToastsThenTheFiveSpeedTypeShowsItsSpeeds() {
        open("Garage AC"); // eqType 4, offline
        waitUntil("the offline toast", () -> air.getString(R.string.toast_device_offline).equals(toast()));
        assertEquals("--", text(R.id.setting_temp)); // the report is not shown
        click(R.id.bottom_2); // no report gave the type
        assertEquals(air.getString(R.string.eq_type_error), toast());

        cloud.setOnline(GARAGE, true);
        // The pause and resume come after the device goes online; the wait below then expects this
        // device's five-speed report on screen.
        controller.pause().resume();
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + "4x");
        assertEquals("28℃", text(R.id.setting_temp));
        click(R.id.bottom_3);
        // Six rows here against four for the other types; row 5 shows 5x and stores hotFanSpeed 5.
        assertEquals(6, pick(5));
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + "5x");
        assertEquals(5, state(GARAGE).getIntValue("hotFanSpeed"));
        click(R.id.bottom_2);
        assertEquals(4, pick(3)); // Fan only
        waitShown(R.id.model, air.getString(R.string.mode) + air.getString(R.string.tv_tab_aeration));
        click(R.id.bottom_3);
        // Five rows in fan-only mode, and row 1 stores speed 2, the same i+1 mapping seen at three
        // speeds.
        assertEquals(5, pick(1)); // speed 2 of 5
        waitShown(R.id.wind_speed, air.getString(R.string.wind_speed) + "2x");
        assertEquals(2, state(GARAGE).getIntValue("ventilateFanSpeed"));
    }

    void open(String name) {
        MainActivity main = startMain().get();
        row(main.findViewById(R.id.mRecyclerView), name).findViewById(R.id.mRL_Item).performClick();
        // Builds the control screen from the intent the list actually fired, so extras chosen by
        // the row tap reach it; setup takes it through create, start and resume.
        controller = Robolectric.buildActivity(ControlAirActivity.class, nextStarted(main)).setup();
        air = controller.get();
    }

    JSONObject state(String mac) {
        return cloud.device(mac).getJSONObject("state");
    }

    void assertFields(String mac, int hot, int cool, int hotFan, int coolFan, int defrostFan, int ventilateFan) {
        JSONObject s = state(mac);
        // The six fields are joined into one string so a failure shows them all at once. A missing
        // field appears as "null" instead of throwing.
        assertEquals(hot + "/" + cool + "/" + hotFan + "/" + coolFan + "/" + defrostFan + "/" + ventilateFan,
                s.get("hotTemp") + "/" + s.get("coolTemp") + "/" + s.get("hotFanSpeed") + "/" + s.get("coolFanSpeed")
                        + "/" + s.get("defrostFanSpeed") + "/" + s.get("ventilateFanSpeed"));
    }

    String text(int id) {
        return ((TextView) air.findViewById(id)).getText().toString();
    }

    void waitShown(int id, String text) {
        waitUntil(text, () -> text(id).equals(text));
    }

    int icon(int id) {
        // The shadow records the resource the drawable was loaded from, so icons are compared by
        // mipmap id, not by pixels.
        return shadowOf(((ImageView) air.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    com.dorreren.creat.home.view.TptDialView dial() {
        return air.findViewById(R.id.tptdial);
    }

    /** Clicks past the screen's 500 ms tap guard. */
    void click(int id) {
        // Each click first moves the looper clock 600 ms, so back-to-back clicks never fall inside
        // the guard window, and replies still pending get handled.
        idle(600);
        air.findViewById(id).performClick();
    }

    /** Taps the open selection dialog's row; returns how many rows it has. */
    static int pick(int position) {
        // Takes the first ListView under the latest dialog's window, so the picker must be the
        // most recently shown dialog.
        ListView list = viewsOf(latestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // Uses a fresh row view from the adapter and passes the position as the id, which is
        // enough for the dialog's item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return list.getAdapter().getCount();
    }

    /** A finger lifted in the dial's bottom gap: side 1 is the maximum's end, -1 the minimum's. */
    void touchDial(int side) {
        View d = dial();
        // For a 200 by 200 dial this gives x = 110 for side 1 (90 for -1) and y = 112, just below
        // the centre.
        float x = d.getWidth() / 2f + side * 10, y = d.getHeight() / 2f + 12;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move in between, so the dial only
        // sees where the finger was lifted.
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
