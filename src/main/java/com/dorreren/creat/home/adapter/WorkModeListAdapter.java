/*
 * Lists ItemBean entries by name, each with a content value. The value is shown as the work-mode
 * text for 0, the rest-mode text for 1, or otherwise as the number with a ℃ suffix. Row taps are
 * forwarded with their position to the listener registered before binding. The adapter works on
 * the caller's list object until refresh swaps it for another.
 */
package com.dorreren.creat.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.bean.ItemBean;
import com.dorreren.creat.home.interfaces.OnRecyclerItemClickListener;

import java.util.List;

public class WorkModeListAdapter extends RecyclerView.Adapter<WorkModeListAdapter.ViewHolder> {
    private List<ItemBean> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerItemClickListener mItemClickListener;


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list object rather than a copy, so items the caller adds show after a
     * notify call.
     */
    public WorkModeListAdapter(Context context, List<ItemBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_mode, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mDataList != null) {
            holder.mTv_Name.setText(mDataList.get(position).getName());
            // Example: content 0 shows the work-mode text, 1 shows the rest-mode text, and 22
            // shows "22℃". Values 0 and 1 are therefore never shown as temperatures.
            if (mDataList.get(position).getContent() == 0) {
                holder.mTv_Content.setText(R.string.i_work_mode);
            } else if (mDataList.get(position).getContent() == 1) {
                holder.mTv_Content.setText(R.string.i_rest_mode);
            } else {
                holder.mTv_Content.setText(mDataList.get(position).getContent() + "℃");
            }

            // The click handler is attached only when a listener was set before this row was
            // bound; the tap reports the position captured at bind time.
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
        private TextView mTv_Content;

        ViewHolder(View itemView) {
            super(itemView);
            mRL_Item = itemView.findViewById(R.id.mRL_Item);
            mTv_Name = itemView.findViewById(R.id.mTvDeviceName);
            mTv_Content = itemView.findViewById(R.id.mTvContent);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the current list; with a null list this call fails before
        // onBindViewHolder's null check is ever reached.
        return mDataList.size();
    }

    public void refresh(List<ItemBean> newDatas) {
        // Swaps in the new list reference, so the caller's earlier list is no longer shown or
        // changed by this adapter.
        mDataList = newDatas;
        this.notifyDataSetChanged();
    }

    public void loadMore(List<ItemBean> newDatas) {
        // Appends to the current list, which is the caller's own list unless refresh has replaced
        // it.
        mDataList.addAll(newDatas);
        notifyDataSetChanged();
    }
}
