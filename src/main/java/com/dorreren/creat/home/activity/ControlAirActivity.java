/*
 * Runs the control screen for one device. The screen sends JSON commands over the app's shared TCP
 * client and redraws itself from the device reports that come back through EventBus. On each
 * resume it sends a type 7 detail query and fetches the temperature limits over HTTP. Each
 * MessageEvent with message "7" or "180" goes to socketData, which copies eqType, onOff, keyState,
 * workMode and curTemp into fields and updates the views. Button, dialog and dial handlers read
 * those same fields to decide which command to build and which fields of the command to fill.
 * eqType stays 0 until the first report for this device's MAC address arrives, and the mode and
 * speed menus depend on it.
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
import com.dorreren.creat.home.bean.SocketAirSpeedBean;
import com.dorreren.creat.home.bean.SocketAirTempBean;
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

/**
 * 中央空调
 */
public class ControlAirActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are found in onCreate; the ones given this activity as click listener are all handled
     * in onClick.
     */
    private RelativeLayout activityBackBtn;
    private ImageView more;
    private TextView eqDetailName;
    private ImageView runStateIv;
    private TextView runStateTv;
    /**
     * The dial's range comes from the HTTP limits reply and its value from the reported set
     * temperature; its touch-up callback sends a type 3 temperature command.
     */
    private TptDialView tptdial;

    private LinearLayout circleLl;
    private TextView circleTemp;
    private LinearLayout infoLl;
    private TextView settingTemp;
    private TextView circle_temp1;
    private TextView model;
    private TextView indoorTemp;
    private TextView windSpeed;
    private RelativeLayout addMinusRl;
    private TextView minus;
    private TextView add;
    private DrawableTextView bottom1;
    private DrawableTextView bottom2;
    private DrawableTextView bottom3;
    private DrawableTextView bottom4;

    /**
     * These start at 60 and 5 and are replaced only when initMaxMin gets a code 200 reply; the +/-
     * bounds checks read the dial's getMinValue/getMaxValue, not these fields.
     */
    public int airUpper = 60;
    public int airLower = 5;
    /**
     * Working set temperature: each device report overwrites it, and the +/- buttons and the dial
     * change it before sending.
     */
    private int curTemp = 5;

    /**
     * Device reports and the eqType 3 menu can also produce modes 4 and 5, which airSpeed,
     * sendAddMinusTemp and socketData each handle in their own branches.
     */
    private int workMode = 0;//0=制热 1=制冷  2=除霜 3=通风
    /**
     * setOnOffMode flips this value before sending, and each report replaces it; while it is 0 the
     * +/- buttons, the dial, the mode menu and the speed menu only show the closed toast.
     */
    private int onOff = 1; //1=开机 0=关机
    /**
     * bottom_4 flips this value and then sends it; the next report replaces it with the state the
     * device gives.
     */
    private int keyState = 0;//0=未锁定 1=锁定
    /**
     * The position picked in the dialog is sent as the mode code, so the order of this list must
     * stay heat, cool, defrost, ventilate to match codes 0 to 3.
     */
    private List<String> workModeList2 = new ArrayList<>();
    /**
     * There are six labels, and positions 0 to 5 are sent as modes 0 to 5, so their order carries
     * meaning.
     */
    private List<String> workModeList3 = new ArrayList<>();
    /**
     * Position equals the speed sent, so auto is 0 and the three named speeds are 1 to 3.
     */
    private List<String> airSpeedNames = new ArrayList<>();
    /**
     * There is no auto entry, so position p sends speed p+1; for example, picking the first item
     * sends 1.
     */
    private List<String> windNames = new ArrayList<>();
    /**
     * There are six entries, and position 0 to 5 is sent unchanged as speed 0 to 5.
     */
    private List<String> airSpeedNames4 = new ArrayList<>();
    /**
     * There is no auto entry, so position p sends p+1, covering speeds 1 to 5.
     */
    private List<String> windNames4 = new ArrayList<>();
    /**
     * Read from the "dataBean" intent extra in onCreate. Its MAC address and type address every
     * outgoing command, and its MAC filters incoming reports; the settings event changes its name
     * and password.
     */
    private EquipmentListBean.DataBean dataBean;
    private ImageView mImgLock;
    private TextView info_wind_speed;
    /**
     * Set only from device reports and never from dataBean, so it is 0 until a report arrives, and
     * during that time the mode and speed buttons show the type-error toast. Commands themselves
     * take their type from dataBean.
     */
    private int eqType;

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy to pair with the register call in onCreate, so no
        // EventBus handler runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar with the main home colour before the layout is set.
        StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_two_select), Color.parseColor("#33000000"));
        setContentView(R.layout.activity_air_control);
        // Fills the dialog label lists before any click can open a menu.
        initData();
        // Must be assigned before the title line below and before EventBus registration, because
        // both event handlers and every command builder read it.
        dataBean = (EquipmentListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        // Registered only after dataBean is set, since both subscriber methods dereference it.
        EventBus.getDefault().register(this);
        eqDetailName = findViewById(R.id.eq_detail_name);
        eqDetailName.setText(dataBean.getEqName());
        activityBackBtn = findViewById(R.id.activity_back_btn);
        more = findViewById(R.id.more);
        mImgLock = findViewById(R.id.mImgLock);
        runStateIv = findViewById(R.id.run_state_iv);
        runStateTv = findViewById(R.id.run_state_tv);
        tptdial = findViewById(R.id.tptdial);
        circleLl = findViewById(R.id.circle_ll);
        circleTemp = findViewById(R.id.circle_temp);
        model = findViewById(R.id.model);
        windSpeed = findViewById(R.id.wind_speed);
        info_wind_speed = findViewById(R.id.info_wind_speed);
        infoLl = findViewById(R.id.info_ll);
        settingTemp = findViewById(R.id.setting_temp);
        circle_temp1 = findViewById(R.id.circle_temp_1);
        indoorTemp = findViewById(R.id.indoor_temp);
        addMinusRl = findViewById(R.id.add_minux_rl);
        minus = findViewById(R.id.minus);
        add = findViewById(R.id.add);
        bottom1 = findViewById(R.id.bottom_1);
        bottom2 = findViewById(R.id.bottom_2);
        bottom3 = findViewById(R.id.bottom_3);
        bottom4 = findViewById(R.id.bottom_4);
        // Every clickable control shares the one onClick switch, which first passes through
        // ClickUtil.canClick.
        activityBackBtn.setOnClickListener(this);
        more.setOnClickListener(this);
        minus.setOnClickListener(this);
        add.setOnClickListener(this);
        bottom1.setOnClickListener(this);
        bottom2.setOnClickListener(this);
        bottom3.setOnClickListener(this);
        bottom4.setOnClickListener(this);

        // The dial reports a value only when the finger lifts, so a drag sends one command rather
        // than one per step.
        tptdial.setOnTouchUpListener(new TptDialView.OnTouchUpListener() {
            @Override
            public void onTouchUp(int position, float values) {
                // As with the +/- buttons, a device that is off takes no temperature.
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    // Puts the dial back on the last known temperature so it does not show a value
                    // that was never sent.
                    tptdial.setCurrentValue(curTemp);
                    return;
                }
                // The cast drops the fraction, so a dial value of 23.8 becomes 23, which is both
                // shown and sent.
                curTemp = (int) values;
                // The dial path updates the centre label right away; the +/- path leaves it to the
                // next device report.
                circleTemp.setText(String.valueOf(curTemp));
                sendAddMinusTemp(curTemp);
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the more-info screen, so status and
        // limits are fetched again; the detail reply arrives later through the MessageEvent
        // handler.
        super.onResume();
        sendMessage();
        initMaxMin();
    }

    /**
     * Called once from onCreate, so each list is filled exactly once per activity instance; the
     * order of the add calls sets the dialog positions that onClick maps to codes.
     */
    private void initData() {
        workModeList2.add(getString(R.string.tv_tab_hot));//制热
        workModeList2.add(getString(R.string.tv_tab_refrigeration));//制冷
        workModeList2.add(getString(R.string.tv_tab_defrost));//除霜
        workModeList2.add(getString(R.string.tv_tab_aeration));//通风
        workModeList3.add(getString(R.string.two_list1));
        workModeList3.add(getString(R.string.two_list2));
        workModeList3.add(getString(R.string.tv_defrost_mode));
        workModeList3.add(getString(R.string.two_list4));
        workModeList3.add(getString(R.string.two_list5));
        workModeList3.add(getString(R.string.two_list6));
        //风速
        airSpeedNames.add(getString(R.string.tv_auto));
        airSpeedNames.add(getString(R.string.tv_low_speed));
        airSpeedNames.add(getString(R.string.tv_medium_speed));
        airSpeedNames.add(getString(R.string.tv_high_speed));
        windNames.add(getString(R.string.tv_low_speed));
        windNames.add(getString(R.string.tv_medium_speed));
        windNames.add(getString(R.string.tv_high_speed));
        airSpeedNames4.add(getString(R.string.tv_auto));
        airSpeedNames4.add(getString(R.string.air_speed1));
        airSpeedNames4.add(getString(R.string.air_speed2));
        airSpeedNames4.add(getString(R.string.air_speed3));
        airSpeedNames4.add(getString(R.string.air_speed4));
        airSpeedNames4.add(getString(R.string.air_speed5));

        windNames4.add(getString(R.string.air_speed1));
        windNames4.add(getString(R.string.air_speed2));
        windNames4.add(getString(R.string.air_speed3));
        windNames4.add(getString(R.string.air_speed4));
        windNames4.add(getString(R.string.air_speed5));
    }

    /**
     * 类型7：查询电器详情指令，需要 Data内传入两个参数
     */
    private void sendMessage() {
        // Nothing is read back here; device detail comes later as a MessageEvent, which the
        // handler below accepts when its message is "7" or "180".
        SocketEqDetailRequestBean bean = new SocketEqDetailRequestBean();
        // Every command builder in this class uses the same envelope: the user's uuid, a numeric
        // type, osType "android", and content holding eqType and macAddr from dataBean.
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        bean.setType(7);
        bean.setOsType("android");
        SocketEqDetailRequestBean.ContentBean contentBean = new SocketEqDetailRequestBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        bean.setContent(contentBean);
        // fastjson turns the bean into a JSON string, which goes out on the TCP client held
        // statically by EspTouchApp.
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }


    private void initMaxMin() {
        // Asks the HTTP API for this device's temperature limits, sending the MAC address and the
        // type as string parameters.
        String url = Constant.API_BASE + Constant.air_reset;
        Logger.d("wiww_url", url);
        Map<String, String> params = new ArrayMap<>();
        params.put("macAddr", dataBean.getMacAddr());
        params.put("eqType", String.valueOf(dataBean.getEqType()));

        // The loading dialog is dismissed in both onSuccess and onFailure, so each finished
        // request closes it.
        showLoadingDialog();
        OkHttpUtils.getInstanceGet()
                .url(url)
                .params(params)
                .tag(this)
                .enqueue(new GsonResponseHandler<TempRestBean>() {
                    @Override
                    public void onSuccess(int statusCode, TempRestBean response) {
                        Logger.d("wiww-re", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        // A null body counts as a load failure and leaves the limits unchanged.
                        if (response == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        // Only code 200 updates the limits. For example, lower 16 and upper 30 set
                        // airLower 16, airUpper 30 and a dial range of 16 to 30, with lower passed
                        // first; any other code shows the server's message.
                        if (response.getCode() == 200) {
                            airUpper = response.getData().getUpper();
                            airLower = response.getData().getLower();
                            tptdial.setDialValue(response.getData().getLower(), response.getData().getUpper());
                        } else
                            ToastUtils.showToast(response.getMessage());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dismissLoadingDialog();
                        Logger.d("wiww", error_msg);
                    }
                });
    }

    /**
     * 类型5：设置工作模式指令
     */
    private void setWorkMode(int mode) {
        // The mode passed in is the dialog position. The workMode field is not changed here; it
        // changes only when the next device report arrives.
        SocketHeatWorkModeBean bean = new SocketHeatWorkModeBean();
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        bean.setType(5);
        bean.setOsType("android");
        SocketHeatWorkModeBean.ContentBean contentBean = new SocketHeatWorkModeBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setWorkMode(mode);
        bean.setContent(contentBean);
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }

    /**
     * 类型9 开关机。工作平台发送至服务器即可.
     */
    private void setOnOffMode() {
        // The local state is flipped before the command is built, so the command carries the
        // requested state. For example, onOff 1 becomes 0 and 0 is sent; the next report replaces
        // it with what the device reports.
        if (onOff == 0) {
            onOff = 1;
        } else {
            onOff = 0;
        }
        SocketEqOnOffBean bean = new SocketEqOnOffBean();
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        bean.setType(9);
        bean.setOsType("android");
        SocketEqOnOffBean.ContentBean contentBean = new SocketEqOnOffBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setOnOff(onOff);
        bean.setContent(contentBean);
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }

    /**
     * 类型 11 按键锁定
     */
    private void setKeyState() {
        // Sends whatever keyState holds and does not flip it; onClick flips it first, so that call
        // order must be kept.
        SocketEqKeyStateBean bean = new SocketEqKeyStateBean();
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        bean.setType(11);
        bean.setOsType("android");
        SocketEqKeyStateBean.ContentBean contentBean = new SocketEqKeyStateBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setKeyState(keyState);
        bean.setContent(contentBean);
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }

    /**
     * 12 设置风扇速度匹配模式
     */
    private void airSpeed(int fanSpeed) {
        // Only the fan-speed field for the current workMode carries fanSpeed, and the others get
        // 255. With workMode 1 and fanSpeed 2, the command holds cool 2 and defrost, hot and
        // ventilate 255.
        SocketAirSpeedBean bean = new SocketAirSpeedBean();
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        bean.setType(12);
        bean.setOsType("android");
        SocketAirSpeedBean.ContentBean contentBean = new SocketAirSpeedBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        if (workMode == 0) {
            contentBean.setCoolFanSpeed(255);
            contentBean.setDefrostFanSpeed(255);
            contentBean.setHotFanSpeed(fanSpeed);
            contentBean.setVentilateFanSpeed(255);
        } else if (workMode == 1) {
            contentBean.setCoolFanSpeed(fanSpeed);
            contentBean.setDefrostFanSpeed(255);
            contentBean.setHotFanSpeed(255);
            contentBean.setVentilateFanSpeed(255);
        } else if (workMode == 2) {
            contentBean.setCoolFanSpeed(255);
            contentBean.setDefrostFanSpeed(fanSpeed);
            contentBean.setHotFanSpeed(255);
            contentBean.setVentilateFanSpeed(255);
        } else if (workMode == 3) {
            contentBean.setCoolFanSpeed(255);
            contentBean.setDefrostFanSpeed(255);
            contentBean.setHotFanSpeed(255);
            contentBean.setVentilateFanSpeed(fanSpeed);
        } else if (workMode == 4) {
            contentBean.setCoolFanSpeed(255);
            contentBean.setDefrostFanSpeed(255);
            contentBean.setHotFanSpeed(255);
            contentBean.setVentilateFanSpeed(255);
        } else if (workMode == 5) {
            contentBean.setCoolFanSpeed(255);
            contentBean.setDefrostFanSpeed(255);
            contentBean.setHotFanSpeed(fanSpeed);
            contentBean.setVentilateFanSpeed(255);
        }
        // If workMode is outside 0 to 5, no branch runs and the four speed fields stay at whatever
        // the content bean starts with.
        bean.setContent(contentBean);
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }


    /**
     * Runs on the main thread. It copies the new name and password into dataBean so a later trip
     * to the more screen starts from them, and updates the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SettingCommonBean event) {
        dataBean.setEqName(event.getEqName());
        dataBean.setEqPassword(event.getEqPassword());
        eqDetailName.setText(event.getEqName());
    }

    @Override
    public void onClick(View view) {
        // Any click is dropped when ClickUtil.canClick() returns false, before the switch runs.
        if (!ClickUtil.canClick())
            return;
        switch (view.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.bottom_2:
                // The mode menu is refused while the device is reported or toggled off.
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                // Types 2 and 4 share the four-mode list and type 3 gets six modes; every other
                // eqType, including the 0 held before the first report, gets the type-error toast.
                if (eqType == 2 || eqType == 4) {
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog position is sent unchanged as the mode code.
                            switch (position) {
                                case 0:
                                    setWorkMode(0);
                                    break;
                                case 1:
                                    setWorkMode(1);
                                    break;
                                case 2:
                                    setWorkMode(2);
                                    break;
                                case 3:
                                    setWorkMode(3);
                                    break;
                            }
                        }
                    }, workModeList2);
                } else if (eqType == 3) {
                    showDialog(new SelectDialog.SelectDialogListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions 0 to 5 map directly to modes 0 to 5, the only way modes 4
                            // and 5 are requested from this screen.
                            switch (position) {
                                case 0:
                                    setWorkMode(0);
                                    break;
                                case 1:
                                    setWorkMode(1);
                                    break;
                                case 2:
                                    setWorkMode(2);
                                    break;
                                case 3:
                                    setWorkMode(3);
                                    break;
                                case 4:
                                    setWorkMode(4);
                                    break;
                                case 5:
                                    setWorkMode(5);
                                    break;
                            }
                        }
                    }, workModeList3);
                } else {
                    ToastUtils.showToast(getString(R.string.eq_type_error));
                }
                break;
            case R.id.bottom_3:
                // The speed menu has the same off guard as the mode menu.
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                // The list shown depends on both eqType and the current workMode, and each list's
                // position is turned into a speed code in its own listener.
                if (eqType == 2) {
                    // The heat, cool and defrost modes offer auto plus three speeds, so positions
                    // 0 to 3 send 0 to 3.
                    if (workMode == 0 || workMode == 1 || workMode == 2) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(0);
                                        break;
                                    case 1:
                                        airSpeed(1);
                                        break;
                                    case 2:
                                        airSpeed(2);
                                        break;
                                    case 3:
                                        airSpeed(3);
                                        break;
                                }
                            }
                        }, airSpeedNames);
                    } else if (workMode == 3) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(1);
                                        break;
                                    case 1:
                                        airSpeed(2);
                                        break;
                                    case 2:
                                        airSpeed(3);
                                        break;
                                }
                            }
                        }, windNames);
                    }
                } else if (eqType == 3) {
                    if (workMode == 0 || workMode == 1 || workMode == 2) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(0);
                                        break;
                                    case 1:
                                        airSpeed(1);
                                        break;
                                    case 2:
                                        airSpeed(2);
                                        break;
                                    case 3:
                                        airSpeed(3);
                                        break;
                                }
                            }
                        }, airSpeedNames);
                    } else if (workMode == 5) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(0);
                                        break;
                                    case 1:
                                        airSpeed(1);
                                        break;
                                    case 2:
                                        airSpeed(2);
                                        break;
                                    case 3:
                                        airSpeed(3);
                                        break;
                                }
                            }
                        }, airSpeedNames);
                    } else if (workMode == 3) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(1);
                                        break;
                                    case 1:
                                        airSpeed(2);
                                        break;
                                    case 2:
                                        airSpeed(3);
                                        break;
                                }
                            }
                        }, windNames);
                    }
                } else if (eqType == 4) {
                    // Type 4 has five speed levels; in modes 0 to 2 positions 0 to 5 send auto and
                    // levels 1 to 5.
                    if (workMode == 0 || workMode == 1 || workMode == 2) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(0);
                                        break;
                                    case 1:
                                        airSpeed(1);
                                        break;
                                    case 2:
                                        airSpeed(2);
                                        break;
                                    case 3:
                                        airSpeed(3);
                                        break;
                                    case 4:
                                        airSpeed(4);
                                        break;
                                    case 5:
                                        airSpeed(5);
                                        break;
                                }
                            }
                        }, airSpeedNames4);

                    } else if (workMode == 3) {
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        airSpeed(1);
                                        break;
                                    case 1:
                                        airSpeed(2);
                                        break;
                                    case 2:
                                        airSpeed(3);
                                        break;
                                    case 3:
                                        airSpeed(4);
                                        break;
                                    case 4:
                                        airSpeed(5);
                                        break;
                                }
                            }
                        }, windNames4);
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.eq_type_error));
                }
                break;
            case R.id.minus:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                // The check is strictly greater than the minimum and the decrement comes first, so
                // the value sent never goes below the minimum. With a minimum of 5, curTemp 6
                // sends 5, and curTemp 5 shows the lower-limit toast.
                if (curTemp > tptdial.getMinValue())
                    sendAddMinusTemp(--curTemp);
                else
                    ToastUtils.showToast(getString(R.string.toast_temp_lower));
                break;
            case R.id.add:
                if (onOff == 0) {
                    ToastUtils.showToast(getString(R.string.eq_closed));
                    return;
                }
                // This mirrors minus: with a maximum of 30, curTemp 29 sends 30, and at 30 the
                // upper-limit toast shows.
                if (curTemp < tptdial.getMaxValue())
                    sendAddMinusTemp(++curTemp);
                else
                    ToastUtils.showToast(getString(R.string.toast_temp_upper));
                break;
            case R.id.bottom_1:
                // Power has no onOff guard, so it is the one control here besides back, lock and
                // more that still works while the device is off.
                setOnOffMode();
                break;
            case R.id.bottom_4:
                // Flips the lock state before setKeyState, which sends the field as it stands.
                if (keyState == 0) {
                    keyState = 1;
                } else {
                    keyState = 0;
                }
                setKeyState();
                break;
            case R.id.more:
                // Copies the device details into a SettingCommonBean for the more-info screen,
                // with eqType converted to a string.
                SettingCommonBean commonBean = new SettingCommonBean();
                commonBean.setEqName(dataBean.getEqName());
                commonBean.setEqPassword(dataBean.getEqPassword());
                commonBean.setMacAddr(dataBean.getMacAddr());
                commonBean.setEqType(String.valueOf(dataBean.getEqType()));
                Intent intent = new Intent(this, DeviceMoreInfoActivity.class);
                intent.putExtra("dataBean", commonBean);
                // Request code 999 is the one onActivityResult checks to close this screen as
                // well.
                startActivityForResult(intent, 999);
                break;
            default:
                break;
        }
    }

    /**
     * 类型3 设置中央空调温度指令
     */
    private void sendAddMinusTemp(int temp) {
        SocketAirTempBean bean = new SocketAirTempBean();
        // Same envelope as the other commands, with type 3.
        bean.setOsType("android");
        bean.setType(3);
        bean.setUuid(UserMsgUtils.getUuId(ControlAirActivity.this));
        SocketAirTempBean.ContentBean contentBean = new SocketAirTempBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        // Modes 0, 4 and 5 write the hot field and mode 1 writes the cool field, with 255 in the
        // other one. With workMode 1 and temp 24, the command holds cool 24 and hot 255. Modes 2,
        // 3 and any other value set neither field.
        if (workMode == 0 || workMode == 4||workMode == 5) {//制热
            contentBean.setSetCoolTemp(255);
            contentBean.setSetHotTemp(temp);
        } else if (workMode == 1) {//制冷
            contentBean.setSetCoolTemp(temp);
            contentBean.setSetHotTemp(255);
        }
        bean.setContent(contentBean);
        String jsonStr = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(jsonStr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only messages "7" and "180" are handled; any other message on the bus is ignored here.
        if (event.getMessage().equals("7") || event.getMessage().equals("180")) {
            socketData(event.getContent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 999 finishes this activity; other results leave it
        // open.
        if (resultCode == RESULT_OK && requestCode == 999) {
            finish();
        }
    }

    private void socketData(String content) {
        // The content string is parsed with fastjson into the detail result bean.
        SocketEqDetailResultBean detailResultBean = JSON.parseObject(content, SocketEqDetailResultBean.class);
        // Reports for other devices share the bus, so only the one whose MAC address equals
        // dataBean's is applied.
        if (dataBean.getMacAddr().equals(detailResultBean.getData().getMacAddr())) {
            // An offline report changes no field or view; it only shows the offline toast.
            if (detailResultBean.getData().isOnlineFlag()) {
                // The fields are written before any view update because the branches below read
                // onOff and workMode.
                eqType = detailResultBean.getData().getEqType();
                onOff = detailResultBean.getData().getOnOff();
                keyState = detailResultBean.getData().getKeyState();
                workMode = detailResultBean.getData().getWorkMode();
                curTemp = detailResultBean.getData().getSTemp();
                // The dial, the centre label and the settings label all show the reported set
                // temperature.
                tptdial.setCurrentValue(detailResultBean.getData().getSTemp());
                circleTemp.setText("" + detailResultBean.getData().getSTemp());
                settingTemp.setText(detailResultBean.getData().getSTemp() + "℃");
                // Status 1 and 2 replace the indoor temperature with fixed text; any other status
                // shows the measured temperature with a degree sign.
                if (detailResultBean.getData().getEqStatus() == 1) {
                    indoorTemp.setText("ON.1");
                } else if (detailResultBean.getData().getEqStatus() == 2) {
                    indoorTemp.setText("OF.1");
                } else {
                    indoorTemp.setText(detailResultBean.getData().getMTemp() + "℃");
                }
                // When the device is off, the switch-off label shows whatever workStatus says.
                // When it is on, status 0 hides the label, status 1 shows the run text, and any
                // other value leaves the label as it was.
                if (onOff == 0) {
                    runStateTv.setVisibility(View.VISIBLE);
                    runStateTv.setText(getString(R.string.tv_switch_off));
                } else {
                    if (detailResultBean.getData().getWorkStatus() == 0) {
                        runStateTv.setVisibility(View.INVISIBLE);
                    } else if (detailResultBean.getData().getWorkStatus() == 1) {
                        runStateTv.setVisibility(View.VISIBLE);
                        runStateTv.setText(getString(R.string.run));
                    }
                }

                // Modes 0, 1, 4 and 5 show the +/- row and let the dial be touched; modes 2 and 3
                // hide the row and lock the dial. Modes 4 and 5 reuse the mode 0 icon.
                if (workMode == 0) {
                    model.setText(getString(R.string.mode) + getString(R.string.two_list1));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_0);
                    addMinusRl.setVisibility(View.VISIBLE);
                    tptdial.setCanTouch(true);
                } else if (workMode == 1) {
                    model.setText(getString(R.string.mode) + getString(R.string.two_list2));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_1);
                    addMinusRl.setVisibility(View.VISIBLE);
                    tptdial.setCanTouch(true);
                } else if (workMode == 2) {
                    model.setText(getString(R.string.mode) + getString(R.string.tv_tab_defrost));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_2);
                    addMinusRl.setVisibility(View.INVISIBLE);
                    tptdial.setCanTouch(false);
                } else if (workMode == 3) {
                    model.setText(getString(R.string.mode) + getString(R.string.tv_tab_aeration));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_3);
                    addMinusRl.setVisibility(View.INVISIBLE);
                    tptdial.setCanTouch(false);
                } else if (workMode == 4) {
                    tptdial.setCanTouch(true);
                    model.setText(getString(R.string.mode) + getString(R.string.two_list5));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_0);
                    addMinusRl.setVisibility(View.VISIBLE);
                } else if (workMode == 5) {
                    tptdial.setCanTouch(true);
                    model.setText(getString(R.string.mode) + getString(R.string.two_list6));
                    runStateIv.setImageResource(R.mipmap.air_work_mode_0);
                    addMinusRl.setVisibility(View.VISIBLE);
                }
                // Type 4 shows auto or "1x" to "5x", and other types show auto, low, medium or
                // high for 0 to 3. A speed outside those ranges leaves the previous text.
                if (eqType == 4) {
                    if (detailResultBean.getData().getFanSpeed() == 0) {
                        windSpeed.setText(getString(R.string.wind_speed) + getString(R.string.tv_auto));
                        info_wind_speed.setText(getString(R.string.wind_speed) + getString(R.string.tv_auto));
                    } else if (detailResultBean.getData().getFanSpeed() == 1) {
                        windSpeed.setText(getString(R.string.wind_speed) + "1x");
                        info_wind_speed.setText(getString(R.string.wind_speed) + "1x");
                    } else if (detailResultBean.getData().getFanSpeed() == 2) {
                        windSpeed.setText(getString(R.string.wind_speed) + "2x");
                        info_wind_speed.setText(getString(R.string.wind_speed) + "2x");
                    } else if (detailResultBean.getData().getFanSpeed() == 3) {
                        windSpeed.setText(getString(R.string.wind_speed) + "3x");
                        info_wind_speed.setText(getString(R.string.wind_speed) + "3x");
                    } else if (detailResultBean.getData().getFanSpeed() == 4) {
                        windSpeed.setText(getString(R.string.wind_speed) + "4x");
                        info_wind_speed.setText(getString(R.string.wind_speed) + "4x");
                    } else if (detailResultBean.getData().getFanSpeed() == 5) {
                        windSpeed.setText(getString(R.string.wind_speed) + "5x");
                        info_wind_speed.setText(getString(R.string.wind_speed) + "5x");
                    }
                } else {
                    if (detailResultBean.getData().getFanSpeed() == 0) {
                        windSpeed.setText(getString(R.string.wind_speed) + getString(R.string.tv_auto));
                        info_wind_speed.setText(getString(R.string.wind_speed) + getString(R.string.tv_auto));
                    } else if (detailResultBean.getData().getFanSpeed() == 1) {
                        windSpeed.setText(getString(R.string.wind_speed) + getString(R.string.tv_low_speed));
                        info_wind_speed.setText(getString(R.string.wind_speed) + getString(R.string.tv_low_speed));
                    } else if (detailResultBean.getData().getFanSpeed() == 2) {
                        windSpeed.setText(getString(R.string.wind_speed) + getString(R.string.tv_medium_speed));
                        info_wind_speed.setText(getString(R.string.wind_speed) + getString(R.string.tv_medium_speed));
                    } else if (detailResultBean.getData().getFanSpeed() == 3) {
                        windSpeed.setText(getString(R.string.wind_speed) + getString(R.string.tv_high_speed));
                        info_wind_speed.setText(getString(R.string.wind_speed) + getString(R.string.tv_high_speed));
                    }
                }
                // The lock icon follows the reported key state; values other than 0 and 1 leave
                // the icon unchanged.
                if (detailResultBean.getData().getKeyState() == 0) {
                    mImgLock.setImageResource(R.mipmap.air_lock_un);
                } else if (detailResultBean.getData().getKeyState() == 1) {
                    mImgLock.setImageResource(R.mipmap.air_lock);
                }

                // When off, both the mode and speed buttons get their off icons. When on, the
                // speed button still gets its off icon in mode 4, which matches the speed menu
                // having no mode 4 branch for type 3.
                if (onOff == 0) {
                    bottom2.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.air_detail_2_off));
                    bottom3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.air_detail_3_off));
                } else {
                    bottom2.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.air_detail_2));
                    if (workMode == 4)
                        bottom3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.air_detail_3_off));
                    else
                        bottom3.setTopDrawable(ContextCompat.getDrawable(this, R.mipmap.air_detail_3));
                }
                // 模式4下，风速只显示标题
                if (workMode == 4) {
                    // This comes after the speed text block, so in mode 4 it overrides whatever
                    // that block wrote.
                    windSpeed.setText(getString(R.string.wind_speed));
                    info_wind_speed.setText(getString(R.string.wind_speed));
                }
            } else {
                // Only a report for this device's MAC address reaches here, so offline reports for
                // other devices show no toast.
                ToastUtils.showToast(getString(R.string.toast_device_offline));
            }
        }
    }
}
