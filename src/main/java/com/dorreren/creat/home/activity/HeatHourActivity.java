/*
 * Shows a daily schedule of 48 half-hour slots for one device, lets the user change each slot's
 * value, and sends the whole schedule to the device over the app's TCP connection. onCreate reads
 * the device and mode from the Intent and builds the slot list. It then binds the list to a
 * RecyclerView and asks the HTTP API for the saved values, which overwrite the defaults. Tapping a
 * row opens a wheel dialog that edits that row in place. Save serializes every slot into a socket
 * message, and the reply arrives through EventBus, which closes the screen when the device
 * confirms.
 */
package com.dorreren.creat.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.adapter.WorkModeListAdapter;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.HourBean;
import com.dorreren.creat.home.bean.ItemBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SocketEqDetailResultBean;
import com.dorreren.creat.home.bean.SocketHourBean;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.MessageDialog;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeatHourActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 动态展示部分
     */
    private RecyclerView mRecyclerView;
    private WorkModeListAdapter mAdapter;
    /**
     * One ItemBean per half-hour slot, in time order; row i carries the value loaded from and sent
     * as index i of the server list. The adapter, the wheel dialog and sendDayMsg all share this
     * list, so edits from the dialog show up directly in what Save sends.
     */
    private List<ItemBean> mDataList = new ArrayList<>();//测试动态展示数据
    private RelativeLayout activityBackBtn;

    private TextView titleTv;
    private RelativeLayout save;
    private String title;
    /**
     * Intent extra "type": "i_rest_mode" selects the rest-mode endpoint and socket type 18, and
     * any other value selects the work-mode endpoint and type 17. It is dereferenced with equals,
     * so the extra must be present.
     */
    private String type;

    /**
     * Device passed in the Intent as "dataBean"; its macAddr and eqType identify the device in
     * both the HTTP query and the socket message, and its macAddr filters socket replies.
     */
    private EquipmentListBean.DataBean dataBean;

    private MessageDialog dialog;
    /**
     * Choices offered by the wheel dialog, filled in initListData.
     */
    private List<String> temps = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_first_select), Color.parseColor("#33000000"));
        EventBus.getDefault().register(this);

        // Read before initData and sendDayMsg use it; a missing extra leaves these fields null.
        dataBean = (EquipmentListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // Fills the slots before the adapter is created, so the adapter binds all 48 rows from the
        // start.
        initListData();
        // The same layout is inflated by HeatWeekActivity; only the row data differs.
        setContentView(R.layout.activity_heat_week);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        titleTv = findViewById(R.id.title);
        if (title != null) {
            titleTv.setText(title);
        }


        save = findViewById(R.id.activity_save_btn);

        save.setOnClickListener(this);
        activityBackBtn.setOnClickListener(this);

        /**
         * 动态展示部分
         */
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The adapter keeps this same list, so later setContent calls only need
        // notifyDataSetChanged to appear.
        mAdapter = new WorkModeListAdapter(this, mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//LayoutManager必须设置
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                //显示时间滚轮
                HeatHourActivity.this.showWheelDialog(position);
            }
        });

        // Runs last because its success callback calls mAdapter.notifyDataSetChanged, and mAdapter
        // is only assigned above.
        initData();
    }

    private void initData() {
        String api;
        if (type.equals("i_rest_mode")) {
            api = Constant.i_rest_mode_data;
        } else {
            api = Constant.i_work_mode_data;
        }
        // The mode-specific path is appended to the shared base URL.
        api = Constant.API_BASE + api;
        Logger.d("wiww_url", api);
        Map<String, String> params = new ArrayMap<>();
        params.put("macAddr", dataBean.getMacAddr());
        params.put("eqType", String.valueOf(dataBean.getEqType()));
        // Dismissed in both onSuccess and onFailure, so the spinner never stays up after a
        // response.
        showLoadingDialog();
        OkHttpUtils.getInstanceGet().url(api).params(params).tag(this)
                .enqueue(new GsonResponseHandler<HourBean>() {
                    @Override
                    public void onSuccess(int statusCode, HourBean response) {
                        Logger.d("wiww", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        if (response == null) {
                            ToastUtils.showToast(HeatHourActivity.this.getString(R.string.data_load_fail));
                            return;
                        }
                        // A non-200 code in the body is shown to the user as the server's message,
                        // and the defaults of 25 stay in place.
                        if (response.getCode() != 200) {
                            ToastUtils.showToast(response.getMessage());
                            return;
                        }
                        HourBean.DataBean data = response.getData();
                        // The loop runs over the 48 local rows, so the server list must hold at
                        // least 48 entries; entry 0 fills 00:00-00:30, entry 47 fills 23:30-24:00.
                        for (int i = 0; i < mDataList.size(); i++) {
                            mDataList.get(i).setContent(data.getList().get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        Logger.d("wiww", errorMsg);
                    }
                });
    }

    private void initListData() {
        // Each slot starts at 25 and keeps that value until the server response or the dialog
        // replaces it.
        mDataList.add(new ItemBean("00:00-00:30", 25));
        mDataList.add(new ItemBean("00:30-01:00", 25));
        mDataList.add(new ItemBean("01:00-01:30", 25));
        mDataList.add(new ItemBean("01:30-02:00", 25));
        mDataList.add(new ItemBean("02:00-02:30", 25));
        mDataList.add(new ItemBean("02:30-03:00", 25));
        mDataList.add(new ItemBean("03:00-03:30", 25));
        mDataList.add(new ItemBean("03:30-04:00", 25));
        mDataList.add(new ItemBean("04:00-04:30", 25));
        mDataList.add(new ItemBean("04:30-05:00", 25));
        mDataList.add(new ItemBean("05:00-05:30", 25));
        mDataList.add(new ItemBean("05:30-06:00", 25));
        mDataList.add(new ItemBean("06:00-06:30", 25));
        mDataList.add(new ItemBean("06:30-07:00", 25));
        mDataList.add(new ItemBean("07:00-07:30", 25));
        mDataList.add(new ItemBean("07:30-08:00", 25));
        mDataList.add(new ItemBean("08:00-08:30", 25));
        mDataList.add(new ItemBean("08:30-09:00", 25));
        mDataList.add(new ItemBean("09:00-09:30", 25));
        mDataList.add(new ItemBean("09:30-10:00", 25));
        mDataList.add(new ItemBean("10:00-10:30", 25));
        mDataList.add(new ItemBean("10:30-11:00", 25));
        mDataList.add(new ItemBean("11:00-11:30", 25));
        mDataList.add(new ItemBean("11:30-12:00", 25));
        mDataList.add(new ItemBean("12:00-12:30", 25));
        mDataList.add(new ItemBean("12:30-13:00", 25));
        mDataList.add(new ItemBean("13:00-13:30", 25));
        mDataList.add(new ItemBean("13:30-14:00", 25));
        mDataList.add(new ItemBean("14:00-14:30", 25));
        mDataList.add(new ItemBean("14:30-15:00", 25));
        mDataList.add(new ItemBean("15:00-15:30", 25));
        mDataList.add(new ItemBean("15:30-16:00", 25));
        mDataList.add(new ItemBean("16:00-16:30", 25));
        mDataList.add(new ItemBean("16:30-17:00", 25));
        mDataList.add(new ItemBean("17:00-17:30", 25));
        mDataList.add(new ItemBean("17:30-18:00", 25));
        mDataList.add(new ItemBean("18:00-18:30", 25));
        mDataList.add(new ItemBean("18:30-19:00", 25));
        mDataList.add(new ItemBean("19:00-19:30", 25));
        mDataList.add(new ItemBean("19:30-20:00", 25));
        mDataList.add(new ItemBean("20:00-20:30", 25));
        mDataList.add(new ItemBean("20:30-21:00", 25));
        mDataList.add(new ItemBean("21:00-21:30", 25));
        mDataList.add(new ItemBean("21:30-22:00", 25));
        mDataList.add(new ItemBean("22:00-22:30", 25));
        mDataList.add(new ItemBean("22:30-23:00", 25));
        mDataList.add(new ItemBean("23:00-23:30", 25));
        mDataList.add(new ItemBean("23:30-24:00", 25));
        // Builds the strings "5" through "65", since the loop stops before 66, giving 61 choices.
        for (int i = 5; i < 66; i++) {
            temps.add(String.valueOf(i));
        }
    }

    /**
     * 仿ios   单项选择
     */
    public void showWheelDialog(int position) {
        // The dialog receives the list, the tapped row index and the adapter, so it can write the
        // chosen value into that row and refresh the view itself.
        dialog = new MessageDialog(this, mDataList, position, mAdapter);
        dialog.setData(this.temps);
        dialog.show();
    }

    /**
     * Collects every slot into one socket message; the result comes back later as a MessageEvent,
     * not as a return value.
     */
    private void sendDayMsg() {
        SocketHourBean socketBean = new SocketHourBean();
        socketBean.setUuid(UserMsgUtils.getUuId(this));
        if (type.equals("i_rest_mode")) {
            socketBean.setType(18);
        } else {
            socketBean.setType(17);
        }
        socketBean.setOsType("android");
        SocketHourBean.ContentBean contentBean = new SocketHourBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        List<Integer> slotTemps = new ArrayList<>();
        // Keeps row order, so index 0 of the sent list is the 00:00-00:30 slot, matching how
        // initData reads the server list.
        for (int i = 0; i < mDataList.size(); i++) {
            slotTemps.add(mDataList.get(i).getContent());
        }
        contentBean.setList(slotTemps);
        socketBean.setContent(contentBean);
        String msg = JSON.toJSONString(socketBean);
        // Sent through the application-wide TCP client; the device's answer is delivered to Event
        // below.
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.activity_save_btn:
                sendDayMsg();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Either reply code is accepted, whichever mode this screen was opened for.
        if (messageEvent.getMessage().equals("17") || messageEvent.getMessage().equals("18")) {
            socketData(messageEvent.getContent());
        }
    }

    private void socketData(String content) {
        SocketEqDetailResultBean socketEqDetailResultBean = JSON.parseObject(content, SocketEqDetailResultBean.class);
        // Replies for other devices are ignored. A match with the online flag set closes the
        // screen with a success toast, and an offline device only shows a toast, so the user can
        // try Save again.
        if (dataBean.getMacAddr().equals(socketEqDetailResultBean.getData().getMacAddr())) {
            if (socketEqDetailResultBean.getData().isOnlineFlag()) {
                finish();
                ToastUtils.showToast(getString(R.string.setting_success));
            } else {
                ToastUtils.showToast(getString(R.string.toast_device_offline));
            }
        }
    }

}
