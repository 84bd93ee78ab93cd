/*
 * Robolectric tests of the main device list. Each test starts the app through the base class's
 * helpers, then checks the rows the list binds and the device records read back from the inherited
 * cloud object. Live changes come from neighbourSends and from a posted reload event, so every
 * check that depends on them runs inside waitUntil.
 */
package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.SplashActivity;
import com.dorreren.creat.home.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class DeviceListTest extends CloudTestBase {

    /**
     * Reads the checked state of the named row's switch, which is what the adapter bound rather
     * than the cloud record. Callers use it inside waitUntil lambdas, so it is read again on each
     * check.
     */
    private static boolean switchedOn(RecyclerView list, String name) {
        return ((Switch) row(list, name).findViewById(R.id.mImgSwitch)).isChecked();
    }

    @Test
    public void listShowsTheCloudsDevicesWithTheirLiveStatusMergedByMac() throws Exception {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(View.GONE, main.findViewById(R.id.message_chat_empty_rl).getVisibility());
        View living = row(list, "Living Room");
        assertEquals("Heating", ((TextView) living.findViewById(R.id.mTvType)).getText().toString());
        assertEquals("20.5℃", ((TextView) living.findViewById(R.id.mTvTemp)).getText().toString());
        assertEquals("Air conditioner", ((TextView) row(list, "Office AC").findViewById(R.id.mTvType)).getText().toString());
        assertTrue(switchedOn(list, "Living Room"));

        // Between the list and the status that follows it, another phone switches the device off.
        neighbourSends("8", "{\"eqType\":1,\"macAddr\":\"a4cf12000001\",\"onOff\":0}");
        // Only the Living Room row turns off while Office AC stays on, so the status was applied
        // to the row with the matching MAC, not to the whole list.
        waitUntil("the status of the socket", () -> !switchedOn(list, "Living Room"));
        assertTrue(switchedOn(list, "Office AC"));
    }

    @Test
    public void pullToRefreshAndReloadFetchTheListAgain() throws Exception {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        // The first load gets time before the neighbour's change, so an off switch can only come
        // from the pull to refresh that follows.
        idle(3000);
        neighbourSends("8", "{\"eqType\":1,\"macAddr\":\"a4cf12000001\",\"onOff\":0}");
        pullToRefresh(main);
        waitUntil("the refreshed list", () -> !switchedOn(list, "Living Room"));

        neighbourSends("8", "{\"eqType\":1,\"macAddr\":\"a4cf12000001\",\"onOff\":1}");
        // A reload event on the default EventBus is the second way to fetch the list again; the
        // switch coming back on shows that it did.
        EventBus.getDefault().post(new MessageEvent("reload"));
        waitUntil("the reloaded list", () -> switchedOn(list, "Living Room"));
    }

    @Test
    public void aPhoneWithNoDevicesShowsTheEmptyView() {
        // Gives the launch a brand the other tests do not use; with it the app ends up with no
        // devices, as the checks below show.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "newphone");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        waitUntil("the empty view", () -> main.findViewById(R.id.message_chat_empty_rl).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // The cloud record agrees that this device has no bindings.
        assertFalse(cloud.device("a4cf12000007").getJSONArray("bindings").size() > 0);
    }
}
