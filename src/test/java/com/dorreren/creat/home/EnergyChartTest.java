/*
 * Tests of the energy and temperature chart screens. Each screen is opened by fromMenu through a
 * list row, the control screen and the device menu, which leaves the menu's intent in opened and
 * the screen in shown for the helpers that read them. The energy test registers this object on the
 * default EventBus to count power pushes. It also shortens the static CloudServer.powerPushMillis,
 * which normalPushes puts back after each test. Dates are chosen by driving the picker's wheel
 * directly, and the chart is read as the HTML last loaded into the WebView, then compared with a
 * table built from the cloud's samples.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dorreren.creat.home.activity.ControlAirActivity;
import com.dorreren.creat.home.activity.ControlHeatingActivity;
import com.dorreren.creat.home.activity.DeviceMoreInfoActivity;
import com.dorreren.creat.home.activity.EnergyActivity;
import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.TempLineActivity;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudServer;

/** Jobs 18 and 19: energy use and the temperature chart, opened from a device's menu. */
public class EnergyChartTest extends CloudTestBase {
    static final String OFFICE = "a4cf12000003";
    /**
     * Fixed once when the class loads, so all dates in a run count from the same day.
     */
    static final LocalDate TODAY = LocalDate.now();

    Intent opened; // what the menu passed
    Activity shown;
    /**
     * Atomic because the subscriber runs on whichever thread posts the event.
     */
    final AtomicInteger powerPushes = new AtomicInteger();

    @After
    public void normalPushes() {
        // The interval is static, so a shortened value would otherwise carry into later tests.
        CloudServer.powerPushMillis = 1000;
    }

    @Subscribe
    public void on(MessageEvent event) {
        if (event.getMessage().equals("184")) {
            powerPushes.incrementAndGet();
        }
    }

    @Test
    public void energyShowsLivePowerAndTheCostOfTheChosenDays() {
        // Set before the screen opens, so it applies from the first push.
        CloudServer.powerPushMillis = 100;
        ActivityController<EnergyActivity> energy = fromMenu("Living Room", ControlHeatingActivity.class, R.id.device_energy, EnergyActivity.class);
        EventBus.getDefault().register(this);
        waitShown(R.id.power, "1500W");
        waitShown(R.id.electric, "38.1"); // all eight days since 2022-1-1
        assertEquals("19.05", text(R.id.electric_fees)); // × 0.50
        pickDate(R.id.end_time_tv, TODAY.minusDays(1));
        pickDate(R.id.start_time_tv, TODAY.minusDays(3));
        // Three days ago to yesterday: 16.3 × 0.50 = 8.15.
        waitShown(R.id.electric, "16.3");
        assertEquals("8.15", text(R.id.electric_fees));

        EditText fee = shown.findViewById(R.id.set_fees);
        // Typed with pauses between keys. The stored fee stays 0.50 while typing and becomes 1.5
        // afterwards, giving 16.3 × 1.5 = 24.45.
        fee.setText("1");
        idle(200);
        fee.append(".");
        idle(200);
        fee.append("5");
        idle(200);
        assertEquals("0.50", prefs("fees")); // no query while typing
        waitShown(R.id.electric_fees, "24.45");
        assertEquals("1.5", prefs("fees"));

        energy.pause().stop().destroy(); // sends 27 with 0
        sleep(500); // a push already on its way may still come
        // Counted after the settling wait; during the next 600 ms the count must not grow.
        int pushes = powerPushes.get();
        assertTrue(pushes > 0);
        sleep(600); // six pushes' time
        assertEquals(pushes, powerPushes.get());

        shown = Robolectric.buildActivity(EnergyActivity.class, opened).setup().get(); // the range and fee come back
        assertEquals(day(TODAY.minusDays(3)), text(R.id.start_time_tv));
        assertEquals(day(TODAY.minusDays(1)), text(R.id.end_time_tv));
        assertEquals("1.5", ((EditText) shown.findViewById(R.id.set_fees)).getText().toString());
        // The same 24.45 shows the restored fee is used for the amount, not only shown in the
        // field.
        waitShown(R.id.electric_fees, "24.45");
    }

    @Test
    public void energyRefusesDatesOutOfOrderAndAFeeThatIsNoNumber() {
        fromMenu("Office AC", ControlAirActivity.class, R.id.device_energy, EnergyActivity.class);
        waitShown(R.id.electric, "44.7");
        pickDate(R.id.end_time_tv, TODAY.minusDays(1));
        // Ending yesterday drops the total from 44.7 to 38.2.
        waitShown(R.id.electric, "38.2");
        pickDate(R.id.start_time_tv, TODAY);
        // A start after the end is refused with energy_1, and the start field keeps its value. An
        // end before the start is refused with energy_2, and the end field keeps yesterday.
        assertEquals(shown.getString(R.string.energy_1), toast());
        assertEquals("2022-1-1", text(R.id.start_time_tv));
        pickDate(R.id.end_time_tv, LocalDate.of(2021, 12, 31));
        assertEquals(shown.getString(R.string.energy_2), toast());
        assertEquals(day(TODAY.minusDays(1)), text(R.id.end_time_tv));
        pickDate(R.id.start_time_tv, TODAY.minusDays(1)); // the same day is a range
        waitShown(R.id.electric, "8.0");
        // 8.0 × 0.50 = 4.00.
        assertEquals("4.00", text(R.id.electric_fees));

        ((EditText) shown.findViewById(R.id.set_fees)).setText("");
        // An empty fee is refused with a toast after a pause, and neither the stored fee nor the
        // amount changes.
        idle(600);
        assertEquals(shown.getString(R.string.intput_fee), toast());
        assertEquals("0.50", prefs("fees"));
        assertEquals("4.00", text(R.id.electric_fees));
        ((EditText) shown.findViewById(R.id.set_fees)).setText(".");
        // A lone point is not taken as a fee either, even after a longer wait.
        idle(1600);
        assertEquals("0.50", prefs("fees"));
    }

