/*
 * Edits a device's name: the field is filled from the SettingCommonBean in the Intent, and
 * confirming sends the trimmed name with the MAC and user uuid as a JSON POST. On code 200 it
 * updates commonBean, posts it and a "reload" MessageEvent on EventBus so other screens can
 * refresh, then closes. A blank entry is rejected before any request.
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

public class DeviceModifyNameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activityBackBtn;
    private EditText mEditDevName;
    private Button mBtnOk;
    /**
     * The device record from the "dataBean" extra, needed for the current name and the MAC.
     */
    private SettingCommonBean commonBean;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_modify_name);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        mEditDevName = findViewById(R.id.mEditDevName);
        mBtnOk = findViewById(R.id.mBtnOk);
        mBtnOk.setOnClickListener(this);
        mEditDevName.setText(commonBean.getEqName());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_back_btn:
            finish();
            break;
        case R.id.mBtnOk:
            modifyName();
            break;
        default:
            break;
        }
    }

    private void modifyName() {
        // The trimmed check also rejects names made only of spaces, such as "   ".
        if (mEditDevName.getText().toString().trim().equals("")){
            ToastUtils.showToast(getString(R.string.input_name));
        }else {
            String url = Constant.API_BASE + Constant.update_equipment_name;
            Logger.d("wiww_url",url);

            // The request holds the uuid at the top level and the name and MAC inside its data
            // object.
            UpdateThermostatNameBean requestBean = new UpdateThermostatNameBean();
            UpdateThermostatNameBean.DataBean dataBean = new UpdateThermostatNameBean.DataBean();
            requestBean.setUuid(UserMsgUtils.getUuId(this));
            // The name is trimmed, so " Kitchen " is sent as "Kitchen"; the same trim on success
            // keeps the local copy equal to what was sent.
            dataBean.setEqName(mEditDevName.getText().toString().trim());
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
                                   commonBean.setEqName(mEditDevName.getText().toString().trim());
                                   // The bean posted here is what DeviceDetailActivity's
                                   // subscriber uses to update its own record.
                                   EventBus.getDefault().post(commonBean);
                                   EventBus.getDefault().post(new MessageEvent("reload"));
                                   finish();
                               }else {
                                   ToastUtils.showToast(bindCommonResultBean.getMessage());
                               }

                           }

                           // A failure is only logged: no toast, and the screen stays open with
                           // the entered name so the user can press OK again.
                           @Override public void onFailure(int statusCode, String responseString) {
                               dismissLoadingDialog();
                               Logger.d("wiww", responseString);

                           }
                       });

        }
    }




}
