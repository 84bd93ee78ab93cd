/*
 * Builds a bottom action sheet in its constructor. The title is dropped, the content is made in
 * code, and the window is pinned to the bottom at full width with a transparent background. The
 * content stacks a ListView, whose NameAdapter reads the names list given at construction, then a
 * grey gap and a cancel row. The name rows and the cancel row share the same style and the 50 dp
 * height.
 */
package com.dorreren.creat.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreren.creat.home.utils.ScreenUtil;

import java.util.List;

/**
 * Bottom sheet with one row per name and a cancel row below them, built in code. Tapping a name
 * dismisses the dialog, then passes the tap to the listener; position is the index in names.
 * Cancel only dismisses.
 */
public class SelectDialog extends Dialog {

    /**
     * Gets the ListView's own click arguments unchanged; id equals position because the adapter
     * uses positions as ids.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final Activity activity;
    private final SelectDialogListener listener;
    /**
     * Kept by reference, not copied; null gives an empty list.
     */
    private final List<String> names;

    public SelectDialog(Activity activity, SelectDialogListener listener, List<String> names) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.names = names;
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zeroing the decor view's padding lets the sheet reach both screen edges; the default
            // window padding would otherwise leave margins even at MATCH_PARENT.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        ListView listView = new ListView(activity);
        listView.setAdapter(new NameAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View gap = new View(activity);
        gap.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // An 8 dp grey band separates the names from the cancel row.
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));

        // android.R.string.cancel gives the platform's own localised cancel text.
        TextView cancel = row(activity.getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return root;
    }

    private TextView row(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        return ScreenUtil.dip2px(activity, value);
    }

    private class NameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // getItem and getView are only asked for positions below this count, so a null list
            // never reaches them.
            return names == null ? 0 : names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; otherwise a new one is made in the shared row
            // style. Layout params are set on every call because ListView children need
            // AbsListView.LayoutParams.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : row("");
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            tv.setText(names.get(position));
            return tv;
        }
    }
}