    @Test
    public void chartShowsTheDaysSamplesAndEachDeviceKeepsItsDay() {
        fromMenu("Office AC", ControlAirActivity.class, R.id.device_temp_line, TempLineActivity.class);
        assertEquals(TODAY.toString(), text(R.id.time_tv));
        waitChart(OFFICE, 0);
        String chart = chart();
        // The set-temperature series must come before the measured one in the chart's HTML.
        assertTrue(chart.indexOf("data-name=\"设定温度\"") < chart.indexOf("data-name=\"测量温度\""));
        pickDate(R.id.time_tv, TODAY.minusDays(1));
        waitChart(OFFICE, 1);

        // Rebuilt from the same intent, the screen keeps yesterday for the same device.
        shown = Robolectric.buildActivity(TempLineActivity.class, opened).setup().get();
        assertEquals(day(TODAY.minusDays(1)), text(R.id.time_tv));
        waitChart(OFFICE, 1);

        // Garage AC, as its menu opens it: its own day (today), on which it has no samples
        SettingCommonBean garage = new SettingCommonBean();
        // A hand-built bean with a different MAC takes the place of what the menu would pass. The
        // screen must start at today rather than at the day chosen for Office AC.
        garage.setEqName("Garage AC");
        garage.setEqPassword("555555");
        garage.setMacAddr("a4cf12000005");
        garage.setEqType("4");
        shown = Robolectric.buildActivity(TempLineActivity.class, new Intent(shown, TempLineActivity.class).putExtra("dataBean", garage)).setup().get();
        assertEquals(TODAY.toString(), text(R.id.time_tv));
        // The empty chart closes the table right after the header row, with no data cells.
        waitUntil("the empty chart", () -> chart().contains("</th></tr></table>"));
        assertFalse(chart().contains("<td>"));
    }

    /** The device's row, its control screen's "more", then the menu entry; shows and returns the screen it opens. */
    <T extends Activity> ActivityController<T> fromMenu(String device, Class<? extends Activity> control, int entry, Class<T> screen) {
        // Unlike DeviceMenuTest, each hop is built straight from the started intent. The
        // controller is returned so a test can drive the screen's lifecycle.
        MainActivity main = startMain().get();
        row(main.findViewById(R.id.mRecyclerView), device).findViewById(R.id.mRL_Item).performClick();
        Activity controlScreen = Robolectric.buildActivity(control, nextStarted(main)).setup().get();
        controlScreen.findViewById(R.id.more).performClick();
        Activity menu = Robolectric.buildActivity(DeviceMoreInfoActivity.class, nextStarted(controlScreen)).setup().get();
        menu.findViewById(entry).performClick();
        opened = nextStarted(menu);
        ActivityController<T> controller = Robolectric.buildActivity(screen, opened).setup();
        shown = controller.get();
        return controller;
    }

    static void sleep(long millis) {
        try {
            // Blocks in real time; an interrupt fails the test as an AssertionError.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void pickDate(int field, LocalDate date) {
        shown.findViewById(field).performClick();
        DatePicker picker = (DatePicker) latestDialog();
        // The wheel gets a range up to today with the wanted date as its selection, so the
        // positive button confirms that date.
        picker.getWheelLayout().setRange(DateEntity.target(2021, 1, 1), DateEntity.today(),
                DateEntity.target(date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
    }

    /** A picked date as the screens write it: not zero-padded. */
    static String day(LocalDate date) {
        // For the fifth of March this gives year-3-5, where LocalDate.toString would give
        // year-03-05.
        return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
    }

    String text(int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    void waitShown(int id, String text) {
        waitUntil(text, () -> text(id).equals(text));
    }

    String prefs(String key) {
        return shown.getSharedPreferences("EnergyDate", 0).getString(key, null);
    }

    String chart() {
        WebView view = shown.findViewById(R.id.AAChartView);
        // Empty until the view has loaded anything, so contains checks simply keep failing until
        // then.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** Waits for the chart to list the device's samples of the day daysAgo: time, set and measured temperature. */
    void waitChart(String mac, int daysAgo) {
        // Samples are keyed by daysAgo as a string. mTemp goes through stripTrailingZeros and
        // toPlainString, so 21.50 becomes 21.5 and 20.0 becomes 20 rather than 2E+1.
        StringBuilder rows = new StringBuilder("<th>设定温度</th><th>测量温度</th></tr>");
        JSONArray samples = cloud.device(mac).getJSONObject("samples").getJSONArray(String.valueOf(daysAgo));
        for (int i = 0; i < samples.size(); i++) {
            rows.append("<tr><td>").append(samples.getJSONObject(i).getString("time")).append("</td><td>")
                    .append(samples.getJSONObject(i).getIntValue("sTemp")).append("</td><td>")
                    .append(samples.getJSONObject(i).getBigDecimal("mTemp").stripTrailingZeros().toPlainString()).append("</td></tr>");
        }
        rows.append("</table>");
        // The built rows must appear as one contiguous piece of the chart's HTML.
        waitUntil("the chart of " + daysAgo + " days ago", () -> chart().contains(rows));
    }
}
