/*
 * Shows a device's extra-options screen and keeps the SettingCommonBean it receives as "dataBean"
 * up to date for the screens it opens. The bean is read in onCreate, refreshed from the server in
 * onResume through getEquipment, and patched with a new password by the EventBus handler. Each row
 * hands the current bean on to its sub-screen. The remove button asks for confirmation, then
 * UnbindEquipment posts the unbind request; on success it broadcasts a "reload" MessageEvent, sets
 * RESULT_OK and finishes. Registering with EventBus in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.BindCommonBean;
import com.dorreren.creat.home.bean.GetEquipmentBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.utils.WordUtil;
import com.dorreren.creat.home.view.Dialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**设备更多功能
 */
public class DeviceMoreInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activityBackBtn, deviceInfo;
    private RelativeLayout modifyName;
    private RelativeLayout modifyPassword;
    private RelativeLayout deviceReset;
    private Button mBtnRemove;
    /**
     * Shared state for the whole screen: filled from the intent, overwritten field by field by the
     * equipment response and the password event, and passed to every sub-screen. It must be
     * non-null, because onResume calls getEquipment, which dereferences it straight away.
     */
    private SettingCommonBean commonBean;

    private RelativeLayout device_energy,tempLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the caller omits the "dataBean" extra this is null, and the first onResume then fails
        // on getMacAddr().
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_device_more);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        deviceInfo = findViewById(R.id.device_info);
        deviceInfo.setOnClickListener(this);
        modifyName = findViewById(R.id.modify_name);
        modifyName.setOnClickListener(this);
        modifyPassword = findViewById(R.id.modify_password);
        modifyPassword.setOnClickListener(this);
        deviceReset = findViewById(R.id.device_reset);
        deviceReset.setOnClickListener(this);
        mBtnRemove = findViewById(R.id.mBtnRemove);
        mBtnRemove.setOnClickListener(this);

        device_energy=findViewById(R.id.device_energy);
        tempLine=findViewById(R.id.device_temp_line);

        device_energy.setOnClickListener(this);
        tempLine.setOnClickListener(this);
        // Without this registration the Event handler never receives SettingCommonBean posts, so
        // the password later used for unbinding would go stale.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no bus post reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A password change posts the bean with the new password; the screens opened from here use it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SettingCommonBean settingCommonBean) {
        // Only the password is taken from the posted bean; its other fields are ignored, so name,
        // firmware and similar values stay as getEquipment last set them.
        commonBean.setEqPassword(settingCommonBean.getEqPassword());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume, not only on create, picks up changes made in the screens this
        // one opens, such as a new name, before the next launch.
        getEquipment();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.device_energy:
                intent = new Intent(DeviceMoreInfoActivity.this, EnergyActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;
            case R.id.device_info:
                intent = new Intent(DeviceMoreInfoActivity.this, DeviceDetailActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;
            case R.id.modify_name:
                intent = new Intent(DeviceMoreInfoActivity.this, DeviceModifyNameActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;
            case R.id.modify_password:
                intent = new Intent(DeviceMoreInfoActivity.this, DeviceModifyPwdActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;
            case R.id.device_reset:
                intent = new Intent(DeviceMoreInfoActivity.this, DeviceRecoveryByPwdActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;

            case R.id.device_temp_line:
                intent = new Intent(DeviceMoreInfoActivity.this, TempLineActivity.class);
                intent.putExtra("dataBean", commonBean);
                startActivity(intent);
                break;


            case R.id.mBtnRemove:
                // Removal only asks for confirmation; the user never types a password, because the
                // stored one is sent.
                createDialog(WordUtil.getString(R.string.dialog_remove_device));
                break;
        }
    }

    private void createDialog( String msg){
        Dialog.Builder builder = new Dialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButtonTextColor(getResources().getColor(R.color.main_blue));
        builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray_05));
        builder.setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
            // Sends the password currently held in commonBean, which already includes any change
            // delivered through Event.
            UnbindEquipment(commonBean.getEqPassword());
        });
        // Cancel only closes the dialog and sends no request.
        builder.setNegativeButton(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss());
        builder.create().show();
    }

    private void showInputDialog(){
        InputDialog.show(this, WordUtil.getString(R.string.dialog_remove_device), WordUtil.getString(R.string.hint_input_pwd), WordUtil.getString(R.string.ok), WordUtil.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        UnbindEquipment(inputStr);
                        return false;
                    }
                })
                .show();
    }

    private void getEquipment(){
        // The MAC address is appended directly to the endpoint path, so the URL is base + endpoint
        // + MAC with no separator added here.
        Logger.d("wiww-get_equipment", Constant.API_BASE + Constant.get_equipment+ commonBean.getMacAddr());
        showLoadingDialog();
        OkHttpUtils.getInstanceGet()
                .url(Constant.API_BASE + Constant.get_equipment+ commonBean.getMacAddr())
                .tag(this)
                .enqueue(new GsonResponseHandler<GetEquipmentBean>() {
                    @Override
                    public void onSuccess(int statusCode, GetEquipmentBean response) {
                        Logger.d("wiww", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        if (response != null) {
                            if(response.getCode()==200){
                                // The change-password row is shown only to the device's first
                                // user. For example, a first-user uuid of "A" and a local uuid of
                                // "A" gives VISIBLE, while a local uuid of "B" or a null
                                // first-user uuid gives GONE.
                                if(response.getData().getFirstUserUuid()!=null&&response.getData().getFirstUserUuid().equals(UserMsgUtils.getUuId(DeviceMoreInfoActivity.this))){
                                    modifyPassword.setVisibility(View.VISIBLE);
                                }else {
                                    modifyPassword.setVisibility(View.GONE);
                                }
                                // Four fields are copied into the shared bean: name, firmware
                                // version, Wi-Fi SSID and serial number. MAC address and password
                                // stay as they were, so later requests still use the original MAC.
                                commonBean.setEqName(response.getData().getEqName());
                                commonBean.setFirmwareVersion(response.getData().getFirmwareVersion());
                                commonBean.setWifiMacSsid(response.getData().getWifiMacSsid());
                                commonBean.setSerialNumber(response.getData().getSerialNumber());
                            }else {
                                // A non-200 code shows the server's message and leaves both the
                                // bean and the row's visibility unchanged.
                                ToastUtils.showToast(response.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        // On a transport failure the loading dialog is dismissed and the error is
                        // only logged. The user gets no toast, and the screen keeps the bean's
                        // previous values.
                        dismissLoadingDialog();
                        Logger.d("wiww", error_msg);

                    }
                });
    }

    /**
     * The request body puts the user's uuid at the top level and nests the password and MAC
     * address in data. The password comes from the caller, not from commonBean.
     */
    private void UnbindEquipment(String pwd){
        showLoadingDialog();
        BindCommonBean bindCommonBean = new BindCommonBean();
        bindCommonBean.setUuid(UserMsgUtils.getUuId(this));
        BindCommonBean.DataBean dataBean = new BindCommonBean.DataBean();
        dataBean.setEqPassword(pwd);
        dataBean.setMacAddr(commonBean.getMacAddr());
        bindCommonBean.setData(dataBean);
        Logger.d("wiww-UnbindEquipment", Constant.API_BASE + Constant.unbind_equipment);
        // The body is serialized with fastjson and sent as JSON. The reply is parsed as
        // GetEquipmentBean, but only its code and message are read.
        OkHttpUtils.getInstancePost()
                .url(Constant.API_BASE + Constant.unbind_equipment)
                .tag(this)
                .jsonParams(JSON.toJSONString(bindCommonBean))
                .enqueue(new GsonResponseHandler<GetEquipmentBean>() {
                    @Override
                    public void onSuccess(int statusCode, GetEquipmentBean response) {
                        Logger.d("wiww", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        if (response != null) {
                            if(response.getCode()==200){
                                // The "reload" event is posted before finishing so that
                                // MessageEvent subscribers can react to the removal. RESULT_OK
                                // then tells the launching screen that the unbind succeeded.
                                EventBus.getDefault().post(new MessageEvent("reload"));
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                // A rejected unbind, such as a wrong password code from the
                                // server, keeps the screen open and shows the server's message.
                                ToastUtils.showToast(response.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                        // A failed request leaves the device bound and the screen open, with the
                        // error only logged.
                        dismissLoadingDialog();
                        Logger.d("wiww", error_msg);

                    }
                });
    }
}
