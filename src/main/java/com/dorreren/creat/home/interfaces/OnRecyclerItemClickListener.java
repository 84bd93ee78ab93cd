package com.dorreren.creat.home.interfaces;

import android.view.View;

/**
 * Row click callback of the RecyclerView adapters. position is the adapter position of the row.
 */
public interface OnRecyclerItemClickListener {
    void onItemClick(View v, int position);
}
