/*
 * Changes a device's password through a JSON POST that carries the new password typed by the user
 * and the old one held in the SettingCommonBean from the Intent. The request reuses
 * UpdateThermostatNameBean, filling its password fields instead of the name. On code 200 the
 * screen closes, stores the new password in commonBean, and posts it with a "reload" MessageEvent
 * on EventBus. A blank entry is rejected before any request.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;


import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.chome.sdk.okhttpconfig.util.GsonUtil;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.BindCommonResultBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.bean.UpdateThermostatNameBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

import org.greenrobot.eventbus.EventBus;

public class DeviceModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activityBackBtn;
    private EditText mEditDevicePwd;
    private Button mBtnOk;
    /**
     * The device record from the "dataBean" extra; its password is sent as the old password and is
     * replaced after a successful change.
     */
    private SettingCommonBean commonBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_modify_device_pwd);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        mEditDevicePwd = findViewById(R.id.mEditDevicePwd);
        mBtnOk = findViewById(R.id.mBtnOk);
        mBtnOk.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_back_btn:
            finish();
            break;
        case R.id.mBtnOk:
            modify();
            break;
        default:
            break;
        }
    }

    private void modify() {
        // Rejects empty or all-space input before building the request.
        if (mEditDevicePwd.getText().toString().trim().equals("")){
            ToastUtils.showToast(getString(R.string.a11));
        }else {
            String url = Constant.API_BASE + Constant.update_equipment_password;

            UpdateThermostatNameBean requestBean = new UpdateThermostatNameBean();
            UpdateThermostatNameBean.DataBean dataBean = new UpdateThermostatNameBean.DataBean();
            requestBean.setUuid(UserMsgUtils.getUuId(this));
            // The new password is trimmed, so leading and trailing spaces never reach the server.
            dataBean.setEqNewPassword(mEditDevicePwd.getText().toString().trim());
            // This screen has no EventBus subscriber, so the old password is the one passed in the
            // Intent when the screen opened.
            dataBean.setEqOldPassword(commonBean.getEqPassword());
            dataBean.setMacAddr(commonBean.getMacAddr());
            requestBean.setData(dataBean);

            // Both callbacks dismiss this dialog.
            showLoadingDialog();

            OkHttpUtils.getInstancePost().url(url)
                       .jsonParams(GsonUtil.toJson(requestBean, false))
                       .tag(this)
                       .enqueue(new GsonResponseHandler<BindCommonResultBean>() {
                           @Override public void onSuccess(int statusCode, BindCommonResultBean bindCommonResultBean) {
                               Logger.d("wiww", JSON.toJSONString(bindCommonResultBean, false));
                               dismissLoadingDialog();
                               if (bindCommonResultBean == null) {
                                   ToastUtils.showToast(getString(R.string.data_load_fail));
                                   return;
                               }
                               if (bindCommonResultBean.getCode() == 200){
                                   ToastUtils.showToast(getString(R.string.toast_modify_success));
                                   // finish only schedules the close, so the update and the two
                                   // posts below still run in this callback.
                                   finish();
                                   commonBean.setEqPassword(mEditDevicePwd.getText().toString().trim());
                                   // The posted bean carries the new password, which
                                   // DeviceDetailActivity's subscriber copies into its own record.
                                   EventBus.getDefault().post(commonBean);
                                   EventBus.getDefault().post(new MessageEvent("reload"));
                               }else {
                                   ToastUtils.showToast(bindCommonResultBean.getMessage());
                               }

                           }

                           // A failure is shown, and the entered password stays in the field.
                           @Override public void onFailure(int statusCode, String responseString) {
                               dismissLoadingDialog();
                               Logger.d("wiww", responseString);
                               ToastUtils.showToast(responseString);

                           }
                       });

        }
    }




}
