/*
 * Bottom-sheet picker dialog for a temperature shown in a caller's TextView. The constructor
 * inflates the layout and wires the listeners. The caller then fills the picker with setData and
 * can call setSelect to move the picker to the value already shown in the TextView. The select
 * callback records the latest text and index. The done button writes the chosen entry back to the
 * TextView with a ℃ suffix, except for the entry "off", which is written as is.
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
import com.dorreren.creat.home.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SetTempDialog extends Dialog implements View.OnClickListener {
    private DatePickerView date_view_message_title;
    private TextView message_layout_done;
    private TextView message_layout_cancel;
    private List<String> nameDataList = new ArrayList<>();
    private RelativeLayout message_rl;
    private Context mContext;
    /**
     * Remains empty until the picker fires onSelect; until then done() reads the picker's current
     * index instead.
     */
    private String selectText = "";
    private int selectPosition = 0;
    private TextView tv_publish_message;


    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public SetTempDialog(Context context, TextView tv_publish_message) {
        super(context, R.style.shareDialog);
        setWindowAnimation();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mContext = context;
        this.tv_publish_message = tv_publish_message;
        initView();
        initEvent();
    }

    /**
     * Must run after setData, since it searches nameDataList. The TextView's text without its ℃
     * sign is compared with each entry, and the last match wins. With no match, selectPosition
     * keeps its previous value, initially 0. For example, entries ["off","20","21"] and the text
     * "21℃" select index 2.
     */
    public void setSelect() {

        for (int i = 0; i < nameDataList.size(); i++) {
            if (tv_publish_message.getText().toString().replace("℃", "").equals(nameDataList.get(i))) {
                selectPosition = i;
            }
        }

        date_view_message_title.setSelected(selectPosition);
    }

    @Override
    public void show() {
        // The attributes are set after super.show() so they apply to the created window: bottom,
        // full width, 552 dp tall, and no decor padding.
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
     * Copies the entries so that setSelect and done() read the dialog's own list rather than the
     * caller's.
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
     * Prefers the text from the last onSelect; without one it reads the entry at the picker's
     * current index. "off" is written without a unit so setSelect can match it again. A number
     * such as 20 becomes "20℃", which setSelect strips back to "20".
     */
    public void done() {
        selectPosition = date_view_message_title.getCurrentSelected();
        if (selectText.equals("")) {
            if (nameDataList.get(date_view_message_title.getCurrentSelected()).equals("off")) {
                tv_publish_message.setText(nameDataList.get(date_view_message_title.getCurrentSelected()));
            } else {
                tv_publish_message.setText(nameDataList.get(date_view_message_title.getCurrentSelected()) + "℃");
            }

        } else {
            if (selectText.equals("off")) {
                tv_publish_message.setText(selectText);
            } else {
                tv_publish_message.setText(selectText + "℃");
            }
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
            case R.id.message_layout_done:
                // done() runs before dismiss(), so the TextView shows the new value by the time
                // the dialog closes.
                done();
                dismiss();
                break;
        }
    }
}
