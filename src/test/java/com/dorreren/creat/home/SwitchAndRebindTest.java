package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.activity.ControlHeatingActivity;
import com.dorreren.creat.home.activity.MainActivity;

import org.junit.Test;

public class SwitchAndRebindTest extends CloudTestBase {
    private static final String[] BOUND_ONLINE = {"a4cf12000001", "a4cf12000002", "a4cf12000003", "a4cf12000004"};

    private int onOff(String mac) {
        return cloud.device(mac).getJSONObject("state").getIntValue("onOff");
    }

    private Integer bindFlag(String mac) {
        for (Object binding : cloud.device(mac).getJSONArray("bindings")) {
            if (((JSONObject) binding).getString("userName").equals("robolectric")) {
                return ((JSONObject) binding).getInteger("bindFlag");
            }
        }
        return null;
    }

    private static boolean switchedOn(RecyclerView list, String name) {
        return ((Switch) row(list, name).findViewById(R.id.mImgSwitch)).isChecked();
    }

    @Test
    public void allOffAllOnAndOneDevicesSwitch() {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        int offlineBefore = onOff("a4cf12000005");
        idle(3000);

        main.findViewById(R.id.all_close_tv).performClick();
        waitUntil("every online device off", () -> java.util.Arrays.stream(BOUND_ONLINE).allMatch(mac -> onOff(mac) == 0));
        waitUntil("the rows to show them off", () -> !switchedOn(list, "Living Room") && !switchedOn(list, "Office AC"));
        idle(600);
        main.findViewById(R.id.all_open_tv).performClick();
        waitUntil("every online device on", () -> java.util.Arrays.stream(BOUND_ONLINE).allMatch(mac -> onOff(mac) == 1));
        assertEquals(offlineBefore, onOff("a4cf12000005"));
        waitUntil("the rows to show them on", () -> switchedOn(list, "Bedroom") && switchedOn(list, "Office AC"));

        idle(600);
        row(list, "Bedroom").findViewById(R.id.mImgSwitch_rl).performClick();
        waitUntil("the bedroom off", () -> onOff("a4cf12000002") == 0);
        assertEquals(1, onOff("a4cf12000001"));
        waitUntil("its row to show it off", () -> !switchedOn(list, "Bedroom"));
        idle(600);
        row(list, "Bedroom").findViewById(R.id.mImgSwitch_rl).performClick();
        waitUntil("the bedroom on again", () -> onOff("a4cf12000002") == 1);

        idle(600);
        row(list, "Garage AC").findViewById(R.id.mImgSwitch_rl).performClick();
        assertEquals(main.getString(R.string.toast_device_offline), toast());
        idle(1000);
        assertEquals(offlineBefore, onOff("a4cf12000005"));
    }

    private AlertDialog openRebindDialog(RecyclerView list, String password) {
        row(list, "Kitchen").findViewById(R.id.mRL_Item).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        viewsOf(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(password);
        return dialog;
    }

    @Test
    public void invalidatedBindingRebindsOnlyWithTheDevicesPassword() {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);

        openRebindDialog(list, " ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.a11), toast());

        openRebindDialog(list, "606060").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the cloud's refusal", () -> !main.getString(R.string.a11).equals(toast()));
        assertEquals(Integer.valueOf(0), bindFlag("a4cf12000006"));

        openRebindDialog(list, "666666").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the binding renewed", () -> Integer.valueOf(2).equals(bindFlag("a4cf12000006")));
        idle(500);
        row(list, "Kitchen").findViewById(R.id.mRL_Item).performClick();
        assertEquals(ControlHeatingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void removingAnInvalidatedDeviceAsksThenUnbindsIt() {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        openRebindDialog(list, "").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        android.app.Dialog confirm = latestDialog();
        withText(confirm.getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        waitUntil("the row to leave", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(null, bindFlag("a4cf12000006"));
        assertTrue(!confirm.isShowing());
    }
}
