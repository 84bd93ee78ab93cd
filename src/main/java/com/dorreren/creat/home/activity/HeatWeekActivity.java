/*
 * Shows one row per day of the week for a device and lets the user set each day to one of two
 * modes. In onCreate, seven rows are built with the default value 1 and bound to a RecyclerView.
 * The saved values are then fetched over HTTP into the rows. Tapping a row opens a two-choice
 * dialog whose chosen index becomes that row's value. Save sends all seven values as a socket
 * message of type 13, and an EventBus reply with the same code closes the screen once the device
 * confirms.
 */
package com.dorreren.creat.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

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
import com.dorreren.creat.home.bean.ItemBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SocketEqDetailResultBean;
import com.dorreren.creat.home.bean.SocketWeekBean;
import com.dorreren.creat.home.bean.WeekBean;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.SelectDialog;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeatWeekActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 动态展示部分
     */
    private RecyclerView mRecyclerView;
    private WorkModeListAdapter mAdapter;
    /**
     * Seven day rows; index 0 through 6 map to mon through sun in both initData and sendWeekMsg,
     * so the row order must stay in step with those methods.
     */
    private List<ItemBean> mDataList = new ArrayList<>();//测试动态展示数据
    private RelativeLayout activityBackBtn;
    private RelativeLayout save;

    private EquipmentListBean.DataBean dataBean;
    /**
     * Dialog labels in a fixed order: index 0 is the work-mode text and index 1 the rest-mode
     * text. The chosen index is stored as the row value, so 0 means work mode and 1 rest mode.
     */
    private List<String> names = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_first_select), Color.parseColor("#33000000"));
        EventBus.getDefault().register(this);
        // Device identity for the HTTP query, the socket message and the reply filter; it is read
        // before initData uses it.
        dataBean = (EquipmentListBean.DataBean) getIntent().getSerializableExtra("dataBean");
        names.add(HeatWeekActivity.this.getString(R.string.i_work_mode));
        names.add(HeatWeekActivity.this.getString(R.string.i_rest_mode));

        // Each day starts at 1, the rest-mode index, until the server values arrive.
        ItemBean itemBean1 = new ItemBean(getString(R.string.a54), 1);
        ItemBean itemBean2 = new ItemBean(getString(R.string.a55), 1);
        ItemBean itemBean3 = new ItemBean(getString(R.string.a56), 1);
        ItemBean itemBean4 = new ItemBean(getString(R.string.a57), 1);
        ItemBean itemBean5 = new ItemBean(getString(R.string.a58), 1);
        ItemBean itemBean6 = new ItemBean(getString(R.string.a59), 1);
        ItemBean itemBean7 = new ItemBean(getString(R.string.a60), 1);
        mDataList.add(itemBean1);
        mDataList.add(itemBean2);
        mDataList.add(itemBean3);
        mDataList.add(itemBean4);
        mDataList.add(itemBean5);
        mDataList.add(itemBean6);
        mDataList.add(itemBean7);
        setContentView(R.layout.activity_heat_week);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        save = findViewById(R.id.activity_save_btn);

        save.setOnClickListener(this);
        activityBackBtn.setOnClickListener(this);

        /**
         * 动态展示部分
         */
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // The adapter keeps mDataList itself, so changing an item and calling notifyDataSetChanged
        // refreshes the row.
        mAdapter = new WorkModeListAdapter(this, mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//LayoutManager必须设置
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // position is the tapped day row and p is the chosen label index; only 0 and 1
                // exist, so the switch covers both and writes p into that row.
                HeatWeekActivity.this.showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                        switch (p) {
                            case 0:
                                mDataList.get(position).setContent(0);
                                mAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                mDataList.get(position).setContent(1);
                                mAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }, names);
            }
        });

        // Called after mAdapter is assigned, because the success callback refreshes it.
        initData();
    }

    /**
     * Builds a socket message with the fixed type 13 and one field per weekday taken from rows 0
     * to 6; the outcome arrives later through Event.
     */
    private void sendWeekMsg() {
        SocketWeekBean socketWeekBean = new SocketWeekBean();
        socketWeekBean.setUuid(UserMsgUtils.getUuId(this));
        socketWeekBean.setType(13);
        socketWeekBean.setOsType("android");
        SocketWeekBean.ContentBean contentBean = new SocketWeekBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setMon((mDataList.get(0).getContent()));
        contentBean.setTue((mDataList.get(1).getContent()));
        contentBean.setWed((mDataList.get(2).getContent()));

        contentBean.setThu((mDataList.get(3).getContent()));

        contentBean.setFri((mDataList.get(4).getContent()));

        contentBean.setSat((mDataList.get(5).getContent()));

        contentBean.setSun((mDataList.get(6).getContent()));
        socketWeekBean.setContent(contentBean);
        String msg = JSON.toJSONString(socketWeekBean);
        // Sent through the application-wide TCP client; nothing here waits for an answer.
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.activity_save_btn:
                sendWeekMsg();
                break;
        }

    }

    private void initData() {
        // Unlike the hour screen, this screen has a single endpoint for all modes.
        String api = Constant.API_BASE + Constant.week_data;
        Logger.d("wiww_url", api);
        Map<String, String> params = new ArrayMap<>();
        params.put("macAddr", dataBean.getMacAddr());
        params.put("eqType", String.valueOf(dataBean.getEqType()));
        // Both callbacks dismiss this dialog, whether the request succeeds or fails.
        showLoadingDialog();
        OkHttpUtils.getInstanceGet().url(api).params(params).tag(this)
                .enqueue(new GsonResponseHandler<WeekBean>() {
                    @Override
                    public void onSuccess(int statusCode, WeekBean response) {
                        Logger.d("wiww", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        if (response == null) {
                            ToastUtils.showToast(HeatWeekActivity.this.getString(R.string.data_load_fail));
                            return;
                        }
                        // A non-200 code shows the server's message and leaves the default value 1
                        // in every row.
                        if (response.getCode() != 200) {
                            ToastUtils.showToast(response.getMessage());
                            return;
                        }
                        WeekBean.DataBean data = response.getData();
                        // Server fields fill the rows in the same index order that sendWeekMsg
                        // reads them, for example mon into row 0 and sun into row 6.
                        mDataList.get(0).setContent(data.getMon());
                        mDataList.get(1).setContent((data.getTue()));
                        mDataList.get(2).setContent((data.getWed()));

                        mDataList.get(3).setContent((data.getThu()));

                        mDataList.get(4).setContent((data.getFri()));

                        mDataList.get(5).setContent((data.getSat()));

                        mDataList.get(6).setContent((data.getSun()));

                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        Logger.d("wiww", errorMsg);
                        // A transport failure leaves the default rows in place and tells the user
                        // the data did not load.
                        ToastUtils.showToast(HeatWeekActivity.this.getString(R.string.data_load_fail));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only replies with code 13, the type this screen sends, are handled.
        if (messageEvent.getMessage().equals("13")) {
            socketData(messageEvent.getContent());
        }
    }

    private void socketData(String content) {
        SocketEqDetailResultBean socketEqDetailResultBean = JSON.parseObject(content, SocketEqDetailResultBean.class);
        // Ignores replies for other devices. For this device, online closes the screen with a
        // success toast, and offline keeps it open with an offline toast.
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
