/*
 * Shows one fixed web page in a BaseWebView, with a back button that closes the screen.
 */
package com.dorreren.creat.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.base.BaseWebView;

public class DisclaimerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout activityBackBtn;
    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        webView = findViewById(R.id.activity_disclaimer_webview);
        initWebView();
    }

    private void initWebView() {
        // initSetting runs before loadUrl so the view is configured before the page starts
        // loading.
        webView.initSetting("");
        webView.loadUrl("https://www.vendor.example/app/privacy.html");
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
