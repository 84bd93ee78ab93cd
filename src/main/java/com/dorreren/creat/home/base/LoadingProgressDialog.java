/*
 * Adds a progress dialog drawn from its own layout that shows a single line of text. The text is
 * fixed through the constructor and applied once, in onCreate. The dialog cannot be closed by
 * touching outside it.
 */
package com.dorreren.creat.home.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreren.creat.home.R;

public class LoadingProgressDialog extends ProgressDialog {

    private RelativeLayout rlView;
    private ImageView iView;
    private TextView txtView;
    /**
     * Used when no text is passed, including by the theme-only constructor, which also leaves
     * mContext unset.
     */
    private String name = "loading...";
    private Context mContext;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingProgressDialog(Context context, String name) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        setCanceledOnTouchOutside(false);

        iView = findViewById(R.id.view_progress_img);
        txtView = findViewById(R.id.view_progress_txt);
        rlView = findViewById(R.id.view_background);
        // The text is applied only when the dialog is first created, and no setter changes it
        // later.
        txtView.setText(name);
    }

}
