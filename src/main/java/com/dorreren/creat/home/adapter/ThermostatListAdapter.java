/*
 * Binds device rows to item views showing the name, a heating or air label, the current
 * temperature and an on/off switch. Type 0 or 1 counts as heating and any other type as air. That
 * choice sets the label, the switch track, the temperature color and the socket message type. A
 * tap on the switch area of an online device sends an on/off command over the shared socket
 * client, asking for the opposite of what the switch shows. Row taps go to the registered listener
 * together with the row position.
 */
package com.dorreren.creat.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.bean.EquipmentListBean;
import com.dorreren.creat.home.bean.SocketEqOnOffBean;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;
import com.dorreren.creat.home.utils.ClickUtil;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;

import java.util.List;

public class ThermostatListAdapter extends RecyclerView.Adapter<ThermostatListAdapter.ViewHolder> {
    private List<EquipmentListBean.DataBean> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerItemClickListener mItemClickListener;

    /**
     * When false, taps on the switch area are ignored. The flag is read at tap time, so a change
     * also applies to rows that are already bound.
     */
    private boolean canOpen = true;

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public ThermostatListAdapter(Context context, List<EquipmentListBean.DataBean> dataList) {
        mContext = context;
        // Keeps the caller's list object itself, so the caller's edits show here after a notify
        // call.
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temp_control, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mDataList != null) {
            //设备名称
            holder.mTv_Name.setText(mDataList.get(position).getEqName());
            holder.mImgSwitch_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are checked in order: the canOpen flag, then ClickUtil, then the
                    // device's online flag. An offline device gets a toast instead of a command.
                    if (!canOpen){
                        return;
                    }
                    if (!ClickUtil.canClick()) {
                        return;
                    }
                    // position is the value captured when this row was bound, and the tap reads
                    // the device at that index.
                    if (mDataList.get(position).isOnlineFlag()) {
                        setOnOffMode(holder.mImgSwitch, mDataList.get(position));
                    } else {
                        ToastUtils.showToast(mContext.getString(R.string.toast_device_offline));
                    }
                }
            });


            // Only onOff 1 shows the switch as on; any other value shows it as off.
            if (mDataList.get(position).getOnOff() == 1) {
                holder.mImgSwitch.setChecked(true);
            } else {
                holder.mImgSwitch.setChecked(false);
            }
            // Heating covers types 0 and 1. Example: type 2 gets the air label, the air track and
            // the air color.
            if (mDataList.get(position).getEqType() == 0 || mDataList.get(position).getEqType() == 1) {
                //采暖
                holder.mTvType.setText(R.string.heating);
                holder.mImgSwitch.setTrackDrawable(ContextCompat.getDrawable(mContext, R.drawable.track_bg));
                //当前温度设置UI
                holder.mTvTemp.setTextColor(ContextCompat.getColor(mContext, R.color.main_home_first_select));
            } else {
                holder.mTvType.setText(R.string.air);
                holder.mImgSwitch.setTrackDrawable(ContextCompat.getDrawable(mContext, R.drawable.track_bg_air));
                //当前温度设置UI
                holder.mTvTemp.setTextColor(ContextCompat.getColor(mContext, R.color.main_home_two_select));
            }

            // mTemp is shown as received with a ℃ suffix, e.g. 23 becomes "23℃".
            holder.mTvTemp.setText(mDataList.get(position).getmTemp() + "℃");

            // The row click handler is attached only if a listener was registered before this row
            // was bound.
            if (mItemClickListener != null) {
                holder.mRL_Item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRL_Item;
        private TextView mTv_Name;
        private TextView mTvType;
        private TextView mTvTemp;
        private Switch mImgSwitch;
        private RelativeLayout mImgSwitch_rl;

        ViewHolder(View itemView) {
            super(itemView);
            mRL_Item = itemView.findViewById(R.id.mRL_Item);
            mTv_Name = itemView.findViewById(R.id.mTvDeviceName);
            mTvType = itemView.findViewById(R.id.mTvType);
            mTvTemp = itemView.findViewById(R.id.mTvTemp);
            mImgSwitch = itemView.findViewById(R.id.mImgSwitch);
            mImgSwitch_rl = itemView.findViewById(R.id.mImgSwitch_rl);
        }
    }

    /**
     * 发送设备开关指令
     *
     * @param imgSwitch 开关控件
     */
    private void setOnOffMode(Switch imgSwitch, EquipmentListBean.DataBean dataBean) {
        // The command asks for the opposite of the switch's shown state: a checked switch sends 0
        // and an unchecked one sends 1.
        int onoff;
        if (imgSwitch.isChecked()) {
            onoff = 0;
        } else {
            onoff = 1;
        }

        SocketEqOnOffBean bean = new SocketEqOnOffBean();
        bean.setUuid(UserMsgUtils.getUuId(mContext));
        // Heating devices (type 0 or 1) send message type 8, and all others send type 9.
        if (dataBean.getEqType() == 0 || dataBean.getEqType() == 1) {
            bean.setType(8);
        } else {
            bean.setType(9);
        }
        bean.setOsType("android");
        SocketEqOnOffBean.ContentBean contentBean = new SocketEqOnOffBean.ContentBean();
        contentBean.setEqType(dataBean.getEqType());
        contentBean.setMacAddr(dataBean.getMacAddr());
        contentBean.setOnOff(onoff);
        bean.setContent(contentBean);
        String msg = JSON.toJSONString(bean);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the list reference, so later edits to the caller's old list no longer reach this
     * adapter.
     */
    public void refresh(List<EquipmentListBean.DataBean> newDatas) {
        mDataList = newDatas;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is currently held, which is the caller's list unless refresh has
     * replaced it.
     */
    public void loadMore(List<EquipmentListBean.DataBean> newDatas) {
        mDataList.addAll(newDatas);
        notifyDataSetChanged();
    }
}
