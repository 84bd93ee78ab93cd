/*
 * Shows the device list in a fragment and routes EventBus messages from the socket and from other
 * screens into it. onCreate reuses the fragment that the FragmentManager restored under
 * FRAGMENT_TAG, or adds a new one, and then registers for events; onDestroy unregisters. Event
 * runs on the main thread and branches on the message string, and each of the four buttons opens
 * one screen.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.fragment.EquipmentListFragment;
import com.dorreren.creat.home.utils.SoundVibrateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

/**
 * Home screen: the device list, and the ways to add devices and to open the settings.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "equipment_list";
    private EquipmentListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_add_esptouch).setOnClickListener(this);
        findViewById(R.id.main_add_number).setOnClickListener(this);
        findViewById(R.id.main_wifi_list).setOnClickListener(this);
        findViewById(R.id.main_setting).setOnClickListener(this);
        // After a configuration change the FragmentManager restores the fragment itself, so
        // looking it up by tag keeps a second list from being added over it.
        fragment = (EquipmentListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new EquipmentListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
        // Registration comes after fragment is assigned because Event dereferences it without a
        // null check.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * "reload" (a device was added, removed or changed) reloads the list, "1" merges the live
     * status of the listed devices, "180" (one device's detail) merges that device, and every
     * command reply gives the sound and vibration feedback that the settings allow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        String message = event.getMessage();
        // An event that arrives before the fragment has built its view is dropped, not queued.
        if (fragment.getView() == null) {
            return;
        }
        if (message.equals("reload")) {
            fragment.baseRequestList();
        } else if (message.equals("1")) {
            fragment.baseRefreshList(event.getContent());
        } else if (message.equals("180")) {
            JSONObject push = JSON.parseObject(event.getContent());
            // Wraps the single detail object in a one-element list, so {"data":{…}} becomes
            // {"data":[{…}]}, the same shape as the type "1" list that baseRefreshList reads.
            push.put("data", Collections.singletonList(push.get("data")));
            fragment.baseRefreshList(push.toJSONString());
        } else if (message.matches("\\d+")) {
            SoundVibrateUtils.playSoundVibrate(this, Integer.parseInt(message));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_add_esptouch) {
            startActivity(new Intent(this, AddEquipActivity.class));
        } else if (id == R.id.main_add_number) {
            startActivity(new Intent(this, AddedEquipActivity.class));
        } else if (id == R.id.main_wifi_list) {
            startActivity(new Intent(this, WifiEqListActivity.class));
        } else if (id == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }
}
