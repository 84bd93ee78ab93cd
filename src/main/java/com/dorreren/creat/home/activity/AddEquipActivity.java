/*
 * Runs Esptouch Wi-Fi provisioning for nearby devices and then registers the devices that answered
 * with the backend. The permission result and each observed broadcast call onWifiChanged, which
 * copies the network state from check() into mViewModel and sets confirmEnable only while Wi-Fi is
 * connected. Confirm turns the form into byte arrays and starts an EsptouchAsyncTask4, whose
 * onPostExecute collects each device's BSSID and passes the list to bindEquip. bindEquip posts the
 * MACs and uses bindHandler with reBindRunnable to resend the unbound ones 3 seconds later. The
 * task, the handler and the HTTP callbacks all share bindIndex, reBindMacList and mTask.
 */
package com.dorreren.creat.home.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.chome.sdk.okhttpconfig.util.GsonUtil;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.FirstAddEquipBean;
import com.dorreren.creat.home.bean.FirstAddEquipResultBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.model.EspTouchViewModel;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 配网Activity
 */
public class AddEquipActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AddEquipActivity.class.getSimpleName();

    /**
     * Lets onRequestPermissionsResult tell this request apart from others, which it hands to
     * super.
     */
    private static final int REQUEST_PERMISSION = 0x01;
    /**
     * Holds the form widgets and the network state that onWifiChanged copies in; executeEsptouch
     * reads ssid, ssidBytes and bssid from it.
     */
    private EspTouchViewModel mViewModel;
    private CheckBox mCheckboxPwd;
    private Button mTvReplaceWifi;
    /**
     * Counts bind responses, successes and failures alike, for each configuration run.
     * Responses 1 to 3 may schedule a retry. The 4th (bindIndex 4 > 3) is final, so at most 4
     * requests go out.
     */
    private int bindIndex = 0;
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity, and reBindRunnable runs there.
     */
    private Handler bindHandler = new Handler();
    /**
     * Holds the run's MACs, then those the server reported as not bound (bindResultCode != 200)
     * in the last successful response. Retries send only this list.
     */
    private List<String> reBindMacList = new ArrayList<>();
    /**
     * Running provisioning task, or null; a new run cancels the old one, and onPostExecute and
     * onWifiChanged reset it to null.
     */
    private Runnable reBindRunnable;
    private EsptouchAsyncTask4 mTask;

    private RelativeLayout activityBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        mViewModel = new EspTouchViewModel();
        mViewModel.apSsidTV = findViewById(R.id.mTvWifiName);
        mViewModel.apBssidTV = findViewById(R.id.apBssidText);
        mViewModel.apPasswordEdit = findViewById(R.id.mEditPwd);
        mViewModel.deviceCountEdit = findViewById(R.id.mEditNum);
        mViewModel.messageView = findViewById(R.id.autoTextView);
        mViewModel.confirmBtn = findViewById(R.id.mBtnScan);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        mCheckboxPwd = findViewById(R.id.mCheckboxPwd);
        mCheckboxPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //如果选中，隐藏密码
                    mViewModel.apPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the password after the display mode
                    // changes.
                    mViewModel.apPasswordEdit.setSelection(mViewModel.apPasswordEdit.getText().length());
                } else { //否则显示密码
                    mViewModel.apPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mViewModel.apPasswordEdit.setSelection(mViewModel.apPasswordEdit.getText().length());
                }
            }
        });
        mViewModel.confirmBtn.setOnClickListener(this);
        mTvReplaceWifi = findViewById(R.id.mTvReplaceWifi);
        activityBackBtn.setOnClickListener(this);
        mTvReplaceWifi.setOnClickListener(this);

        // Runtime permission requests exist only from API 23; below that, onWifiChanged runs only
        // through the observed broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissions, REQUEST_PERMISSION);
        }
        // The action is ignored, so every observed broadcast runs a full re-check.
        EspTouchApp.getInstance().observeBroadcast(this, action -> onWifiChanged());
        // Built once so that each postDelayed and the removeCallbacks in onDestroy refer to the
        // same instance; the toast shows bindIndex, which is 1 to 3 when a retry runs.
        reBindRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getString(R.string.rebind_time) + bindIndex);
                bindEquip(reBindMacList);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Drops a queued retry so bindEquip cannot fire after the activity is destroyed.
        bindHandler.removeCallbacks(reBindRunnable);
        super.onDestroy();
    }

    /**
     * Builds the five arrays in the exact order doInBackground reads as params[0] to params[4];
     * ssidBytes, when present, is used in place of re-encoding the ssid string.
     */
    private void executeEsptouch() {
        byte[] ssid = mViewModel.ssidBytes == null ? ByteUtil.getBytesByString(mViewModel.ssid)
                : mViewModel.ssidBytes;
        CharSequence pwdStr = mViewModel.apPasswordEdit.getText();
        byte[] password = pwdStr == null ? null : ByteUtil.getBytesByString(pwdStr.toString());
        byte[] bssid = TouchNetUtil.parseBssid2bytes(mViewModel.bssid);
        CharSequence deviceCountData = mViewModel.deviceCountEdit.getText();
        // Blank or whitespace-only count text falls back to "1", e.g. "" gives "1" and parses to
        // 1, while "3" parses to 3, so the count array is never empty here.
        byte[] deviceCount = (deviceCountData != null && !deviceCountData.toString().trim().equals("")
                ? deviceCountData.toString() : "1").getBytes();
        // One-byte flag; doInBackground turns it on only when the byte equals 1.
        byte[] broadcast = {(byte) 1};
        // Cancels the previous run so its dialogs and library task don't overlap the new one.
        if (mTask != null) {
            mTask.cancelEsptouch();
        }
        mTask = new EsptouchAsyncTask4(this);
        mTask.execute(ssid, bssid, password, deviceCount, broadcast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnScan: //绑定
                // A whitespace-only password counts as empty, so a network without a password
                // cannot be provisioned from this screen.
                if (mViewModel.apPasswordEdit.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getString(R.string.message_wifi_no_password));
                    return;
                }
                executeEsptouch();
                break;
            case R.id.mTvReplaceWifi: //切换wifi
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.activity_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only one permission is requested, so index 0 is its result. A denial ends the screen
            // through a dialog that cannot be cancelled.
            // An interrupted request delivers no result and counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onWifiChanged();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.esptouch1_location_permission_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            finish();
                        })
                        .show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs the checks in order (permission, location, Wi-Fi) and stops at the first that fails;
     * each later result gets the earlier flags forced, e.g. the Wi-Fi result always reports
     * permissionGranted true and locationRequirement false.
     */
    private StateResult check() {
        StateResult checkPermissionResult = checkPermission();
        if (!checkPermissionResult.permissionGranted) {
            return checkPermissionResult;
        }

        StateResult checkLocationResult = checkLocation();
        checkLocationResult.permissionGranted = true;
        if (checkLocationResult.locationRequirement) {
            return checkLocationResult;
        }

        StateResult checkWifiResult = checkWifi();
        checkWifiResult.permissionGranted = true;
        checkWifiResult.locationRequirement = false;
        return checkWifiResult;
    }

    /**
     * Runs on every permission grant and observed broadcast, so the model always reflects the
     * latest check.
     */
    private void onWifiChanged() {
        StateResult result = check();
        mViewModel.message = result.message;
        mViewModel.ssid = result.ssid;
        mViewModel.ssidBytes = result.ssidBytes;
        mViewModel.bssid = result.bssid;

        // Cleared first so that every not-connected path leaves confirm disabled.
        mViewModel.confirmEnable = false;

        if (result.wifiConnected) {
            mViewModel.confirmEnable = true;

            if (result.is5G) {
                mViewModel.message = getString(R.string.wifi_5g_message);
            } else {
                mViewModel.message = getString(R.string.tv_wifi_type);
            }
        } else {
            // A disconnect during a run cancels it and tells the user; mTask is cleared so a later
            // change doesn't show the dialog again.
            if (mTask != null) {
                mTask.cancelEsptouch();
                mTask = null;
                new AlertDialog.Builder(this)
                        .setMessage(R.string.esptouch1_configure_wifi_change_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                // With no run in progress, the Wi-Fi name field shows the hint text instead.
                mViewModel.ssid = getString(R.string.hint_input_wifi_account);
            }
        }

        // Pushes all model fields to the views in one pass after they are set.
        mViewModel.invalidateAll();
    }

    /**
     * Inner class, so it uses the activity's mTask, bindIndex, reBindMacList and bindEquip
     * directly; it takes byte[] inputs, publishes one IEsptouchResult per device and returns the
     * full result list.
     */
    private class EsptouchAsyncTask4 extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        private WeakReference<AddEquipActivity> mActivity;

        // guards creating mEsptouchTask against interrupting it from the progress dialog
        private final Object mLock = new Object();
        private ProgressDialog mProgressDialog;
        private AlertDialog mResultDialog;
        private IEsptouchTask mEsptouchTask;

        EsptouchAsyncTask4(AddEquipActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * cancel(true) means AsyncTask will not call onPostExecute, so a cancelled run never
         * reaches bindEquip; interrupt ends the library's wait.
         */
        void cancelEsptouch() {
            cancel(true);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mResultDialog != null) {
                mResultDialog.dismiss();
            }
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
            Activity activity = mActivity.get();
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(activity.getString(R.string.esptouch1_configuring_message));
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Back press and the Cancel button both interrupt the library task under mLock, the
            // same lock doInBackground holds while it creates that task.
            mProgressDialog.setOnCancelListener((dialog) -> {
                synchronized (mLock) {
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                    }
                }
            });
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel), (dialog, which) -> {
                synchronized (mLock) {
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                    }
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(IEsptouchResult... values) {
            Context context = mActivity.get();
            if (context != null) {
                values[0].getBssid();
            }
        }

        /**
         * Builds the library task inside the lock but runs executeForResults outside it, so the
         * dialog's cancel handlers can take the lock on the UI thread while this thread is
         * blocked.
         */
        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            List<IEsptouchResult> resultList = null;
            Activity activity = mActivity.get();
            int taskResultCount;

            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // The ASCII count is parsed, e.g. "2" gives 2; an empty array would give -1.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = activity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == 1);
                // Each device's reply goes through publishProgress to onProgressUpdate on the UI
                // thread as it arrives.
                mEsptouchTask.setEsptouchListener(result -> publishProgress(result));
            }
            resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            Activity activity = mActivity.get();

            // Cleared first so a later Wi-Fi change doesn't treat this finished run as still in
            // progress.
            mTask = null;
            mProgressDialog.dismiss();
            if (result == null) {
                mResultDialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.esptouch1_configure_result_failed_port)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                mResultDialog.setCanceledOnTouchOutside(false);
                return;
            }

            // Only the first entry is checked for cancelled or failed; it stands for the whole
            // run.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if (firstResult.isCancelled()) {
                return;
            }
            // configuration failed
            if (!firstResult.isSuc()) {
                mResultDialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.esptouch1_configure_result_failed)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                mResultDialog.setCanceledOnTouchOutside(false);
                return;
            }

            ArrayList<String> resultMsgList = new ArrayList<>(result.size());
            // The BSSIDs the devices reported are sent to the server as their MAC addresses.
            List<String> mac = new ArrayList<>(result.size());
            for (IEsptouchResult touchResult : result) {
                String message = activity.getString(R.string.esptouch1_configure_result_success_item,
                        touchResult.getBssid(), touchResult.getInetAddress().getHostAddress());
                resultMsgList.add(message);
                mac.add(touchResult.getBssid());
            }
            // Resets the retry state for this run; reBindMacList gets its own copy, so retries can
            // shrink it while the first request sends all MACs, e.g. 3 devices give a first
            // request with 3 MACs.
            bindIndex = 0;
            reBindMacList.clear();
            reBindMacList.addAll(mac);
            bindEquip(mac);
        }
    }

    /**
     * Each call sends the user's uuid, the MAC list and the displayed Wi-Fi name as one JSON POST
     * tagged with this activity. Worked example: 3 MACs sent, the first success reports one with
     * bindResultCode 500, so reBindMacList becomes that one MAC and a retry follows in 3 s; a
     * fourth response of any kind is final.
     */
    private void bindEquip(List<String> macList) {
        // Shown for every request, retries included; it is dismissed only on final outcomes, so it
        // stays up through the 3-second waits.
        showLoadingDialog();
        FirstAddEquipBean firstAddEquipBean = new FirstAddEquipBean();
        firstAddEquipBean.setUuid(UserMsgUtils.getUuId(AddEquipActivity.this));
        FirstAddEquipBean.DataBean dataBean = new FirstAddEquipBean.DataBean();
        dataBean.setMacAddr(macList);
        dataBean.setWifiName(mViewModel.apSsidTV.getText().toString());
        firstAddEquipBean.setData(dataBean);
        OkHttpUtils.getInstancePost().url(Constant.API_BASE + Constant.first_bind_equipment)
                .jsonParams(GsonUtil.toJson(firstAddEquipBean, false))
                .tag(this)
                .enqueue(new GsonResponseHandler<FirstAddEquipResultBean>() {
                    @Override
                    public void onSuccess(int statusCode, FirstAddEquipResultBean bean) {
                        bindIndex++;
                        // On the final response, only the top-level code decides the outcome;
                        // per-device results are not checked.
                        if (bindIndex > 3) {
                            dismissLoadingDialog();
                            if (null == bean) {
                                ToastUtils.showToast(getString(R.string.data_load_fail));
                                return;
                            }
                            if (bean.getCode() == 200) {
                                EventBus.getDefault().post(new MessageEvent("reload"));
                                ToastUtils.showToast(getString(R.string.a47));
                                finish();
                            } else {
                                ToastUtils.showToast(bean.getMessage());
                            }
                        } else {
                            if (null != bean && 200 == bean.getCode()) {
                                List<FirstAddEquipResultBean.DataBean> beanList = bean.getData();
                                reBindMacList.clear();
                                // Rebuilds the retry list from the per-device codes; MACs with
                                // code 200 drop out.
                                for (int i = 0; i < beanList.size(); i++) {
                                    if (beanList.get(i).getBindResultCode() != 200) {
                                        reBindMacList.add(beanList.get(i).getMacAddr());
                                        Logger.d("wiww-bind-reBindMacList", JSON.toJSONString(reBindMacList));
                                    }
                                }
                                // Every device is bound, so the reload event goes out to EventBus
                                // subscribers and the screen closes before the retry limit.
                                if (reBindMacList.isEmpty()) {
                                    dismissLoadingDialog();
                                    EventBus.getDefault().post(new MessageEvent("reload"));
                                    ToastUtils.showToast(getString(R.string.a47));
                                    finish();
                                } else {
                                    bindHandler.postDelayed(reBindRunnable, 3000);
                                }
                            } else {
                                // With no usable response, the retry reuses reBindMacList as the
                                // last successful response, or the run's start, left it.
                                bindHandler.postDelayed(reBindRunnable, 3000);
                            }
                        }
                        Logger.d("wiww-bind-First", "bindIndex:" + bindIndex + "---" + JSON.toJSONString(bean, false));
                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                        // Failures count toward the same limit as successes; on the fourth
                        // response the dialog closes with no message.
                        bindIndex++;
                        if (bindIndex > 3) {
                            dismissLoadingDialog();
                        } else {
                            bindHandler.postDelayed(reBindRunnable, 3000);
                        }
                        Logger.d("wiww", errMsg);
                    }
                });
    }

}
