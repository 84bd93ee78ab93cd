/*
 * Shows the devices the server lists for the Wi-Fi network the phone is on, and lets the user bind
 * one by typing its password. baseRequestList posts the user's uuid with the network's BSSID and
 * SSID. It fills eqList with the returned addresses and eqMap with address-to-name pairs, then one
 * second later asks the socket server for their status through sendSocketMsg. Status replies
 * arrive as EventBus MessageEvents with message "1", and baseRefreshList turns them into rows of
 * mDataList, the list the adapter holds. A row tap opens a password dialog, and a successful
 * bindDevice drops that device from both lists.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.chome.sdk.okhttpconfig.util.GsonUtil;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.adapter.ThermostatListAdapter;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.BindCommonBean;
import com.dorreren.creat.home.bean.BindCommonResultBean;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SocketListBean;
import com.dorreren.creat.home.bean.SocketListRequestBean;
import com.dorreren.creat.home.bean.WifiEqListBean;
import com.dorreren.creat.home.bean.WifiEqListResultBean2;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.SystemUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.utils.WordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiEqListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout activityBackBtn;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public ThermostatListAdapter mAdapter;
    public TextView wifi_eq_list_name;//wifi名称
    public LinearLayout messageChatEmptyRl;
    /**
     * Addresses from the last successful HTTP list reply. They decide which addresses are sent in
     * the status query and which socket entries may become rows. A successful list reply clears
     * and refills this list, and a successful bind removes one address from it.
     */
    private List<String> eqList = new ArrayList<>();
    /**
     * The adapter holds this same list object, so rows added or removed here show once
     * notifyDataSetChanged is called.
     */
    public List<EquipmentListBean.DataBean> mDataList = new ArrayList<>();
    /**
     * Address to device name, filled from the HTTP reply; baseRefreshList takes each row's name
     * from here rather than from the socket reply. If an address occurs twice in a reply, the
     * later name wins.
     */
    private Map<String,String> eqMap = new HashMap<>();

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so EventBus keeps no reference to the finished activity and
        // stops calling Event on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so baseRefreshList can touch the adapter directly. Events
     * whose message is not "1" are ignored by this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        String content = event.getContent();
        if (event.getMessage().equals("1")) {
            baseRefreshList(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before the first list request, and the status query is
        // only sent after that request answers, so its reply cannot arrive before this subscriber
        // exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wifi_eq_list);
        activityBackBtn = this.findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);

        mRefreshLayout = this.findViewById(R.id.mRefreshLayout);
        wifi_eq_list_name = this.findViewById(R.id.wifi_eq_list_name);
        messageChatEmptyRl = this.findViewById(R.id.message_chat_empty_rl);
        mRecyclerView = this.findViewById(R.id.mRecyclerView);
        mAdapter = new ThermostatListAdapter(this, mDataList);
        // With canOpen false, taps on a row's switch area return at once. In this list a row tap
        // therefore only starts binding.
        mAdapter.setCanOpen(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showInputDialog(position);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull indicator closes two seconds after the pull, whenever the request ends;
                // the loading dialog shows the request's own progress.
                mRefreshLayout.finishRefresh(2000);
                baseRequestList();
            }
        });
        baseRequestList();

        // The request depends on the joined network's BSSID and SSID, so the user is warned when
        // not on Wi-Fi. The request above has already been sent either way.
        if (!SystemUtils.isWifi(this)){
            ToastUtils.showToast(getString(R.string.tv_connect_wifi_tip));
        }
    }

    public void baseRequestList(){
        showLoadingDialog();
        WifiEqListBean bean = new WifiEqListBean();
        bean.setUuid(UserMsgUtils.getUuId(this));
        WifiEqListBean.DataBean dataBean = new WifiEqListBean.DataBean();
        // The BSSID and SSID tell the server which network's devices to return.
        dataBean.setBssid(SystemUtils.getConnectedWifiMacAddress(this));
        dataBean.setSsid(SystemUtils.getSSID(this));
        bean.setData(dataBean);
        Logger.LongE("wiww-equipment_list",GsonUtil.toJson(bean,false));
        OkHttpUtils.getInstancePost()
                .url(Constant.API_BASE + Constant.get_wifi_equipment_list2)
                .jsonParams(GsonUtil.toJson(bean,false))
                .tag(this)
                .enqueue(new GsonResponseHandler<WifiEqListResultBean2>() {
                    @Override
                    public void onSuccess(int statusCode, WifiEqListResultBean2 response) {
                        Logger.d("wiww-equipment_list-rq",JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        // A null body counts as a failed load, and the existing rows and lists
                        // stay as they were.
                        if (response == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (response.getCode() == 200) {
                            // Both are rebuilt from scratch, so addresses missing from this reply
                            // are left out of the next status query. Once the next socket reply is
                            // handled, they no longer appear as rows either.
                            eqList.clear();
                            eqMap.clear();
                            List<WifiEqListResultBean2.DataBean> data = response.getData();
                            for (int i = 0;i < data.size();i++){
                                eqList.add(data.get(i).getMacAddr());
                                eqMap.put(data.get(i).getMacAddr(),data.get(i).getEqName());
                            }

                            // A status query goes out only when at least one device came back;
                            // with none, the empty view shows and nothing is sent.
                            if (eqList.size() > 0){
                                messageChatEmptyRl.setVisibility(View.GONE);
                                // The query is sent one second after the list arrives. It passes
                                // eqList itself rather than a copy, so it carries whatever the
                                // list holds when the delay ends.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendSocketMsg(eqList);
                                    }
                                },1000);
                            }else{
                                messageChatEmptyRl.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A non-200 code shows the server's message and the empty view, but
                            // eqList, eqMap and the rows are left unchanged.
                            messageChatEmptyRl.setVisibility(View.VISIBLE);
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // On failure only the loading dialog closes; the rows and the empty view
                        // keep their last state.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Rebuilds the rows from a socket reply, in the reply's order. Entries whose address is not in
     * eqList are dropped. Example: the reply holds A, B, C and eqList is [A, C], so the rows
     * become A and C. A reply that holds none of eqList's devices, such as the main list's own
     * type 1 query, leaves the rows as they are.
     */
    public void baseRefreshList(String content) {
        // content is the socket reply's JSON as carried by the MessageEvent.
        SocketListRequestBean requestBean = JSON.parseObject(content, SocketListRequestBean.class);
        List<SocketListRequestBean.DataBean> newDatas = requestBean.getData();
        // holdsOurs turns true as soon as any entry's address is in eqList. The rows below are
        // cleared only after this check, so an unrelated reply never empties the list.
        boolean holdsOurs = false;
        for (SocketListRequestBean.DataBean dataBean : newDatas) {
            holdsOurs |= eqList.contains(dataBean.getMacAddr());
        }
        if (!holdsOurs) {
            return;
        }
        mDataList.clear();
        for (int i = 0; i < newDatas.size(); i++) {
            SocketListRequestBean.DataBean dataBean = newDatas.get(i);
            EquipmentListBean.DataBean rowBean = new EquipmentListBean.DataBean();
            rowBean.setMacAddr(dataBean.getMacAddr());
            // The name comes from eqMap; entries whose address is not in eqList are dropped below,
            // so every row that is kept gets a name from the HTTP reply.
            rowBean.setEqName(eqMap.get(dataBean.getMacAddr()));
            rowBean.setEqType(dataBean.getEqType());
            rowBean.setsTemp(dataBean.getSTemp());
            rowBean.setmTemp(dataBean.getMTemp());
            rowBean.setOnOff(dataBean.getOnOff());
            rowBean.setKeyState(dataBean.getKeyState());
            rowBean.setWorkMode(dataBean.getWorkMode());
            rowBean.setOnlineFlag(dataBean.isOnlineFlag());
            if (eqList.contains(dataBean.getMacAddr())){
                mDataList.add(rowBean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the given addresses as a type 1 status query over the shared TCP client. Nothing is
     * returned here; the reply reaches baseRefreshList through Event.
     */
    public void sendSocketMsg(List<String> eqList){
        SocketListBean socketBean = new SocketListBean();
        socketBean.setContent(eqList);
        socketBean.setOsType("android");
        socketBean.setType(1);
        socketBean.setUuid(UserMsgUtils.getUuId(this));
        String msg = JSON.toJSONString(socketBean);
        Logger.LongE("wiww-eqlist",msg);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }

    /**
     * 绑定输入框
     */
    private void showInputDialog(int position) {
        // The address is captured at tap time, because the row at this position may change before
        // the user confirms.
        String macAddr = mDataList.get(position).getMacAddr();
        InputDialog.show(this, WordUtil.getString(R.string.input_wifi_pwd), "",WordUtil.getString(R.string.ok), WordUtil.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // A blank or whitespace-only password is rejected with a toast, and no
                        // lookup or bind request follows.
                        if (inputStr.trim().equals("")) {
                            ToastUtils.showToast(WordUtil.getString(R.string.a11));
                            return false;
                        }
                        // A socket reply may have rebuilt mDataList since the dialog opened, so
                        // the tapped device's row is looked up again by its address.
                        int rowIndex = -1;
                        for (int i = 0; i < mDataList.size(); i++) {
                            // The loop does not stop at the first match, so if an address appears
                            // in two rows, the later row is used.
                            if (macAddr.equals(mDataList.get(i).getMacAddr())) {
                                rowIndex = i;
                            }
                        }
                        if (rowIndex >= 0){
                            bindDevice(rowIndex,inputStr);
                        }else{
                            ToastUtils.showToast("列表数据有变化，请刷新后重新尝试！");
                        }
                        return false;
                    }
                })
                .show();
    }

    /**
     * position must index a current row of mDataList. The address is read from it at once, and the
     * success handler uses that address rather than the position.
     */
    public void bindDevice(int position,String eqPwd) {
        showLoadingDialog();
        BindCommonBean bindCommonBean = new BindCommonBean();
        BindCommonBean.DataBean dataBean = new BindCommonBean.DataBean();
        bindCommonBean.setUuid(UserMsgUtils.getUuId(this));
        String macAddr = mDataList.get(position).getMacAddr();
        dataBean.setMacAddr(macAddr);
        dataBean.setEqPassword(eqPwd);
        bindCommonBean.setData(dataBean);
        OkHttpUtils.getInstancePost()
                .url(Constant.API_BASE + Constant.bind_equipment)
                .tag(this)
                .jsonParams(JSON.toJSONString(bindCommonBean))
                .enqueue(new GsonResponseHandler<BindCommonResultBean>() {
                    @Override
                    public void onSuccess(int statusCode, BindCommonResultBean response) {
                        Logger.d("wiww", JSON.toJSONString(response, false));
                        dismissLoadingDialog();
                        if (response == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (response.getCode() == 200) {
                            //设备首页刷新一下
                            EventBus.getDefault().post(new MessageEvent("reload"));
                            // The row goes by address, as a socket reply may have rebuilt the
                            // rows since the tap. The address is also removed from eqList, so
                            // later socket replies do not bring the bound device back.
                            // baseRefreshList filters on eqList.
                            for (int i = mDataList.size() - 1; i >= 0; i--) {
                                // Walking backwards keeps the indices of rows not yet visited
                                // valid as rows are removed. Every row with the bound address is
                                // removed.
                                if (macAddr.equals(mDataList.get(i).getMacAddr())) {
                                    mDataList.remove(i);
                                }
                            }
                            // eqList is ordered differently from mDataList, so remove by address
                            eqList.remove(macAddr);
                            // The adapter is told about the removal only after both lists have
                            // been updated.
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.showToast(getString(R.string.a47));
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed bind closes the loading dialog and logs the error; the rows and
                        // eqList keep the device.
                        dismissLoadingDialog();
                        Logger.d("wiww", error_msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_back_btn) {
            finish();
        }
    }

}
