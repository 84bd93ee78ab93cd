/*
 * Shows a web page in a BaseWebView beneath a back button that closes the activity. onCreate sets
 * the layout, wires the back button, finds the web view and then calls initWebView, which applies
 * the view's settings and loads a fixed page address.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.base.BaseWebView;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout activityBackBtn;
    private BaseWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        webView = findViewById(R.id.activity_disclaimer_webview);
        initWebView();

    }
    /**
     * 封装复杂的初始化操作
     * 在这里我们设置WebView的加载策略以及一些设置
     */
    private void initWebView() {
        // Settings are applied before loadUrl so that the first page load already uses them.
        webView.initSetting("");
        webView.loadUrl("https://www.vendor.example/app/about.html");

    }
    @Override
    public void onClick(View v) {
        // Any id other than the back button is ignored.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
