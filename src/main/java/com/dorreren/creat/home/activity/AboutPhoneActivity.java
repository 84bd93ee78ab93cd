/*
 * Shows a screen that lists device and app identifiers as one block of text, and closes itself
 * when the back button is tapped. onCreate inflates the layout, binds the back button to this
 * activity's onClick, then fills the text view with labelled values from UserMsgUtils,
 * SystemUtils, DeviceIdUtil and DeviceIdentifier, one entry per line.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.utils.DeviceIdUtil;
import com.dorreren.creat.home.utils.SystemUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

public class AboutPhoneActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout activityBackBtn;
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null
        // and setOnClickListener throws.
        setContentView(R.layout.activity_about_phone);
        text = findViewById(R.id.text);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        // Every entry after the first begins with a newline, so the text view shows one label and
        // value per line; the app version is read through mContext from BaseActivity while the
        // other calls pass this.
        text.setText("UUID:"+ UserMsgUtils.getUuId(this) +
                "\noldUUID:"+ SystemUtils.getOldDeviceId(this)+
                "\n手机型号：" + SystemUtils.getSystemModel() +
                "\n手机系统：" + SystemUtils.getSystemVersion() +
                "\n厂商：" + SystemUtils.getDeviceBrand() +
                "\napp版本：" + SystemUtils.getVersion(mContext)+
                "\nOAID:"+ DeviceIdentifier.getOAID(this)+
                "\nANDOIRDID:" + DeviceIdUtil.getAndroidId(this)+
                "\nserial:" + DeviceIdUtil.getSERIAL()+
                "\ngetDeviceUUID:" + DeviceIdentifier.getGUID(this)+
                "\nWidevineID:" + DeviceIdentifier.getWidevineID()+
                "\nClientId:" + DeviceIdentifier.getClientId()+
                "\n38UUID:" + DeviceIdUtil.getDeviceUUID()+
                "\nwifi-ssid:" + SystemUtils.getSSID(this)+
                "\nwifi-Mac:" + SystemUtils.getConnectedWifiMacAddress(this)
        );
        // Calls getUuId a second time to log the UUID under its own tag rather than reusing the
        // displayed string.
        Log.d("wiww-about-phone",UserMsgUtils.getUuId(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls to default
        // and nothing happens.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
