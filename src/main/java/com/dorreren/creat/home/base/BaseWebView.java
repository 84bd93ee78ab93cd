/*
 * Adds a JavaScript-enabled WebView whose pages can ask the app to show a toast. initSetting must
 * be called before loading content. It turns on JavaScript and DOM storage, disables caching,
 * allows autoplay and pinch zoom, and registers a bridge object under the name "android". Toast
 * requests from the page are moved onto the main thread before anything touches the UI.
 */
package com.dorreren.creat.home.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorreren.creat.home.utils.SystemController;

public class BaseWebView extends WebView {

    public String webViewId = "";
    /**
     * JavascriptInterface methods are invoked on a WebView background thread, so this main-looper
     * handler is used to reach the UI.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    public Context context;
    public BaseWebView(Context context) {
        super(context);
        this.context=context;
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @SuppressWarnings("deprecation")
    public void initSetting(String webViewId) {
        // Media playback without a user gesture is only configurable from API 17, so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        this.webViewId = webViewId;
        WebSettings settings = getSettings();

        //允许使用js
        settings.setJavaScriptEnabled(true);

        //适应内容大小
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);

        //支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 去除缩放按钮
        settings.setDisplayZoomControls(false);

        //清除历史记录
        clearHistory();

        //添加js与安卓接口交互
        addJavascriptInterface(new ButtonClick(), "android");

        // Installing a WebViewClient keeps link navigation inside this view rather than handing it
        // to an external browser. The error callback only defers to the default.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    private class ButtonClick {

        @JavascriptInterface
        public void h5Toast(String msg) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    SystemController.showTextToast(context, msg);
                }
            });
        }

    }

}
