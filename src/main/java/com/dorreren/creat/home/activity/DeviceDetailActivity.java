/*
 * Shows a device's serial number, MAC address, firmware version and Wi-Fi SSID, first from the
 * SettingCommonBean in the Intent and then from an HTTP lookup keyed by the MAC. The Intent values
 * are shown at once, and a response with code 200 overwrites them. While the screen is registered,
 * its EventBus subscriber copies name and password changes posted by the modify screens into
 * commonBean.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.GetEquipmentBean;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activityBackBtn;
    /**
     * The record passed in the "dataBean" extra; onCreate and the request URL dereference it, so
     * it must not be null.
     */
    private SettingCommonBean commonBean;
    private RelativeLayout deviceId;
    private TextView tvDeviceId;
    private RelativeLayout deviceMac;
    private TextView tvDeviceMac;
    private RelativeLayout deviceFir;
    private TextView tvDeviceFir;
    private RelativeLayout wifiName;
    private TextView tvWifiName;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_device_detail);
        EventBus.getDefault().register(this);
        findViewById(R.id.activity_back_btn).setOnClickListener(this);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        deviceId = findViewById(R.id.device_id);
        tvDeviceId = findViewById(R.id.tv_device_id);
        deviceMac = findViewById(R.id.device_mac);
        tvDeviceMac = findViewById(R.id.tv_device_mac);
        deviceFir = findViewById(R.id.device_fir);
        tvDeviceFir = findViewById(R.id.tv_device_fir);
        wifiName = findViewById(R.id.wifi_name);
        tvWifiName = findViewById(R.id.tv_wifi_name);

        // The request is asynchronous, so the setText calls below run first and the server values
        // replace them later.
        getEquipment();

        // Until the server answers, the ID row shows the MAC address; on success it becomes the
        // serial number.
        tvDeviceId.setText(commonBean.getMacAddr());
        tvDeviceMac.setText(commonBean.getMacAddr());
        // Lets the user select and copy the MAC text.
        tvDeviceMac.setTextIsSelectable(true);
        tvDeviceFir.setText(commonBean.getFirmwareVersion());
        tvWifiName.setText(commonBean.getWifiMacSsid());
    }

    /**
     * Receives the SettingCommonBean that the name and password screens post after a successful
     * change; only the name and password are copied, and no view on this screen shows them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void Event(SettingCommonBean settingCommonBean) {
        commonBean.setEqName(settingCommonBean.getEqName());
        commonBean.setEqPassword(settingCommonBean.getEqPassword());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_back_btn:
            finish();
            break;
        default:
            break;
        }
    }

    private void getEquipment() {
        // The URL is the API base and the equipment path with the MAC appended directly, with no
        // separator added here.
        Logger.d("wiww-get_equipment", Constant.API_BASE+Constant.get_equipment+commonBean.getMacAddr());
        showLoadingDialog();
        OkHttpUtils.getInstanceGet().url(Constant.API_BASE + Constant.get_equipment+commonBean.getMacAddr()).tag(this)
                   .enqueue(new GsonResponseHandler<GetEquipmentBean>() {
                       @Override public void onSuccess(int statusCode, GetEquipmentBean getEquipmentBean) {
                           Logger.d("wiww", JSON.toJSONString(getEquipmentBean, false));
                           // The dialog is dismissed before any check, so it closes on a null
                           // result, a non-200 code and success alike.
                           dismissLoadingDialog();
                           if (getEquipmentBean == null) {
                               ToastUtils.showToast(getString(R.string.data_load_fail));
                               return;
                           }
                           if (getEquipmentBean.getCode() == 200) {
                               tvDeviceId.setText(getEquipmentBean.getData().getSerialNumber());
                               // The MAC shown stays the one from the Intent; the server's data
                               // object is not used for it.
                               tvDeviceMac.setText(commonBean.getMacAddr());
                               tvDeviceFir.setText(getEquipmentBean.getData().getFirmwareVersion());
                               tvWifiName.setText(getEquipmentBean.getData().getWifiMacSsid());
                               Logger.d("wiww:getWifiName", getEquipmentBean.getData().getWifiMacSsid()+"");
                           }else {
                               // A non-200 code shows the server's message, and the Intent values
                               // stay on screen.
                               ToastUtils.showToast(getEquipmentBean.getMessage());
                           }

                       }

                       // A failure is only logged, so the Intent values remain and no toast
                       // appears.
                       @Override public void onFailure(int statusCode, String responseString) {
                           dismissLoadingDialog();
                           Logger.d("wiww", responseString);

                       }
                   });
    }




}
