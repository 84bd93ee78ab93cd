/*
 * Asks for a device password and opens DeviceRecoveryActivity only when the input matches the
 * password stored in the device bean from the "dataBean" extra; the back button simply closes the
 * screen.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.utils.ToastUtils;

public class DeviceRecoveryByPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditDevicePwd;
    private RelativeLayout activity_back_btn;
    private Button mBtnNextStep;
    private SettingCommonBean commonBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_by_pwd);
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        activity_back_btn = findViewById(R.id.activity_back_btn);
        mEditDevicePwd = findViewById(R.id.mEditDevicePwd);
        mBtnNextStep = findViewById(R.id.mBtnNextStep);
        activity_back_btn.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.mBtnNextStep:
                // Input is trimmed, so a spaces-only entry counts as empty and shows the
                // enter-password prompt.
                String pwd = mEditDevicePwd.getText().toString().trim();
                if(pwd.equals("")){
                    ToastUtils.showToast(getString(R.string.hint_input_pwd));
                    return;
                }
                // On a match, the same bean is forwarded under "dataBean", which
                // DeviceRecoveryActivity requires, and this screen finishes so Back skips it. On a
                // mismatch, a toast is shown and the screen stays open.
                if(pwd.equals(commonBean.getEqPassword())){
                    Intent intent = new Intent(this,DeviceRecoveryActivity.class);
                    intent.putExtra("dataBean", commonBean);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtils.showToast(getString(R.string.recovery_pwd));
                }
                break;
        }
    }
}
