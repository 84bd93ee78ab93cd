/*
 * Binds one device from a typed number, name and password in a single request with no retries.
 * onClick requires a non-blank number and password, then bindEquip posts them to bind_equipment.
 * Code 200 posts a "reload" event, shows the server's result text and closes the screen. Any other
 * code shows the server message; a transport failure only closes the loading dialog.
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
import com.dorreren.creat.home.bean.BindCommonBean;
import com.dorreren.creat.home.bean.BindCommonResultBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加设备Activity
 */
public class AddedEquipActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditDeviceNo;
    private EditText mEditDeviceName;
    private EditText mEditDevicePwd;
    private Button mBtnOk;
    private RelativeLayout backRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added);
        backRl = findViewById(R.id.back_rl);
        backRl.setOnClickListener(this);
        mEditDeviceNo = findViewById(R.id.mEditDeviceNo); //设备编号
        mEditDeviceName = findViewById(R.id.mEditDeviceName); //设备名称
        mEditDevicePwd = findViewById(R.id.mEditDevicePwd); //设备密码
        mBtnOk = findViewById(R.id.mBtnOk);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnOk: //确定按钮
                // The name may be empty; whitespace-only number or password counts as missing.
                if (mEditDeviceNo.getText().toString().trim().equals("") || mEditDevicePwd.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getString(R.string.a27));
                    return;
                }
                bindEquip();
                break;
            case R.id.back_rl:
                finish();
                break;
            default:
                break;
        }
    }

    private void bindEquip() {
        Logger.d("wiww-bindEquip", Constant.API_BASE + Constant.bind_equipment);
        showLoadingDialog();
        BindCommonBean bindCommonBean = new BindCommonBean();
        BindCommonBean.DataBean dataBean = new BindCommonBean.DataBean();
        // Trimmed values are sent, and the device number goes in the macAddr field.
        dataBean.setEqName(mEditDeviceName.getText().toString().trim());
        dataBean.setEqPassword(mEditDevicePwd.getText().toString().trim());
        dataBean.setMacAddr(mEditDeviceNo.getText().toString().trim());
        bindCommonBean.setUuid(UserMsgUtils.getUuId(this));
        bindCommonBean.setData(dataBean);
        // Tagged with this activity.
        OkHttpUtils.getInstancePost().url(Constant.API_BASE + Constant.bind_equipment)
                .jsonParams(GsonUtil.toJson(bindCommonBean, false))
                .tag(this)
                .enqueue(new GsonResponseHandler<BindCommonResultBean>() {
                    @Override
                    public void onSuccess(int statusCode, BindCommonResultBean bean) {
                        Logger.d("wiww", JSON.toJSONString(bean, false));
                        dismissLoadingDialog();
                        if (null == bean) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        // The "reload" event lets EventBus subscribers refresh after a successful
                        // bind.
                        if (bean.getCode() == 200) {
                            EventBus.getDefault().post(new MessageEvent("reload"));
                            ToastUtils.showToast(bean.getData().getResult());
                            finish();
                        } else {
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                        // The screen stays open with no toast, so the user can press OK again.
                        dismissLoadingDialog();
                        Logger.d("wiww", errMsg);
                    }
                });
    }

}
