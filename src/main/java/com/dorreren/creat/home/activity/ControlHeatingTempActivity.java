/*
 * Lets the user pick a heating set temperature on a dial, sends it over the app's shared TCP
 * client, and closes once a matching reply says the device is online. onCreate reads the allowed
 * range and the device record from the Intent, sets the dial's range and starts from the device's
 * stored temperature. Dial release and the minus/add buttons keep curTemp, the circleTemp text and
 * the dial position in step. save builds a JSON request from the device's type and MAC and the
 * shown temperature, and replies come back through the EventBus subscriber, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dorreren.creat.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SocketEqDetailResultBean;
import com.dorreren.creat.home.bean.SocketHeatTempSetBean;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.TptDialView;

import crossoverone.statuslib.StatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlHeatingTempActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout activityBackBtn,activitySaveBtn;
    private TptDialView tptdial;
    private TextView circleTemp;
    private TextView minus,add;
    /**
     * The range defaults of 5 to 85 are used only when the Intent carries no "tempLower" or
     * "tempUpper" extra.
     */
    public int tempUpper = 85;
    public int tempLower = 5;
    /**
     * The current selection, mirrored as text in circleTemp; save parses that text rather than
     * this field, so every change must update both.
     */
    private int curTemp = 5;
    /**
     * The device record from the Intent; onCreate, save and socketData all dereference it, so the
     * "dataBean" extra must be present.
     */
    private EquipmentListBean.DataBean dataBean;

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any request is sent is needed for the socket reply to reach Event;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_first_select), Color.parseColor("#33000000"));
        tempUpper = getIntent().getIntExtra("tempUpper",tempUpper);
        tempLower = getIntent().getIntExtra("tempLower",tempLower);
        dataBean = (EquipmentListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_heating_temp);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activitySaveBtn = findViewById(R.id.activity_save_btn);

        tptdial = findViewById(R.id.tptdial);
        // The minus/add checks read their bounds back from the dial through getMinValue and
        // getMaxValue, so the range has to be set here first.
        tptdial.setDialValue(tempLower, tempUpper);
        tptdial.setCanTouch(true);


        circleTemp = findViewById(R.id.circle_temp);
        circleTemp.setText(String.valueOf(dataBean.getsTemp()));

        // The starting value is the device's stored temperature and is not clamped to the range
        // passed in.
        curTemp = dataBean.getsTemp();
        tptdial.setCurrentValue(curTemp);

        minus = findViewById(R.id.minus);
        add = findViewById(R.id.add);

        activityBackBtn.setOnClickListener(this);
        activitySaveBtn.setOnClickListener(this);
        minus.setOnClickListener(this);
        add.setOnClickListener(this);

        tptdial.setOnTouchUpListener(new TptDialView.OnTouchUpListener() {
            @Override
            public void onTouchUp(int index,float value) {

                // The float is truncated, not rounded, so releasing at 22.7 gives 22; the buttons
                // then step from that value.
                curTemp = (int)value;
                circleTemp.setText(String.valueOf(curTemp));
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.activity_save_btn:
                save();
                break;
            case R.id.minus:
                Log.d("wiww-curTemp", curTemp+"--:"+(curTemp > tptdial.getMinValue()));
                // With a dial minimum of 5, a value of 6 steps down to 5, and a further press only
                // shows the lower-limit toast.
                if (curTemp > tptdial.getMinValue()){
                    curTemp--;
                    circleTemp.setText(curTemp+"");
                    tptdial.setCurrentValue(curTemp);
                }else {
                    ToastUtils.showToast(getString(R.string.toast_temp_lower));
                }
                break;
            case R.id.add:
                // Same as the minus case against the dial maximum: at the maximum the value stays
                // and a toast is shown.
                if (curTemp < tptdial.getMaxValue()) {
                    curTemp++;
                    circleTemp.setText(curTemp+"");
                    tptdial.setCurrentValue(curTemp);
                }else {
                    ToastUtils.showToast(getString(R.string.toast_temp_upper));
                }
                break;
        }
    }

    /**
     * Fire-and-forget: nothing is awaited here, and the outcome arrives later through Event.
     * Integer.valueOf cannot fail on this text, because circleTemp is only ever set from an int.
     */
    private void save() {
        SocketHeatTempSetBean bean = new SocketHeatTempSetBean();
        bean.setOsType("android");
        bean.setType(2);
        bean.setUuid(UserMsgUtils.getUuId(this));
        SocketHeatTempSetBean.ContentBean contentBean = new SocketHeatTempSetBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setSetTemp(Integer.valueOf(circleTemp.getText().toString()));
        bean.setContent(contentBean);
        String json = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(json);
    }

    /**
     * Runs on the main thread, so socketData may show toasts and call finish; only events whose
     * message is "2" are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void Event(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("2")){
            socketData(messageEvent.getContent());
        }
    }

    private void socketData(String content) {
        SocketEqDetailResultBean socketEqDetailResultBean = JSON.parseObject(content, SocketEqDetailResultBean.class);
        // Replies for other devices are ignored. For this device, an online flag closes the screen
        // with a success toast, and an offline flag leaves it open with a toast.
        if (dataBean.getMacAddr().equals(socketEqDetailResultBean.getData().getMacAddr())) {
            if (socketEqDetailResultBean.getData().isOnlineFlag()) {
                ToastUtils.showToast(getString(R.string.setting_success));
                finish();
            } else {
                ToastUtils.showToast(getString(R.string.toast_device_offline));
            }
        }
    }
}
