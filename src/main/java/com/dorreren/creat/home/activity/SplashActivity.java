/*
 * Runs the launch screen. After a 3000 ms delay it either refreshes the stored token or registers
 * the device and then logs in, and it opens MainActivity on success. The requests send the stored
 * uuid, with the device brand filling the credential fields. The steps are chained through network
 * callbacks. A 401 from the refresh falls through to login. A 401 from login clears the stored
 * login and reposts goMainRunnable, so the retries share the handler and retryCount.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.chome.sdk.okhttpconfig.util.GsonUtil;
import com.chome.sdk.okhttpconfig.util.LogUtilOkhttp;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.BasePostBean;
import com.dorreren.creat.home.bean.BaseResultBean;
import com.dorreren.creat.home.bean.RegBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.SystemUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

import crossoverone.statuslib.StatusUtil;

public class SplashActivity extends BaseActivity {
    /**
     * Counts the login retries triggered by a 401 during this activity's life.
     */
    int retryCount = 0;
    private Handler handler = new Handler();
    private Runnable goMainRunnable, goLoginRunnable;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Sets the HTTP library's logging switch from Constant before any request is sent.
        LogUtilOkhttp.LOG_ENABLE = !Constant.closeLog;
        StatusUtil.setUseStatusBarColor(SplashActivity.this, Color.TRANSPARENT, ContextCompat.getColor(SplashActivity.this, R.color.white));
        StatusUtil.setSystemStatus(SplashActivity.this, true, false);
        new EspTouchApp().initSystemInfo(SplashActivity.this);
        goMainRunnable = new Runnable() {
            @Override
            public void run() {
                initMain();
            }
        };

        goLoginRunnable = new Runnable() {
            @Override
            public void run() {
                goLogin();
            }
        };
        // Starts the decision after a 3000 ms splash delay.
        handler.postDelayed(goMainRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // A start or retry still waiting would log in from, and leave, a screen that is gone.
        handler.removeCallbacks(goMainRunnable);
        super.onDestroy();
    }

    private void initMain() {
        // A stored login tries a token refresh; otherwise the device is registered first and then
        // logged in.
        if (UserMsgUtils.isLogin(SplashActivity.this)) {
            ExpireToken();
        } else {
            reg();
        }
    }

    private void reg() {
        showLoadingDialog();
        BasePostBean basePostBean = new BasePostBean();
        basePostBean.setUuid(UserMsgUtils.getUuId(SplashActivity.this));
        BasePostBean.DataBean dataBean = new BasePostBean.DataBean();
        // The same device brand string is sent as the user name, account name, phone number and
        // password.
        dataBean.setUserName(SystemUtils.getDeviceBrand());
        dataBean.setAccountName(SystemUtils.getDeviceBrand());
        dataBean.setPhoneNumber(SystemUtils.getDeviceBrand());
        dataBean.setUserPassword(SystemUtils.getDeviceBrand());
        basePostBean.setData(dataBean);
        OkHttpUtils.getInstancePost()
                .url(Constant.API_BASE + Constant.reg)
                .jsonParams(GsonUtil.toJson(basePostBean, false))
                .tag(this)
                .enqueue(new GsonResponseHandler<RegBean>() {
                    @Override
                    public void onSuccess(int statusCode, RegBean res) {
                        dismissLoadingDialog();
                        // Both 200 and 302 go on to login. Any other code, or a network failure,
                        // only closes the dialog, and nothing else is scheduled, so the splash
                        // stays on screen.
                        if (res.getCode() == 200 || res.getCode() == 302) {
                            Login(SystemUtils.getDeviceBrand());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Logs in by device brand. On 401 it clears the login and reposts goMainRunnable after 2000
     * ms. That reruns initMain, which now takes the register path. retryCount is never reset, so
     * up to 5 retries happen; the 6th 401 only shows the server message.
     */
    private void Login(String deviceBrand) {
        showLoadingDialog();
        BasePostBean basePostBean = new BasePostBean();
        basePostBean.setUuid(UserMsgUtils.getUuId(SplashActivity.this));
        BasePostBean.DataBean dataBean = new BasePostBean.DataBean();
        dataBean.setUserName(deviceBrand);
        basePostBean.setData(dataBean);
        OkHttpUtils.getInstancePost()
                .url(Constant.API_BASE + Constant.auth)
                .jsonParams(GsonUtil.toJson(basePostBean, false))
                .tag(this)
                .enqueue(new GsonResponseHandler<BaseResultBean>() {
                    @Override
                    public void onSuccess(int statusCode, BaseResultBean res) {
                        dismissLoadingDialog();
                        if (res.getCode() == 200) {
                            // On success the whole login result is stored before MainActivity
                            // opens.
                            UserMsgUtils.setUserMessage(SplashActivity.this, res);
                            gotoMain();
                        } else if (res.getCode() == 401) {
                            if (retryCount < 5) {
                                retryCount++;
                                // The toast shows the attempt number; the first 401 shows 1.
                                ToastUtils.showToast("正在尝试第" + retryCount + "次，请稍后");
                                UserMsgUtils.LoginOut(SplashActivity.this);
                                handler.postDelayed(goMainRunnable, 2000);
                            } else {
                                ToastUtils.showToast(res.getMessage());
                            }
                        } else {
                            // Other codes show the server message and stay on the splash.
                            ToastUtils.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dismissLoadingDialog();
                        // A network failure shows the error and is not retried.
                        ToastUtils.showToast(error_msg);
                    }
                });
    }

    /**
     * Finishing the splash keeps back navigation from MainActivity from returning here.
     */
    private void gotoMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
    private void goLogin() {
        UserMsgUtils.LoginOut(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Calls the refresh endpoint with a GET request. A 200 stores only the new token, not the full
     * user data, before opening main. A 401 goes straight to Login rather than registering. Any
     * other code shows a message and clears the login, but the splash stays open.
     */
    public void ExpireToken() {
        showLoadingDialog();
        OkHttpUtils.getInstanceGet()
                .url(Constant.API_BASE + Constant.REFRESH_TOKEN)
                .tag(this)
                .enqueue(new GsonResponseHandler<BaseResultBean>() {
                    @Override
                    public void onSuccess(int statusCode, BaseResultBean res) {
                        dismissLoadingDialog();
                        if (res.getCode() == 200) {
                            // A 200 response is assumed to carry data with a token.
                            UserMsgUtils.setToken(SplashActivity.this, res.getData().getToken());
                            gotoMain();
                        }else  if (res.getCode() == 401) {
                            Login(SystemUtils.getDeviceBrand());
                        }else {
                            ToastUtils.showToast(getString(R.string.a35));
                            UserMsgUtils.LoginOut(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(error_msg);
                    }
                });
    }
}
