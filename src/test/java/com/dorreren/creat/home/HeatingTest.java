/*
 * Tests of the heating control screen and the temperature, hour and week screens it opens, each
 * starting from the list through control. The helpers wait for asynchronous answers, tap with a
 * pause past the click debounce, pick rows of the select dialog a button opens, and compare icons
 * by the resource they came from. state and cloud.device read back what the screens sent. Screens
 * reached through edit are built from the intent the control screen started, so the control screen
 * stays alive behind them and can be paused and resumed.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.activity.ControlHeatingActivity;
import com.dorreren.creat.home.activity.ControlHeatingTempActivity;
import com.dorreren.creat.home.activity.HeatHourActivity;
import com.dorreren.creat.home.activity.HeatWeekActivity;
import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.view.DatePickerView;
import com.dorreren.creat.home.view.DrawableTextView;
import com.dorreren.creat.home.view.TptDialView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HeatingTest extends CloudTestBase {
    private static final String LIVING = "a4cf12000001";
    private static final String BEDROOM = "a4cf12000002";

    /** The control screen of the named device, opened from MainActivity's list, its detail shown. */
    private ActivityController<ControlHeatingActivity> control(String name) {
        // Returns the controller, not the activity, so tests can pause and resume the control
        // screen.
        MainActivity main = startMain().get();
        row(main.findViewById(R.id.mRecyclerView), name).findViewById(R.id.mRL_Item).performClick();
        ActivityController<ControlHeatingActivity> c =
                Robolectric.buildActivity(ControlHeatingActivity.class, nextStarted(main)).setup();
        shown(c.get());
        return c;
    }

    /** Waits for the detail (6) and the bounds (temp_reset, behind the loading dialog) of a resumed control screen. */
    private static void shown(ControlHeatingActivity a) {
        // The dialog that is latest at this point is the loading one. Both conditions are needed
        // because the detail and the bounds arrive as separate answers.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the detail and the bounds", () -> !loading.isShowing() && !text(a, R.id.setting_temp).equals("--"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user's tap, past ClickUtil's 500 ms debounce. */
    private static void tap(Activity a, int id) {
        // The pause comes before the click, so each tap costs 600 ms of idle time.
        idle(600);
        a.findViewById(id).performClick();
    }

    /** Picks a row of the SelectDialog just shown. */
    private static void pick(int position) {
        Dialog d = latestDialog();
        ListView list = viewsOf(d.getWindow().getDecorView(), ListView.class).get(0);
        // The row's view comes from the adapter so the click handler gets a real item view; the
        // dialog must close on the pick.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(d.isShowing());
    }

    /** The screen a control button's dialog opens with "Edit". */
    private static <T extends Activity> ActivityController<T> edit(Activity control, int button, Class<T> cls) {
        tap(control, button);
        pick(1);
        Intent intent = nextStarted(control);
        // Checks the started class before building it, so a wrong route fails with the class
        // names.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static int resId(android.graphics.drawable.Drawable d) {
        // Robolectric records which resource a drawable was created from, so icons are compared by
        // id rather than by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    private JSONObject state(String mac) {
        return cloud.device(mac).getJSONObject("state");
    }

    @Test
    public void controlShowsTheDeviceAndModePowerAndLockChangeIt() {
        ControlHeatingActivity a = control("Living Room").get();
        assertEquals("22℃", text(a, R.id.setting_temp));
        assertEquals("20.5℃", text(a, R.id.indoor_temp));
        assertEquals("Floor: 24.0℃", text(a, R.id.ground_temp));
        assertEquals("Workday", text(a, R.id.heating_run_type));
        assertEquals("Mode: Workday", text(a, R.id.circle_model));
        assertEquals("Running", text(a, R.id.run_state_tv));
        assertEquals(R.mipmap.heating_lock_un, resId(((ImageView) a.findViewById(R.id.mImgLock)).getDrawable()));
        TptDialView dial = a.findViewById(R.id.tptdial);
        // The dial's bounds come from the temp_reset answer that shown waited for.
        assertEquals(30, dial.getMaxValue());
        assertEquals(5, dial.getMinValue());

        tap(a, R.id.heating_control_3);
        // The rest-day button's first option switches to rest day, stored as workMode 3; the eco
        // button needs no dialog and stores 6.
        pick(0);
        waitUntil("rest day shown", () -> text(a, R.id.heating_run_type).equals("Rest day"));
        assertEquals(3, state(LIVING).getIntValue("workMode"));
        tap(a, R.id.heating_control_6);
        waitUntil("eco shown", () -> text(a, R.id.circle_model).equals("Mode: Eco"));
        assertEquals(6, state(LIVING).getIntValue("workMode"));

        // The lock button sets keyState to 1 and swaps the lock icon.
        tap(a, R.id.heating_control_8);
        waitUntil("the lock", () -> resId(((ImageView) a.findViewById(R.id.mImgLock)).getDrawable()) == R.mipmap.heating_lock);
        assertEquals(1, state(LIVING).getIntValue("keyState"));

        tap(a, R.id.heating_control_5);
        waitUntil("switched off", () -> text(a, R.id.run_state_tv).equals("Switched off"));
        assertEquals(0, state(LIVING).getIntValue("onOff"));
        assertEquals(R.mipmap.heating2_off, resId(((DrawableTextView) a.findViewById(R.id.heating_control_2)).getCompoundDrawables()[1]));
        // Powered off: every mode button refuses, no dialog, no command.
        Dialog before = ShadowDialog.getLatestDialog();
        // before holds the latest dialog, so assertSame below shows none of these taps opened a
        // new one. Resetting toasts each round makes toast() read that button's own message.
        for (int id : new int[] {R.id.heating_control_1, R.id.heating_control_2, R.id.heating_control_3,
                R.id.heating_control_4, R.id.heating_control_6, R.id.heating_control_7}) {
            ShadowToast.reset();
            tap(a, id);
            assertEquals("The device is off. Switch it on first.", toast());
        }
        assertSame(before, ShadowDialog.getLatestDialog());
        idle(500);
        // After a pause the cloud still has eco mode, so no command went out.
        assertEquals(6, state(LIVING).getIntValue("workMode"));
    }

    @Test
    public void anOfflineDeviceOnlyToasts() {
        ActivityController<ControlHeatingActivity> c = control("Living Room");
        ActivityController<ControlHeatingTempActivity> temp = edit(c.get(), R.id.heating_control_1, ControlHeatingTempActivity.class);
        cloud.setOnline(LIVING, false);
        // The device goes offline only after the edit screen is open. The save is answered with
        // the offline toast, the screen stays open and the cloud keeps 22.
        String offline = c.get().getString(R.string.toast_device_offline);
        tap(temp.get(), R.id.add);
        tap(temp.get(), R.id.activity_save_btn);
        waitUntil("the offline answer", () -> offline.equals(toast()));
        assertFalse(temp.get().isFinishing());
        assertEquals(22, state(LIVING).getIntValue("sTemp"));

        ShadowToast.reset();
        // Pausing and resuming asks for the detail again; the offline answer toasts and the last
        // shown set temperature stays.
        c.pause().resume();
        waitUntil("the offline detail", () -> offline.equals(toast()));
        assertEquals("22℃", text(c.get(), R.id.setting_temp));
    }

    @Test
    public void eqType0OffersOnlyButtonOneAndShowsNoProbe() {
        ControlHeatingActivity a = control("Bedroom").get();
        // Bedroom starts switched off.
        assertEquals("Floor: no probe", text(a, R.id.ground_temp));
        assertEquals("Switched off", text(a, R.id.run_state_tv));
        tap(a, R.id.heating_control_5);
        // On but not heating (room 21.5 above set 20): the run state is hidden.
        waitUntil("switched on", () -> a.findViewById(R.id.run_state_tv).getVisibility() == View.INVISIBLE);
        assertEquals(1, state(BEDROOM).getIntValue("onOff"));
        // On, yet eqType 0: the icons stay off and buttons 2, 3, 4, 6, 7 do nothing at all.
        assertEquals(R.mipmap.heating6_off, resId(((DrawableTextView) a.findViewById(R.id.heating_control_6)).getCompoundDrawables()[1]));
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        for (int id : new int[] {R.id.heating_control_2, R.id.heating_control_3, R.id.heating_control_4,
                R.id.heating_control_6, R.id.heating_control_7}) {
            tap(a, id);
        }
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        // Button one still works: its first option stores workMode 2 and shows Manual.
        tap(a, R.id.heating_control_1);
        pick(0);
        idle(500);
        assertEquals(2, state(BEDROOM).getIntValue("workMode"));
        assertEquals("Manual", text(a, R.id.heating_run_type));
    }

    /** Touches the dial at (fx, fy) of its size and lifts the finger there. */
    private static void touch(TptDialView dial, float fx, float fy) {
        // Down and up at the same point 50 ms apart, a tap without movement, at fractions of the
        // dial's size.
        long t = SystemClock.uptimeMillis();
        float x = dial.getWidth() * fx, y = dial.getHeight() * fy;
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void setTemperatureWithinTheBoundsAndSave() {
        ActivityController<ControlHeatingActivity> c = control("Living Room");
        ControlHeatingActivity a = c.get();
        ControlHeatingTempActivity t = edit(a, R.id.heating_control_1, ControlHeatingTempActivity.class).get();
        // The control screen is paused and stopped, as it would be behind the temperature screen,
        // and started again after the save to fetch the new value.
        c.pause().stop();
        TptDialView dial = t.findViewById(R.id.tptdial);
        assertEquals("22", text(t, R.id.circle_temp));
        touch(dial, 0.52f, 0.99f); // the gap's right half: the upper bound
        assertEquals("30", text(t, R.id.circle_temp));
        tap(t, R.id.add);
        assertEquals("Already at the highest temperature", toast());
        assertEquals("30", text(t, R.id.circle_temp));
        touch(dial, 0.48f, 0.99f); // the gap's left half: the lower bound
        assertEquals("5", text(t, R.id.circle_temp));
        tap(t, R.id.minus);
        assertEquals("Already at the lowest temperature", toast());
        touch(dial, 0.5f, 0f); // the top: half way, 5 + 12.5 rounded
        // The top gives 5 + 12.5 = 17.5, rounded to 18, and one add makes 19.
        tap(t, R.id.add);
        assertEquals("19", text(t, R.id.circle_temp));
        tap(t, R.id.activity_save_btn);
        waitUntil("the screen to close", t::isFinishing);
        assertEquals("Saved", toast());
        assertEquals(19, state(LIVING).getIntValue("sTemp"));
        // Restarting makes the control screen fetch again; shown waits for the new loading dialog
        // to close.
        c.start().resume();
        shown(a);
        waitUntil("the new set temperature", () -> text(a, R.id.setting_temp).equals("19℃"));
    }

    /** What the row at position shows, "" until it is laid out. */
    private static String rowText(Activity a, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(position);
        return h == null ? "" : ((TextView) h.itemView.findViewById(R.id.mTvContent)).getText().toString();
    }

    private static void tapRow(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // Waits for the view holder because rows are laid out after the data arrives; clicking the
        // item's mRL_Item opens the wheel dialog.
        waitUntil("the row laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mRL_Item).performClick();
    }

    /** Opens the hour schedule of button, sets the row's temperature with the wheel, saves. */
    private void saveHour(Activity control, int button, int row, String temp) {
        HeatHourActivity h = edit(control, button, HeatHourActivity.class).get();
        // Rows start at 18℃ in the fixture, which also tells the test the schedule has loaded.
        waitUntil("the schedule", () -> rowText(h, 0).equals("18℃"));
        tapRow(h, row);
        Dialog d = latestDialog();
        DatePickerView wheel = d.findViewById(R.id.date_view_message_title);
        // The wheel's index 0 is 5℃, so 30℃ is index 25 and 6℃ is index 1.
        wheel.setSelected(Integer.parseInt(temp) - 5);
        d.findViewById(R.id.message_layout_done).performClick();
        waitUntil("the row", () -> rowText(h, row).equals(temp + "℃"));
        tap(h, R.id.activity_save_btn);
        waitUntil("the screen to close", h::isFinishing);
        assertEquals("Saved", toast());
    }

    @Test
    public void hourSchedulesSaveAndReload() {
        ControlHeatingActivity a = control("Living Room").get();
        saveHour(a, R.id.heating_control_2, 1, "30");
        saveHour(a, R.id.heating_control_3, 2, "6");
        JSONObject dev = cloud.device(LIVING);
        // Each button edits its own array: workday row 1 is 30 and rest-day row 2 is 6, while the
        // other array's row stays 18.
        assertEquals(30, dev.getJSONArray("workHours").getIntValue(1));
        assertEquals(18, dev.getJSONArray("restHours").getIntValue(1));
        assertEquals(6, dev.getJSONArray("restHours").getIntValue(2));
        assertEquals(18, dev.getJSONArray("workHours").getIntValue(2));
        HeatHourActivity h = edit(a, R.id.heating_control_2, HeatHourActivity.class).get();
        // Reopening shows the saved rows and the title of the schedule being edited.
        assertEquals("Workday mode", text(h, R.id.title));
        waitUntil("the saved schedule", () -> rowText(h, 1).equals("30℃"));
        assertEquals("18℃", rowText(h, 2));
        h.finish();
        HeatHourActivity r = edit(a, R.id.heating_control_3, HeatHourActivity.class).get();
        assertEquals("Rest-day mode", text(r, R.id.title));
        waitUntil("the saved rest schedule", () -> rowText(r, 2).equals("6℃"));
        assertEquals("18℃", rowText(r, 1));
    }

    @Test
    public void weekScheduleSavesAndReloads() {
        ControlHeatingActivity a = control("Living Room").get();
        HeatWeekActivity w = edit(a, R.id.heating_control_4, HeatWeekActivity.class).get();
        // Row 0 is the first weekday and row 5 the sixth; pick 1 makes a row a rest day and pick 0
        // a workday.
        waitUntil("the week", () -> rowText(w, 0).equals("Workday mode"));
        assertEquals("Rest-day mode", rowText(w, 5));
        tapRow(w, 0);
        pick(1);
        tapRow(w, 5);
        pick(0);
        waitUntil("the rows changed", () -> rowText(w, 0).equals("Rest-day mode") && rowText(w, 5).equals("Workday mode"));
        tap(w, R.id.activity_save_btn);
        waitUntil("the screen to close", w::isFinishing);
        JSONObject week = cloud.device(LIVING).getJSONObject("week");
        // In the saved week 1 marks a rest day and 0 a workday: Monday became 1, Saturday became 0
        // and Sunday stayed 1.
        assertEquals("{\"mon\":1,\"tue\":0,\"wed\":0,\"thu\":0,\"fri\":0,\"sat\":0,\"sun\":1}", week.toJSONString());
        HeatWeekActivity again = edit(a, R.id.heating_control_4, HeatWeekActivity.class).get();
        waitUntil("the saved week", () -> rowText(again, 0).equals("Rest-day mode"));
        assertEquals("Workday mode", rowText(again, 5));
        assertEquals("Monday", ((TextView) again.findViewById(R.id.mTvDeviceName)).getText().toString());
    }
}
