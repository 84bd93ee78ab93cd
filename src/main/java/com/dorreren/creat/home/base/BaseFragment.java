/*
 * Shows a pull-to-refresh list of the user's equipment and keeps it current. baseRequestList
 * fetches the rows over HTTP, filtered by the eqType value from setType (default "-1"), and
 * replaces mDataList in place. It rebuilds macLists from those rows and, two seconds later, sends
 * that MAC list over the shared TCP client. Status pushes handed to baseRefreshList are then
 * merged into the rows by MAC address. Tapping a row opens either a rebind/remove dialog or a
 * control screen. The two footer buttons send an all-on or all-off command for every MAC in
 * macLists. The loading dialog exists only after onActivityCreated, so the first request, started
 * from onCreateView, runs without it.
 */
package com.dorreren.creat.home.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.activity.ControlAirActivity;
import com.dorreren.creat.home.activity.ControlHeatingActivity;
import com.dorreren.creat.home.adapter.ThermostatListAdapter;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.bean.BindCommonBean;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.GetEquipmentBean;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.SocketAllOnOffBean;
import com.dorreren.creat.home.bean.SocketListBean;
import com.dorreren.creat.home.bean.SocketListRequestBean;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;
import com.dorreren.creat.home.utils.ClickUtil;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.utils.WordUtil;
import com.dorreren.creat.home.view.Dialog;
import com.dorreren.creat.home.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseActivity";
    public View view;
    public RecyclerView mRecyclerView;
    public ThermostatListAdapter mAdapter;
    public LinearLayout messageChatEmptyRl;

    /**
     * The adapter holds this same list instance. Every update clears and refills it or mutates a
     * row, then notifies the adapter; assigning a new list here would leave the adapter showing
     * the old one.
     */
    public List<EquipmentListBean.DataBean> mDataList = new ArrayList<>();
    public SmartRefreshLayout mRefreshLayout;
    public DrawableTextView all_open_tv;
    public DrawableTextView all_close_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base, container, false);
        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        messageChatEmptyRl = view.findViewById(R.id.message_chat_empty_rl);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        all_open_tv = view.findViewById(R.id.all_open_tv);
        all_close_tv = view.findViewById(R.id.all_close_tv);

        // The adapter is given mDataList itself, not a copy, which is why later in-place changes
        // show up after notifyDataSetChanged.
        mAdapter = new ThermostatListAdapter(getActivity(), mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        all_open_tv.setOnClickListener(this);
        all_close_tv.setOnClickListener(this);
        // bindEvent must run after mRefreshLayout is found above, since it installs its listeners
        // on that view.
        bindEvent();
        // This first load runs before onActivityCreated, so pDialog is still null and
        // showLoadingDialog does nothing for it.
        baseRequestList();

        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mDataList.get(position).getBindFlag() == 0) {
                    // 未绑定的设备先弹出重新绑定对话框
                    showInputDialog(position);
                } else {
                    // Rows with eqType 0 or 1 open the heating control screen; any other type, for
                    // example 2, opens the air control screen. Both receive the tapped row under
                    // the extra key "dataBean".
                    if (mDataList.get(position).getEqType() == 0 || mDataList.get(position).getEqType() == 1) {
                        Intent intent = new Intent(getActivity(), ControlHeatingActivity.class);
                        intent.putExtra("dataBean", mDataList.get(position));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ControlAirActivity.class);
                        intent.putExtra("dataBean", mDataList.get(position));
                        startActivity(intent);
                    }
                }

            }
        });

        return view;
    }

    /**
     * The OK button sends the typed password to reBind. The third button, labelled as removal,
     * opens a confirmation dialog that leads to UnbindEquipment for the same position.
     */
    private void showInputDialog(int position) {
        InputDialog.show(((AppCompatActivity) getActivity()),
                WordUtil.getString(R.string.dialog_rebind_device),
                WordUtil.getString(R.string.input_new_password),
                WordUtil.getString(R.string.ok),
                WordUtil.getString(R.string.cancel),
                WordUtil.getString(R.string.btn_remove_device))
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                // Input made only of spaces, such as "   ", trims to empty and is rejected with a
                // toast. Any other input is passed on untrimmed, so " 1234" is sent with its
                // leading space.
                if (inputStr.trim().equals("")) {
                    ToastUtils.showToast(WordUtil.getString(R.string.a11));
                } else {
                    reBind(position, inputStr);
                }
                return false;
            }
        }).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                createDialog(position, WordUtil.getString(R.string.dialog_remove_device));
                return false;
            }
        }).show();

    }

    /**
     * The confirmation dialog is handed to UnbindEquipment so that it is dismissed only after the
     * server accepts the removal; Cancel simply closes it.
     */
    private void createDialog(int position, String message) {
        Dialog.Builder builder = new Dialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButtonTextColor(getResources().getColor(R.color.main_blue));
        builder.setNegativeButtonTextColor(getResources().getColor(R.color.gray_05));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> UnbindEquipment(position, dialog));

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the user's uuid together with the row's stored password and MAC address as JSON. The
     * row is removed from the list only when the response code is 200.
     */
    private void UnbindEquipment(int position, DialogInterface dialog) {
        showLoadingDialog();
        BindCommonBean bindCommonBean = new BindCommonBean();
        bindCommonBean.setUuid(UserMsgUtils.getUuId(getActivity()));
        BindCommonBean.DataBean dataBean = new BindCommonBean.DataBean();
        dataBean.setEqPassword(mDataList.get(position).getEqPassword());
        dataBean.setMacAddr(mDataList.get(position).getMacAddr());
        bindCommonBean.setData(dataBean);

        Logger.d("wiww-UnbindEquipment", (Constant.API_BASE + Constant.unbind_equipment));
        //请求接口
        OkHttpUtils.getInstancePost().url(Constant.API_BASE + Constant.unbind_equipment)
                .tag(this)
                .jsonParams(JSON.toJSONString(bindCommonBean))
                .enqueue(new GsonResponseHandler<GetEquipmentBean>() {
                    @Override
                    public void onSuccess(int statusCode, GetEquipmentBean data) {

                        Logger.d("wiww", JSON.toJSONString(data, false));
                        dismissLoadingDialog();
                        if (data == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (data.getCode() == 200) {
                            ToastUtils.showToast(getString(R.string.yichu));
                            // position is the index captured when the dialog was opened. The same
                            // index is removed here, and the change is then broadcast as a
                            // "reload" event.
                            mDataList.remove(position);
                            mAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new MessageEvent("reload"));
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        Logger.d("wiww", errorMsg);
                    }
                });
    }

    /**
     * Sends the row's MAC address with the new password. On code 200 the row is marked with
     * bindFlag 2 in memory only. Because that value is not 0, the next tap on the row opens a
     * control screen instead of this dialog.
     */
    public void reBind(int position, String password) {
        showLoadingDialog();
        BindCommonBean bindCommonBean = new BindCommonBean();

        BindCommonBean.DataBean dataBean = new BindCommonBean.DataBean();
        bindCommonBean.setUuid(UserMsgUtils.getUuId(getActivity()));
        dataBean.setMacAddr(mDataList.get(position).getMacAddr());
        dataBean.setEqPassword(password);
        bindCommonBean.setData(dataBean);

        //请求接口
        OkHttpUtils.getInstancePost().url(Constant.API_BASE + Constant.rebind_equipment)
                .tag(this)
                .jsonParams(JSON.toJSONString(bindCommonBean))
                .enqueue(new GsonResponseHandler<GetEquipmentBean>() {
                    @Override
                    public void onSuccess(int statusCode, GetEquipmentBean data) {
                        Logger.d("wiww", JSON.toJSONString(data, false));
                        dismissLoadingDialog();
                        if (data == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (data.getCode() == 200) {
                            mDataList.get(position).setBindFlag(2);
                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        Logger.d("wiww", errorMsg);
                    }
                });
    }

    /**
     * mContext and pDialog are filled in onActivityCreated. type is sent as the eqType query
     * parameter on every list request.
     */
    protected Context mContext;
    private String type = "-1";
    protected LoadingProgressDialog pDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        // The dialog takes its text from string a4, which LoadingProgressDialog applies when the
        // dialog is first created.
        pDialog = new LoadingProgressDialog(mContext, getString(R.string.a4));
    }

    public void bindEvent() {

        this.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed after a fixed 2000 ms, whenever the reload actually
                // finishes.
                mRefreshLayout.finishRefresh(2000);
                baseRequestList();
            }
        });//触发刷新时回调
        this.mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more requests nothing; it only closes the footer after 2000 ms.
                mRefreshLayout.finishLoadMore(2000);
            }
        });//触发加载更多时回调

        //加载动画
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
    }

    /**
     * Issues a GET to the equipment-list endpoint with a single query parameter, eqType.
     */
    public void baseRequestList() {
        showLoadingDialog();
        Map<String, String> params = new ArrayMap<>();
        params.put("eqType", type);
        OkHttpUtils.getInstanceGet().url(Constant.API_BASE + Constant.get_equipment_list)
                .params(params)
                .tag(this)
                .enqueue(new GsonResponseHandler<EquipmentListBean>() {
                    @Override
                    public void onSuccess(int statusCode, EquipmentListBean data) {
                        Logger.d("wiww-baseRequestList", JSON.toJSONString(data, false));
                        dismissLoadingDialog();
                        if (data == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (data.getCode() == 200) {

                            // A successful response replaces the whole list. A null body or a
                            // non-200 code leaves the current rows as they are.
                            mDataList.clear();
                            mDataList.addAll(data.getData());
                            mAdapter.notifyDataSetChanged();

                            if (mDataList.size() > 0) {
                                messageChatEmptyRl.setVisibility(View.GONE);
                            } else {
                                messageChatEmptyRl.setVisibility(View.VISIBLE);
                            }

                            // macLists mirrors the rows in order and is rebuilt on each successful
                            // load. allOnOff reads it as well.
                            macLists.clear();
                            for (int i = 0; i < mDataList.size(); i++) {
                                macLists.add(mDataList.get(i).getMacAddr());
                            }

                            // The no-argument Handler uses the looper of the thread running this
                            // callback. The list is read when the runnable fires, so a reload
                            // within those 2 s changes what gets sent.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    sendSocketMsg(macLists);
                                    //发送消息
                                }
                            }, 2000);

                        } else {
                            ToastUtils.showToast(data.getMessage());
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(getString(R.string.data_load_fail));
                    }
                });
    }

    /**
     * Builds a type 1 message carrying the MAC list, the os type "android" and the user uuid,
     * serialises it with fastjson and writes it to the TCP client held by EspTouchApp.
     */
    public void sendSocketMsg(List<String> macLists) {
        SocketListBean socketListBean = new SocketListBean();
        socketListBean.setContent(macLists);
        socketListBean.setOsType("android");
        socketListBean.setType(1);
        socketListBean.setUuid(UserMsgUtils.getUuId(getContext()));
        String s = JSON.toJSONString(socketListBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(s);
    }

    /**
     * Parses a pushed JSON status list and matches each reported entry against every row by MAC
     * address. Reported entries whose MAC matches no row are ignored.
     */
    public void baseRefreshList(String data) {
        SocketListRequestBean socketListRequestBean = JSON.parseObject(data, SocketListRequestBean.class);
        List<SocketListRequestBean.DataBean> list = socketListRequestBean.getData();
        for (int i = 0; i < list.size(); i++) {
            SocketListRequestBean.DataBean reported = list.get(i);
            for (int j = 0; j < mDataList.size(); j++) {
                EquipmentListBean.DataBean row = mDataList.get(j);
                // Only entries reporting online are applied. An offline report only marks that
                // row offline and leaves its other values untouched.
                if (reported.isOnlineFlag() && reported.getMacAddr().equals(row.getMacAddr())) {
                    row.setEqType(reported.getEqType());
                    row.setsTemp(reported.getSTemp());
                    row.setmTemp(reported.getMTemp());
                    row.setOnOff(reported.getOnOff());
                    row.setKeyState(reported.getKeyState());
                    row.setWorkMode(reported.getWorkMode());
                    row.setOnlineFlag(reported.isOnlineFlag());

                } else if (reported.getMacAddr().equals(row.getMacAddr())) {
                    row.setOnlineFlag(false);
                }

            }
        }

        // runOnUiThread lets this method be called from any thread, while the adapter is still
        // only notified on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 在主线程刷新列表
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Filled only by baseRequestList, so it stays empty until the first successful load.
     */
    private List<String> macLists = new ArrayList<>();

    @Override
    public void onClick(View v) {

        // Taps rejected by ClickUtil.canClick are dropped before either button is handled.
        if (!ClickUtil.canClick()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.all_close_tv) {
            allOnOff(0);
        } else if (id == R.id.all_open_tv) {
            allOnOff(1);
        }
    }

    /**
     * Sends a type 16 message whose content is the on/off value (0 off, 1 on) and the whole
     * macLists. Before any load has succeeded that list is empty.
     */
    public void allOnOff(int onOff) {
        SocketAllOnOffBean socketAllOnOffBean = new SocketAllOnOffBean();
        socketAllOnOffBean.setType(16);
        socketAllOnOffBean.setUuid(UserMsgUtils.getUuId(getActivity()));
        SocketAllOnOffBean.ContentBean contentBean = new SocketAllOnOffBean.ContentBean();
        contentBean.setOnOff(onOff);
        contentBean.setList(macLists);
        socketAllOnOffBean.setContent(contentBean);

        String s = JSON.toJSONString(socketAllOnOffBean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(s);

    }

    /**
     * pDialog stays null until onActivityCreated, so both show and dismiss are skipped before
     * then.
     */
    public void showLoadingDialog() {
        if (pDialog != null) {
            pDialog.show();
        }
    }


    public void dismissLoadingDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * The new value takes effect on the next baseRequestList call. It must be set before
     * onCreateView for the first load to use it.
     */
    public void setType(String type) {
        this.type = type;
    }

}
