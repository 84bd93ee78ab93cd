/*
 * Bottom-sheet dialog with a scroll picker that writes the chosen number into one item of a
 * caller-owned list and then refreshes the caller's adapter. The constructor inflates the layout
 * and wires the listeners, so setData must be called afterwards to fill the picker. The picker's
 * select callback records the latest text and index. The done button converts that choice to an
 * Integer and stores it as the content of the item at cPosition, then the dialog closes.
 */
package com.dorreren.creat.home.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.adapter.WorkModeListAdapter;
import com.dorreren.creat.home.bean.ItemBean;
import com.dorreren.creat.home.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private DatePickerView date_view_message_title;
    private TextView message_layout_done;
    private TextView message_layout_cancel;
    private List<String> nameDataList = new ArrayList<>();
    private RelativeLayout message_rl;
    private Context mContext;
    /**
     * Stays empty until the picker reports a selection; done() uses the empty value to tell
     * whether the user scrolled the picker at all.
     */
    private String selectText = "";
    private int selectPosition = 0;
    private TextView tv_publish_message;
    private List<ItemBean> mDataList;
    WorkModeListAdapter mAdapter;
    private int cPosition;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * The window animation and soft-input mode are set before the content view is inflated.
     * cPosition must be a valid index into mDataList by the time done() runs.
     */
    public MessageDialog(Context context, List<ItemBean> mDataList, int cPosition, WorkModeListAdapter mAdapter) {
        super(context, R.style.shareDialog);
        setWindowAnimation();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mContext = context;
        this.mDataList = mDataList;
        this.cPosition = cPosition;
        this.mAdapter = mAdapter;
        initView();
        initEvent();
    }

    @Override
    public void show() {
        // The layout parameters are changed after super.show() so they apply to the created
        // window: docked to the bottom, full width, 552 dp tall, with the decor padding removed so
        // the sheet reaches the screen edges.
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtil.dip2px(mContext, 552);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void setWindowAnimation() {
        Window win = getWindow();
        win.setWindowAnimations(R.style.main_menu_animstyle);
        onWindowAttributesChanged(win.getAttributes());
    }

    /**
     * Copies the entries into the dialog's own list, so later changes to the caller's list don't
     * alter what done() reads. Every entry must parse as an integer for done() to succeed.
     */
    public void setData(List<String> dataList) {
        nameDataList.clear();
        nameDataList.addAll(dataList);
        date_view_message_title.setData(nameDataList);

    }

    public void setIsLoop(boolean isLoop) {
        date_view_message_title.setIsLoop(isLoop);
    }


    public void initView() {
        setContentView(R.layout.message_layout);
        date_view_message_title = findViewById(R.id.date_view_message_title);

        message_layout_done = findViewById(R.id.message_layout_done);
        message_layout_cancel = findViewById(R.id.message_layout_cancel);
        message_rl = findViewById(R.id.message_rl);
    }

    private void initEvent() {

        message_layout_done.setOnClickListener(this);
        message_layout_cancel.setOnClickListener(this);
        message_rl.setOnClickListener(this);

        date_view_message_title.setOnSelectListener(new DatePickerView.onSelectListener() {

            @Override
            public void onSelect(String text, int position) {
                selectText = text;
                selectPosition = position;

            }
        });
    }

    /**
     * If no scroll event arrived, the text comes from nameDataList at the picker's current index;
     * otherwise the last reported text is used. For example, entries ["1","2","3"] with current
     * index 1 store 2 into the item. Integer.valueOf throws NumberFormatException for a
     * non-numeric entry.
     */
    public void done() {
        selectPosition = date_view_message_title.getCurrentSelected();
        if (selectText.equals("")) {
            mDataList.get(cPosition).setContent(Integer.valueOf(nameDataList.get(date_view_message_title.getCurrentSelected())));
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
            mDataList.get(cPosition).setContent(Integer.valueOf(selectText));
        }
    }

    private TextView typeTv;

    public void showCancel(TextView typeTv) {
        this.typeTv = typeTv;
        message_layout_cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_layout_cancel:
                dismiss();
                break;
            // The value is stored before dismiss() so the adapter has the new content when the
            // dialog closes.
            case R.id.message_layout_done:
                done();
                dismiss();
                break;
        }
    }
}
