/*
 * Shows the live state of one heating device and sends it commands through the app-wide TCP
 * client, plus one HTTP call for its temperature limits. Each time the screen resumes, it sends a
 * type-6 detail request over the socket and fetches the limits over HTTP. Socket replies come back
 * as EventBus MessageEvents on the main thread, and socketData repaints the dial, temperatures,
 * mode, lock icon and button icons from them. Buttons send work-mode (type 4), on/off (type 8) or
 * key-lock (type 10) messages keyed by the device's MAC and type, or open edit screens. The cached
 * onOff and keyState fields gate or toggle those commands.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.bean.SocketEqDetailRequestBean;
import com.dorreren.creat.home.bean.SocketEqDetailResultBean;
import com.dorreren.creat.home.bean.SocketEqKeyStateBean;
import com.dorreren.creat.home.bean.SocketEqOnOffBean;
import com.dorreren.creat.home.bean.SocketHeatWorkModeBean;
import com.dorreren.creat.home.bean.TempRestBean;
import com.dorreren.creat.home.utils.ClickUtil;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.DrawableTextView;
import com.dorreren.creat.home.view.SelectDialog;
import com.dorreren.creat.home.view.TptDialView;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlHeatingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout parent;
    private RelativeLayout activityBackBtn;
    private ImageView more;
    /**
     * Device record taken from the "dataBean" extra. Its MAC and type address every outgoing
     * message, and its MAC filters incoming detail replies. A SettingCommonBean event updates its
     * name and password, and socketData updates its set temperature before it is handed on to the
     * edit screens.
     */
    private EquipmentListBean.DataBean dataBean;
    private TextView eqDetailName;
    private RelativeLayout topRl;
    private ImageView mImgLock;
    private TextView heatingRunType;
    private TextView runStateTv;
    private TptDialView tptdial;
    private LinearLayout circleLl;
    private TextView circleTemp;
    private TextView circleModel;
    private LinearLayout infoLl;
    private TextView settingTemp;
    private TextView indoorTemp;
    private TextView ground_temp;
    private DrawableTextView heatingControl1;
    private DrawableTextView heatingControl2;
    private DrawableTextView heatingControl3;
    private DrawableTextView heatingControl4;
    private DrawableTextView heatingControl5;
    private DrawableTextView heatingControl6;
    private DrawableTextView heatingControl7;
    private DrawableTextView heatingControl8;
    /**
     * Defaults of 85 and 5 stay in force until initMaxMin gets a 200 reply. The bound values are
     * forwarded to ControlHeatingTempActivity when the first button's edit entry is chosen.
     */
    public int tempUpper = 85;
    public int tempLower = 5;
    /**
     * Starts at 1, so the mode buttons work before the first detail reply arrives. socketData
     * overwrites it with the device's value, and setOnOffMode flips it locally. While it is 0,
     * buttons 1-4, 6 and 7 show the eq_closed toast and do nothing else.
     */
    private int onOff = 1;
    /**
     * 0 or 1, flipped by button 8 before it is sent. socketData resets it from each reply and
     * draws 0 as the unlocked icon and 1 as the locked icon.
     */
    private int keyState = 0;
    /**
     * The two entries shared by the dialogs of buttons 1-4. Position 0 (implement) sends that
     * button's work mode, and position 1 (edit) opens that mode's settings screen.
     */
    private List<String> names;

    @Override
    protected void onDestroy() {
        // Undoes the register call in onCreate, so no further socket events reach the views of a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_first_select), Color.parseColor("#33000000"));
        setContentView(R.layout.activity_heating_control);
        names = new ArrayList<>();
        names.add(getString(R.string.implement));
        names.add(getString(R.string.edit));
        // Registration is paired with the unregister call in onDestroy. Both Event overloads are
        // main-thread subscribers.
        EventBus.getDefault().register(this);
        // The extra is required, because the next lines call dataBean.getEqName() and every
        // handler reads its MAC and type.
        dataBean = (EquipmentListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        eqDetailName = findViewById(R.id.eq_detail_name);
        eqDetailName.setText(dataBean.getEqName());
        parent = findViewById(R.id.activity_heating_control_rl);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        more = findViewById(R.id.more);
        mImgLock = findViewById(R.id.mImgLock);
        heatingRunType = findViewById(R.id.heating_run_type);
        runStateTv = findViewById(R.id.run_state_tv);
        tptdial = findViewById(R.id.tptdial);
        // The dial is display-only: setDialValue sets its range from the HTTP limits and
        // setCurrentValue shows the set temperature from each socket reply.
        tptdial.setCanTouch(false);
        circleLl = findViewById(R.id.circle_ll);
        circleTemp = findViewById(R.id.circle_temp);
        circleModel = findViewById(R.id.circle_model);
        infoLl = findViewById(R.id.info_ll);
        settingTemp = findViewById(R.id.setting_temp);
        indoorTemp = findViewById(R.id.indoor_temp);
        ground_temp = findViewById(R.id.ground_temp);
        heatingControl1 = findViewById(R.id.heating_control_1);
        heatingControl2 = findViewById(R.id.heating_control_2);
        heatingControl3 = findViewById(R.id.heating_control_3);
        heatingControl4 = findViewById(R.id.heating_control_4);
        heatingControl5 = findViewById(R.id.heating_control_5);
        heatingControl6 = findViewById(R.id.heating_control_6);
        heatingControl7 = findViewById(R.id.heating_control_7);
        heatingControl8 = findViewById(R.id.heating_control_8);
        activityBackBtn.setOnClickListener(this);
        more.setOnClickListener(this);
        heatingControl1.setOnClickListener(this);
        heatingControl2.setOnClickListener(this);
        heatingControl3.setOnClickListener(this);
        heatingControl4.setOnClickListener(this);
        heatingControl5.setOnClickListener(this);
        heatingControl6.setOnClickListener(this);
        heatingControl7.setOnClickListener(this);
        heatingControl8.setOnClickListener(this);
    }

    /**
     * Requests the device's temperature limits by MAC and eqType. The loading dialog shown here is
     * dismissed in both the success and failure callbacks. tag(this) associates the request with
     * this activity.
     */
    private void initMaxMin() {
        String url = Constant.API_BASE + Constant.temp_reset;
        Logger.d("wiww_url", url);
        Map<String, String> map = new ArrayMap<>();
        map.put("macAddr", dataBean.getMacAddr());
        map.put("eqType", String.valueOf(dataBean.getEqType()));
        showLoadingDialog();
        OkHttpUtils
                .getInstanceGet()
                .url(url)
                .params(map)
                .tag(this)
                .enqueue(new GsonResponseHandler<TempRestBean>() {
                    @Override
                    public void onSuccess(int statusCode, TempRestBean response) {
                        Logger.d("wiww-re", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        // A null body means the reply could not be used, so the user gets a
                        // load-failure toast and the limits stay unchanged.
                        if (response == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (response.getCode() == 200) {
                            // For code 200, getData() is dereferenced without a null check. Lower
                            // is passed to the dial first, then upper.
                            tempUpper = response.getData().getUpper();
                            tempLower = response.getData().getLower();
                            tptdial.setDialValue(response.getData().getLower(), response.getData().getUpper());
                        } else {
                            // Any other code shows the server's message, and the previous limits
                            // remain.
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Failure only logs, so the fields keep their defaults or earlier values.
                        dismissLoadingDialog();
                        Logger.d("wiww", error_msg);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, not only the first. Returning from an edit screen
        // therefore refreshes the shown state and limits.
        sendMessage();
        initMaxMin();
    }

    /**
     * Sends the type-6 detail request for this device. Replies tagged "6" or "180" are parsed by
     * Event and drawn by socketData.
     */
    private void sendMessage() {
        SocketEqDetailRequestBean socketEqDetailRequestBean = new SocketEqDetailRequestBean();
        socketEqDetailRequestBean.setUuid(UserMsgUtils.getUuId(this));
        socketEqDetailRequestBean.setType(6);
        socketEqDetailRequestBean.setOsType("android");
        SocketEqDetailRequestBean.ContentBean contentBean = new SocketEqDetailRequestBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        socketEqDetailRequestBean.setContent(contentBean);
        String sendStr = JSON.toJSONString(socketEqDetailRequestBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(sendStr);
    }

    /**
     * Sends the current keyState as a type-10 message. The button-8 handler flips the field before
     * calling this, so the toggled value is what goes out.
     */
    private void setKeyState() {
        SocketEqKeyStateBean keyStateBean = new SocketEqKeyStateBean();
        keyStateBean.setUuid(UserMsgUtils.getUuId(this));
        keyStateBean.setType(10);
        keyStateBean.setOsType("android");
        SocketEqKeyStateBean.ContentBean contentBean = new SocketEqKeyStateBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setKeyState(keyState);
        keyStateBean.setContent(contentBean);
        String sendStr = JSON.toJSONString(keyStateBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(sendStr);
    }

    /**
     * Sends a type-4 message with the given mode code. The buttons use 2, 1, 3, 4, 6 and 5. Event
     * ignores "4" replies, so the mode label changes only when a later detail reply reports the
     * new mode.
     */
    private void setWorkMode(int workMode) {
        SocketHeatWorkModeBean workModeBean = new SocketHeatWorkModeBean();
        workModeBean.setUuid(UserMsgUtils.getUuId(this));
        workModeBean.setType(4);
        workModeBean.setOsType("android");
        SocketHeatWorkModeBean.ContentBean contentBean = new SocketHeatWorkModeBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setWorkMode(workMode);
        workModeBean.setContent(contentBean);
        String sendStr = JSON.toJSONString(workModeBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(sendStr);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever ClickUtil.canClick() returns false, before any branch runs.
        if (!ClickUtil.canClick()) return;
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.more:
                // Copies the name, password, MAC and type into a SettingCommonBean for the
                // settings screen. Request code 999 is matched in onActivityResult.
                SettingCommonBean settingCommonBean = new SettingCommonBean();
                settingCommonBean.setEqName(dataBean.getEqName());
                settingCommonBean.setEqPassword(dataBean.getEqPassword());
                settingCommonBean.setMacAddr(dataBean.getMacAddr());
                settingCommonBean.setEqType(String.valueOf(dataBean.getEqType()));
                Intent intent = new Intent(ControlHeatingActivity.this, DeviceMoreInfoActivity.class);
                intent.putExtra("dataBean", settingCommonBean);
                startActivityForResult(intent, 999);
                break;
            case R.id.heating_control_1:
                // Only the off state gates this button; eqType is not checked. In the dialog,
                // position 0 sends mode 2, which socketData labels a39. Position 1 opens the
                // temperature editor with the current bounds.
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                setWorkMode(0x02);
                                break;
                            case 1:
                                Intent intent = new Intent(ControlHeatingActivity.this, ControlHeatingTempActivity.class);
                                intent.putExtra("tempUpper", tempUpper);
                                intent.putExtra("tempLower", tempLower);
                                intent.putExtra("dataBean", dataBean);
                                startActivity(intent);
                                break;
                        }
                    }
                }, names);

                break;
            // For buttons 2-4, eqType 0 returns silently with no toast, after the off-state check.
            // Position 0 sends mode 1 (labelled a38), and position 1 opens HeatHourActivity with
            // type "i_work_mode".
            case R.id.heating_control_2:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                if (dataBean.getEqType() == 0) {
                    return;
                }
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                setWorkMode(1);
                                break;
                            case 1:
                                Intent intent = new Intent(ControlHeatingActivity.this, HeatHourActivity.class);
                                intent.putExtra("dataBean", dataBean);
                                intent.putExtra("type", "i_work_mode");
                                intent.putExtra("title", getString(R.string.i_work_mode));
                                startActivity(intent);
                                break;
                        }
                    }
                }, names);
                break;
            // Position 0 sends mode 3 (labelled a40), and position 1 opens HeatHourActivity with
            // type "i_rest_mode" and its matching title.
            case R.id.heating_control_3:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                if (dataBean.getEqType() == 0) {
                    return;
                }
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                setWorkMode(3);
                                break;
                            case 1:
                                Intent intent = new Intent(ControlHeatingActivity.this, HeatHourActivity.class);
                                intent.putExtra("dataBean", dataBean);
                                intent.putExtra("type", "i_rest_mode");
                                intent.putExtra("title", getString(R.string.i_rest_mode));
                                startActivity(intent);
                                break;
                        }
                    }
                }, names);
                break;
            // Position 0 sends mode 4 (labelled tv_auto), and position 1 opens the weekly schedule
            // screen with dataBean.
            case R.id.heating_control_4:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                if (dataBean.getEqType() == 0) {
                    return;
                }
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                setWorkMode(4);
                                break;
                            case 1:
                                Intent intent = new Intent(ControlHeatingActivity.this, HeatWeekActivity.class);
                                intent.putExtra("dataBean", dataBean);
                                startActivity(intent);
                                break;
                        }
                    }
                }, names);
                break;
            case R.id.heating_control_5:
                // Has no onOff guard, so it is the one mode control that can switch an off device
                // back on.
                setOnOffMode();
                break;
            case R.id.heating_control_6:
                // Buttons 6 and 7 send directly with no dialog. Button 6 sends mode 6 (labelled
                // a43), and button 7 sends mode 5 (labelled tv_tab_defrost).
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                if (dataBean.getEqType() == 0) {
                    return;
                }
                setWorkMode(6);
                break;
            case R.id.heating_control_7:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                if (dataBean.getEqType() == 0) {
                    return;
                }
                setWorkMode(5);
                break;
            case R.id.heating_control_8:
                // Checks neither onOff nor eqType. The local flip takes effect at once, and the
                // next detail reply replaces it with the device's reported value.
                if (keyState == 0) keyState = 1;
                else keyState = 0;
                setKeyState();
                break;
        }
    }

    /**
     * Flips onOff before building the message, so the new state is what gets sent. For example, 1
     * becomes 0 and 0 is sent. Because the field changes immediately, the mode buttons are blocked
     * right after switching off, without waiting for the device to answer.
     */
    private void setOnOffMode() {
        if (onOff == 0) onOff = 1;
        else onOff = 0;
        SocketEqOnOffBean onOffBean = new SocketEqOnOffBean();
        onOffBean.setUuid(UserMsgUtils.getUuId(this));
        onOffBean.setType(0x08);
        onOffBean.setOsType("android");
        SocketEqOnOffBean.ContentBean contentBean = new SocketEqOnOffBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setOnOff(onOff);
        onOffBean.setContent(contentBean);
        String sendStr = JSON.toJSONString(onOffBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(sendStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent msg) {
        if (msg.getMessage().equals("6") || msg.getMessage().equals("180")) {
            socketData(msg.getContent());
        } else if (msg.getMessage().equals("4") || msg.getMessage().equals("8")) {
        } else if (msg.getMessage().equals("10")) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SettingCommonBean settingCommonBean) {
        dataBean.setEqName(settingCommonBean.getEqName());
        dataBean.setEqPassword(settingCommonBean.getEqPassword());
        eqDetailName.setText(settingCommonBean.getEqName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 999 closes this screen as well. Other results leave it open.
        if (resultCode == RESULT_OK && requestCode == 999)
            finish();
    }

    private void socketData(String response) {
        // Parses the reply and calls getData() without a null check. Replies for any other MAC are
        // ignored entirely.
        SocketEqDetailResultBean socketEqDetailResultBean = JSON.parseObject(response, SocketEqDetailResultBean.class);
        if (dataBean.getMacAddr().equals(socketEqDetailResultBean.getData().getMacAddr())) {
            if (socketEqDetailResultBean.getData().isOnlineFlag()) {
                // Caches the device's onOff and keyState, which drive the button guards and
                // toggles. The set temperature is stored on dataBean, which is passed to the edit
                // screens.
                onOff = socketEqDetailResultBean.getData().getOnOff();
                keyState = socketEqDetailResultBean.getData().getKeyState();
                dataBean.setsTemp(socketEqDetailResultBean.getData().getSTemp());
                if (onOff == 0) {
                    runStateTv.setVisibility(View.VISIBLE);
                    runStateTv.setText(getString(R.string.tv_switch_off));
                } else {
                    // A workStatus other than 0 or 1 leaves runStateTv exactly as the previous
                    // reply left it.
                    if (socketEqDetailResultBean.getData().getWorkStatus() == 0) {
                        runStateTv.setVisibility(View.INVISIBLE);
                    } else if (socketEqDetailResultBean.getData().getWorkStatus() == 1) {
                        runStateTv.setVisibility(View.VISIBLE);
                        runStateTv.setText(getString(R.string.run));
                    }
                }

                // The set temperature fills three places: the dial pointer, the circle text with
                // no unit, and settingTemp with a degree-Celsius sign.
                tptdial.setCurrentValue(socketEqDetailResultBean.getData().getSTemp());
                circleTemp.setText(socketEqDetailResultBean.getData().getSTemp() + "");
                settingTemp.setText(socketEqDetailResultBean.getData().getSTemp() + "\u2103");
                // Values of -9.0 or below are treated as no probe. For example, -9.0 shows the
                // no_probe text, while -8.5 shows "-8.5℃". Both follow the in_door_temp label on
                // ground_temp.
                if (socketEqDetailResultBean.getData().getFTemp() <= -9.0) {
                    ground_temp.setText(getString(R.string.in_door_temp) + getString(R.string.no_probe));
                } else {
                    ground_temp.setText(getString(R.string.in_door_temp) + socketEqDetailResultBean.getData().getFTemp() + "\u2103");
                }
                // Status codes 1-5 replace the reading with fixed codes: 1 is ON.1, 2 is OF.1, 3
                // is ON.2, 4 is OF.2 and 5 is OF.3. Any other status shows mTemp in degrees
                // Celsius.
                if (socketEqDetailResultBean.getData().getEqStatus() == 1) {
                    indoorTemp.setText("ON.1");
                } else if (socketEqDetailResultBean.getData().getEqStatus() == 2) {
                    indoorTemp.setText("OF.1");
                } else if (socketEqDetailResultBean.getData().getEqStatus() == 3) {
                    indoorTemp.setText("ON.2");
                } else if (socketEqDetailResultBean.getData().getEqStatus() == 4) {
                    indoorTemp.setText("OF.2");
                } else if (socketEqDetailResultBean.getData().getEqStatus() == 5) {
                    indoorTemp.setText("OF.3");
                } else {
                    indoorTemp.setText(socketEqDetailResultBean.getData().getMTemp() + "\u2103");
                }

                // Modes 1-6 set the same label on both the circle (after the mode prefix) and the
                // header. Any other value leaves both labels showing the previous mode.
                if (socketEqDetailResultBean.getData().getWorkMode() == 1) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.a38));
                    heatingRunType.setText(getString(R.string.a38));
                } else if (socketEqDetailResultBean.getData().getWorkMode() == 2) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.a39));
                    heatingRunType.setText(getString(R.string.a39));
                } else if (socketEqDetailResultBean.getData().getWorkMode() == 3) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.a40));
                    heatingRunType.setText(getString(R.string.a40));
                } else if (socketEqDetailResultBean.getData().getWorkMode() == 4) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.tv_auto));
                    heatingRunType.setText(getString(R.string.tv_auto));
                } else if (socketEqDetailResultBean.getData().getWorkMode() == 5) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.tv_tab_defrost));
                    heatingRunType.setText(getString(R.string.tv_tab_defrost));
                } else if (socketEqDetailResultBean.getData().getWorkMode() == 6) {
                    circleModel.setText(getString(R.string.mode) + getString(R.string.a43));
                    heatingRunType.setText(getString(R.string.a43));
                }
                // Keys 0 and 1 pick the unlocked or locked image. Any other value keeps the
                // current image.
                if (socketEqDetailResultBean.getData().getKeyState() == 0) {
                    mImgLock.setImageResource(R.mipmap.heating_lock_un);
                } else if (socketEqDetailResultBean.getData().getKeyState() == 1) {
                    mImgLock.setImageResource(R.mipmap.heating_lock);
                }

                // With eqType 0, buttons 1-4, 6 and 7 always get their off icons. Buttons 5 and 8
                // are never re-iconed by this method.
                if (socketEqDetailResultBean.getData().getEqType() == 0) {
                    heatingControl1.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating1_off));
                    heatingControl2.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating2_off));
                    heatingControl3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating3_off));
                    heatingControl4.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating4_off));
                    heatingControl6.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating6_off));
                    heatingControl7.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating7_off));
                } else {
                    // For other types, the same six buttons show off icons while onOff is 0 and
                    // normal icons otherwise, matching the eq_closed guard in onClick.
                    if (onOff == 0) {
                        heatingControl1.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating1_off));
                        heatingControl2.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating2_off));
                        heatingControl3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating3_off));
                        heatingControl4.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating4_off));
                        heatingControl6.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating6_off));
                        heatingControl7.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating7_off));
                    } else {
                        heatingControl1.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating1));
                        heatingControl2.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating2));
                        heatingControl3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating3));
                        heatingControl4.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating4));
                        heatingControl6.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating6));
                        heatingControl7.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.heating7));
                    }
                }
            } else {
                // An offline device only triggers a toast. onOff, keyState and every view keep
                // their previous values.
                ToastUtils.showToast(getString(R.string.toast_device_offline));
            }
        }
    }
}
