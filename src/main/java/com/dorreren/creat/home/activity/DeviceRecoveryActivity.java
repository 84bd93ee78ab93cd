/*
 * Shows a device's stored settings, lets the user edit them, and sends either the edited values or
 * a one-key reset to the server over the app's TCP socket client. onCreate reads the device bean
 * from the "dataBean" extra, wires the rows and hides four of them when eqType is neither "0" nor
 * "1". It then calls initData, which loads the current values over HTTP into the text views. The
 * text views hold the edited state: save parses them back into the outgoing message. Socket
 * replies arrive later as EventBus MessageEvents on the main thread, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.AirRestBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.bean.SocketEqDetailResultBean;
import com.dorreren.creat.home.bean.SocketRecoveryBean;
import com.dorreren.creat.home.bean.TempRestBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.Dialog;
import com.dorreren.creat.home.view.SelectDialog;
import com.dorreren.creat.home.view.SetTempDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceRecoveryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout activitySettingAboutUsTopRl, activityBackBtn, rlTvTempToleranceType, rlTvTempTolerance,
            rlTvDefrostTemp, rlTvOverheatedTemp, rlTvOverheatedTolerance, rlTvAdjustTemp, rlTvTempUpper, rlTvTempLower,rlPresetSign,rlModelSetting;
    private TextView tvSave, tvTempUpper, tvTempLower, tvTempToleranceType, tvTempTolerance, tvDefrostTemp, tvOverheatedTemp,
            tvOverheatedTolerance, tvAdjustTemp,tvPresetSign,tvModelSetting;
    /**
     * Device record passed in by the caller; its eqType string and macAddr go into every request,
     * and eqType "0" or "1" selects the second set of rows, endpoint and message fields throughout
     * the class.
     */
    private SettingCommonBean commonBean;
    private List<String> temps = new ArrayList<>();
    private Button one_key_recovery;
    private SetTempDialog dialog;
    /**
     * presetSign and modelSetting hold 0/1 codes mirroring the localized texts in tvPresetSign and
     * tvModelSetting; they are set by initData and by the selection dialogs, and save reads them
     * because the shown texts can't be parsed back into numbers.
     */
    private int presetSign;
    private int modelSetting;
    private int tempToleranceType;
    /**
     * Created on the main thread, so the delayed reload posted in Event runs there; its pending
     * callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);

        // Registered before any request goes out, so socket replies for this device can't arrive
        // before the subscriber exists.
        EventBus.getDefault().register(this);

        for (int i = 5; i < 66; i++) {
            temps.add(String.valueOf(i));
        }

        // Must be supplied by the caller: getEqType() is called on it unguarded a few lines below
        // and in every request method.
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");

        activitySettingAboutUsTopRl = findViewById(R.id.activity_setting_about_us_top_rl);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        one_key_recovery = findViewById(R.id.one_key_recovery);
        one_key_recovery.setOnClickListener(this);


        activityBackBtn.setOnClickListener(this);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);

        rlModelSetting = findViewById(R.id.rl_model_setting);
        rlModelSetting.setOnClickListener(this);
        tvModelSetting = findViewById(R.id.tv_model_setting);

        rlPresetSign = findViewById(R.id.rl_preset_sign);
        rlPresetSign.setOnClickListener(this);
        tvPresetSign = findViewById(R.id.tv_preset_sign);

        rlTvTempUpper = findViewById(R.id.rl_tv_temp_upper);
        rlTvTempUpper.setOnClickListener(this);
        tvTempUpper = findViewById(R.id.tv_temp_upper);

        rlTvTempLower = findViewById(R.id.rl_tv_temp_lower);
        rlTvTempLower.setOnClickListener(this);
        tvTempLower = findViewById(R.id.tv_temp_lower);

        rlTvAdjustTemp = findViewById(R.id.rl_tv_adjust_temp);
        rlTvAdjustTemp.setOnClickListener(this);
        tvAdjustTemp = findViewById(R.id.tv_adjust_temp);

        rlTvTempTolerance = findViewById(R.id.rl_tv_temp_tolerance);
        rlTvTempTolerance.setOnClickListener(this);
        tvTempTolerance = findViewById(R.id.tv_temp_tolerance);

        rlTvTempToleranceType = findViewById(R.id.rl_tv_temp_tolerance_type);
        rlTvTempToleranceType.setOnClickListener(this);
        tvTempToleranceType = findViewById(R.id.tv_temp_tolerance_type);

        rlTvDefrostTemp = findViewById(R.id.rl_tv_defrost_temp);
        rlTvDefrostTemp.setOnClickListener(this);
        tvDefrostTemp = findViewById(R.id.tv_defrost_temp);

        rlTvOverheatedTemp = findViewById(R.id.rl_tv_overheated_temp);
        rlTvOverheatedTemp.setOnClickListener(this);
        tvOverheatedTemp = findViewById(R.id.tv_overheated_temp);

        rlTvOverheatedTolerance = findViewById(R.id.rl_tv_overheated_tolerance);
        rlTvOverheatedTolerance.setOnClickListener(this);
        tvOverheatedTolerance = findViewById(R.id.tv_overheated_tolerance);

        // For eqType other than "0" and "1", the model, preset and overheated rows are hidden;
        // save does not read those views for these types either, so whatever they show never
        // reaches the message.
        if(!commonBean.getEqType().equals("0") && !commonBean.getEqType().equals("1")){
            rlModelSetting.setVisibility(View.GONE);
            rlPresetSign.setVisibility(View.GONE);
            rlTvOverheatedTemp.setVisibility(View.GONE);
            rlTvOverheatedTolerance.setVisibility(View.GONE);
        }

        // Called only after every view is bound, because the response callback writes straight
        // into them.
        initData();
    }

    /**
     * Picks the air_reset endpoint for eqType other than "0"/"1" and temp_reset otherwise, then
     * sends a GET with macAddr and eqType. On code 200 it fills every row. A null body or a
     * transport failure shows the load-failure toast, and any other code shows the server's
     * message. The delayed reload in Event calls this again after a reset.
     */
    private void initData() {
        String url;
        if(!commonBean.getEqType().equals("0") && !commonBean.getEqType().equals("1")){
            url = Constant.API_BASE + Constant.air_reset;
        }else {
            url = Constant.API_BASE + Constant.temp_reset;
        }

        Logger.d("wiww_url",url);
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("macAddr", commonBean.getMacAddr());
        params.put("eqType", String.valueOf(commonBean.getEqType()));
        OkHttpUtils.getInstanceGet().url(url).params(params).tag(this).enqueue(new GsonResponseHandler<TempRestBean>() {
            @Override
            public void onSuccess(int statusCode, TempRestBean bean) {
                Logger.d("wiww-re", JSON.toJSONString(bean, false));
                if (null == bean) {
                    ToastUtils.showToast(getString(R.string.data_load_fail));
                } else if (bean.getCode() == 200) {
                    // Codes are kept in fields as well as shown as text, because save sends the
                    // codes and the texts are localized strings.
                    modelSetting = bean.getData().getModelSet();
                    presetSign = bean.getData().getPreLabel();
                    if(bean.getData().getModelSet() == 0){
                        tvModelSetting.setText(R.string.item_set_mode_s);
                    }else {
                        tvModelSetting.setText(R.string.item_set_mode_d);
                    }

                    if(bean.getData().getPreLabel() == 0){
                        tvPresetSign.setText(R.string.item_residence_mode);
                    }else {
                        tvPresetSign.setText(R.string.item_work_mode);
                    }
                    tvAdjustTemp.setText(bean.getData().getCalibration() + "℃");
                    tvTempUpper.setText(bean.getData().getUpper() + "℃");
                    tvTempLower.setText(bean.getData().getLower() + "℃");
                    // Tolerance type is shown without ℃ on purpose: the tolerance row click parses
                    // this text with Integer.valueOf without stripping anything.
                    tvTempToleranceType.setText(bean.getData().getTolerance() + "");
                    tvTempTolerance.setText(bean.getData().getControlTolerance() + "℃");

                    // The defrost row shows defrostTemp for the other types and antifreezingTemp
                    // for types 0/1. The value 4 is shown as "off", and save turns "off" back into
                    // 4. For example, 4 is shown as "off" and sent as 4, while 7 is shown as "7℃"
                    // and sent as 7.
                    if(!commonBean.getEqType().equals("0") && !commonBean.getEqType().equals("1")){
                        if (bean.getData().getDefrostTemp() == 4) {
                            tvDefrostTemp.setText("off");
                        } else {
                            tvDefrostTemp.setText(bean.getData().getDefrostTemp() + "℃");
                        }
                    }else {
                        if (bean.getData().getAntifreezingTemp() == 4) {
                            tvDefrostTemp.setText("off");
                        } else {
                            tvDefrostTemp.setText(bean.getData().getAntifreezingTemp() + "℃");
                        }
                    }

                    tvOverheatedTemp.setText(bean.getData().getOverheatedTemp() + "℃");
                    tvOverheatedTolerance.setText(bean.getData().getOverheatedTolerance() + "℃");
                } else {
                    ToastUtils.showToast(bean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Logger.d("wiww", error);
                ToastUtils.showToast(getString(R.string.data_load_fail));
            }
        });
    }

    /**
     * Builds a type 26 message carrying only the device's eqType and macAddr and sends it over the
     * socket. It is reached only through the confirmation dialog's positive button, and the reply
     * comes back as event "26" in Event.
     */
    private void oneKeyRecovery(){
        SocketRecoveryBean bean = new SocketRecoveryBean();
        bean.setOsType("android");
        bean.setUuid(UserMsgUtils.getUuId(this));
        bean.setType(26);
        SocketRecoveryBean.ContentBean contentBean = new SocketRecoveryBean.ContentBean();
        // eqType must be a numeric string, or Integer.valueOf throws NumberFormatException.
        contentBean.setEqType(Integer.valueOf(commonBean.getEqType()));
        contentBean.setMacAddr(commonBean.getMacAddr());

        bean.setContent(contentBean);

        String msg = JSON.toJSONString(bean);
        Logger.LongE("socket-oneKeyRecovery", msg);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }


    @Override
    public void onClick(View view) {
        // Each wheel case builds a fresh option list when it is clicked, so ranges that depend on
        // other rows always use what those rows currently show.
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.one_key_recovery:
                createDialog(getString(R.string.one_key_recovery));
                break;
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.rl_tv_defrost_temp:
                // Options are "off" followed by 5 to 15, 12 entries in all; save strips ℃ before
                // parsing and maps "off" to 4.
                List<String> defrostTemps = new ArrayList<>();
                defrostTemps.add("off");
                for (int i = 5; i < 16; i++) {
                    defrostTemps.add(i + "");
                }
                showWheelDialog(defrostTemps, tvDefrostTemp);
                break;
            case R.id.rl_tv_overheated_temp:
                List<String> overheatedTemp = new ArrayList<>();
                // Overheated temperature options run from 5 to 85.
                for (int i = 5; i < 86; i++) {
                    overheatedTemp.add(i + "");
                }
                showWheelDialog(overheatedTemp, tvOverheatedTemp);
                break;
            case R.id.rl_tv_overheated_tolerance:
                List<String> overheatTolerance = new ArrayList<>();
                // Overheated tolerance options run from 0 to 10.
                for (int i = 0; i < 11; i++) {
                    overheatTolerance.add(i + "");
                }
                showWheelDialog(overheatTolerance, tvOverheatedTolerance);
                break;
            case R.id.rl_tv_adjust_temp:
                List<String> adjustTemps = new ArrayList<>();
                // Calibration options run from -9 to 9, 19 entries.
                for (int i = -9; i < 10; i++) {
                    adjustTemps.add(i + "");
                }
                showWheelDialog(adjustTemps, tvAdjustTemp);
                break;
            case R.id.rl_tv_temp_tolerance:
                List<String> tolerances = new ArrayList<>();
                // Options start one above the current tolerance type and end at 20, so type 0
                // gives 1..20 and type 1 gives 2..20, keeping the control tolerance above the
                // type.
                int toleranceType = Integer.valueOf(tvTempToleranceType.getText().toString());
                for (int i = toleranceType + 1; i < 21; i++) {
                    tolerances.add(i + "");
                }
                showWheelDialog(tolerances, tvTempTolerance);
                break;
            case R.id.rl_tv_temp_tolerance_type:
                List<String> toleranceTypes = new ArrayList<>();
                toleranceTypes.add("0");
                toleranceTypes.add("1");
                // Positions 0 and 1 map to types 0 and 1 and update both the field and the text.
                // Choosing 0 leaves the tolerance alone, since every offered tolerance is at least
                // 1.
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                tempToleranceType = 0;
                                tvTempToleranceType.setText("0");
                                break;
                            case 1:
                                tempToleranceType = 1;
                                tvTempToleranceType.setText("1");
                                // control tolerance must stay above the tolerance type
                                if (tvTempTolerance.getText().toString().equals("1℃")) {
                                    tvTempTolerance.setText("2℃");
                                }
                                break;
                        }
                    }
                }, toleranceTypes);
                break;
            case R.id.rl_tv_temp_lower:
                // Lower options run from 5 up to one below the current upper value, so the lower
                // limit stays below the upper. For example, upper "30℃" offers 5..29. If upper is
                // 5 or less, the list is empty.
                int upperTemp = Integer.valueOf(tvTempUpper.getText().toString().replace("℃",""));
                List<String> lowerTemps = new ArrayList<>();
                for (int i = 5; i < upperTemp; i++) {
                    lowerTemps.add(i + "");
                }
                showWheelDialog(lowerTemps, tvTempLower);
                break;
            case R.id.rl_tv_temp_upper:
                List<String> upperTemps = new ArrayList<>();
                // Upper options run from one above the current lower value to 85. For example,
                // lower "20℃" offers 21..85, the mirror of the lower-row rule.
                int lowerTemp = Integer.valueOf(tvTempLower.getText().toString().replace("℃",""));
                for (int i = lowerTemp + 1; i < 86; i++) {
                    upperTemps.add(i + "");
                }
                showWheelDialog(upperTemps, tvTempUpper);
                break;
            case R.id.rl_model_setting:
                List<String> modelSettings = new ArrayList<>();
                // List order matters: position 0 and 1 become modelSetting 0 and 1, matching the
                // strings initData shows for those codes.
                modelSettings.add(getString(R.string.item_set_mode_s));
                modelSettings.add(getString(R.string.item_set_mode_d));
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position){
                            case 0:
                                modelSetting = 0;
                                tvModelSetting.setText(getString(R.string.item_set_mode_s));
                                break;
                            case 1:
                                modelSetting = 1;
                                tvModelSetting.setText(getString(R.string.item_set_mode_d));
                                break;
                        }
                    }
                },modelSettings);
                break;
            case R.id.rl_preset_sign:
                List<String> presetSigns = new ArrayList<>();
                // Same position-to-code rule as the model row: position 0 is code 0 and position 1
                // is code 1.
                presetSigns.add(getString(R.string.item_residence_mode));
                presetSigns.add(getString(R.string.item_work_mode));
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position){
                            case 0:
                                presetSign = 0;
                                tvPresetSign.setText(getString(R.string.item_residence_mode));
                                break;
                            case 1:
                                presetSign = 1;
                                tvPresetSign.setText(getString(R.string.item_work_mode));
                                break;
                        }
                    }
                },presetSigns);
                break;
        }
    }

    /**
     * Builds an AirRestBean from what the views currently show. Every numeric view is parsed after
     * removing ℃, so each must hold an integer at that point. Types 0/1 add the antifreeze,
     * overheated, model and preset values, with proLabel fixed at 0, and are sent as type 14.
     * Other types add only defrost and are sent as type 15. The result arrives as event "14" or
     * "15".
     */
    private void save(){
        AirRestBean bean = new AirRestBean();
        bean.setOsType("android");
        bean.setUuid(UserMsgUtils.getUuId(this));

        AirRestBean.ContentBean contentBean = new AirRestBean.ContentBean();
        contentBean.setEqType(Integer.valueOf(commonBean.getEqType()));
        contentBean.setMacAddr(commonBean.getMacAddr());
        contentBean.setCalibration(Integer.valueOf(tvAdjustTemp.getText().toString().replace("℃","")));
        contentBean.setUpper(Integer.valueOf(tvTempUpper.getText().toString().replace("℃","")));
        contentBean.setLower(Integer.valueOf(tvTempLower.getText().toString().replace("℃","")));
        contentBean.setTolerance(Integer.valueOf(tvTempToleranceType.getText().toString().replace("℃","")));
        contentBean.setControlTolerance(Integer.valueOf(tvTempTolerance.getText().toString().replace("℃","")));

        if(!commonBean.getEqType().equals("0") && !commonBean.getEqType().equals("1")){
            String t = tvDefrostTemp.getText().toString().replace("℃", "");
            // "off" becomes "4" before parsing, the reverse of the display rule in initData.
            contentBean.setDefrostTemp(Integer.valueOf(t.equals("off") ? "4" : t));
            bean.setType(15);
        }else {
            if(tvDefrostTemp.getText().toString().equals("off")){
                contentBean.setAntifreezingTemp(4);
            }else {
                contentBean.setAntifreezingTemp(Integer.valueOf(tvDefrostTemp.getText().toString().replace("℃","")));
            }

            contentBean.setOverheatedTemp(Integer.valueOf(tvOverheatedTemp.getText().toString().replace("℃","")));
            contentBean.setOverheatedTolerance(Integer.valueOf(tvOverheatedTolerance.getText().toString().replace("℃","")));
            contentBean.setModelSet(modelSetting);
            contentBean.setPreLabel(presetSign);
            contentBean.setProLabel(0);
            bean.setType(14);
        }

        bean.setContent(contentBean);

        // Serialized with fastjson and sent through the static socket client held by EspTouchApp;
        // nothing is returned, and the outcome comes only through Event.
        String msg = JSON.toJSONString(bean);
        Logger.LongE("wiww-save", msg);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }

    /**
     * Runs on the main thread. The event message equals the type number that was sent. Replies for
     * other devices share the bus, so the payload's macAddr must match this device. When the
     * device is online, "14"/"15" show success and close the screen, while "26" shows success and
     * reloads after 2000 ms so the reset values appear. When it is offline, a toast is shown and
     * the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if(event.getMessage().equals("15") || event.getMessage().equals("14")){
            SocketEqDetailResultBean bean = JSON.parseObject(event.getContent(), SocketEqDetailResultBean.class);
            if(bean.getData().getMacAddr().equals(commonBean.getMacAddr())){
                if(bean.getData().isOnlineFlag()){
                    ToastUtils.showToast(getString(R.string.setting_success));
                    finish();
                }else {
                    ToastUtils.showToast(getString(R.string.toast_device_offline));
                }
            }
        } else if (event.getMessage().equals("26")) {
            SocketEqDetailResultBean bean = JSON.parseObject(event.getContent(), SocketEqDetailResultBean.class);
            if(bean.getData().getMacAddr().equals(commonBean.getMacAddr())){
                if(bean.getData().isOnlineFlag()){
                    ToastUtils.showToast(getString(R.string.setting_success));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    },2000);
                }else {
                    ToastUtils.showToast(getString(R.string.toast_device_offline));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending reload so initData doesn't run after the activity is destroyed, then
        // unregisters so no further events are delivered here.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a new SetTempDialog bound to the target text view with the given options; the field
     * keeps only the most recent dialog.
     */
    public void showWheelDialog(List<String> list, TextView tv) {
        dialog = new SetTempDialog(this, tv);
        dialog.setData(list);
        dialog.setSelect();
        dialog.show();
    }

    /**
     * Confirmation before a one-key reset: the positive button dismisses and then sends the type
     * 26 message, and the negative button only dismisses, so nothing is sent without confirming.
     */
    private void createDialog(String msg) {
        Dialog.Builder builder = new Dialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButtonTextColor(getResources().getColor(R.color.main_blue));
        builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray_05));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            oneKeyRecovery();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }
}
