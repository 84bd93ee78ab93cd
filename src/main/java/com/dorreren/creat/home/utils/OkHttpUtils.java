/*
 * Keeps one process-wide CustomOkHttp on an OkHttpClient with 90-second connect, read and write
 * timeouts, built by whichever getter runs first. The post and get getters return new builders
 * that already carry the app-wide headers. okhttpFailure turns a zero status code into a
 * network-error toast.
 */
package com.dorreren.creat.home.utils;

import android.content.Context;

import com.chome.sdk.okhttpconfig.CustomOkHttp;
import com.chome.sdk.okhttpconfig.builder.GetBuilder;
import com.chome.sdk.okhttpconfig.builder.PostBuilder;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static CustomOkHttp customOkHttp;

    /**
     * Called only for its side effect: the new instance is thrown away and the client ends up in
     * the static field.
     */
    private OkHttpUtils() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .build();
        customOkHttp = new CustomOkHttp(okHttpClient);
    }

    /**
     * All three getters lock on the class, so the null check and the creation cannot race, and
     * only one client is ever built.
     */
    public synchronized static CustomOkHttp getInstance() {
        if (customOkHttp==null){
            new OkHttpUtils();
        }
        return customOkHttp;
    }
    public synchronized static PostBuilder getInstancePost() {
        if (customOkHttp==null){
            new OkHttpUtils();
        }
        // Each call returns a new builder carrying the headers in EspTouchApp.headers at the time of
        // the call.
        return customOkHttp.post().headers(EspTouchApp.headers);
    }
    public synchronized static GetBuilder getInstanceGet() {
        if (customOkHttp==null){
            new OkHttpUtils();
        }
        return customOkHttp.get().headers(EspTouchApp.headers);
    }
    /**
     * Only status code 0 produces the network-error toast; any other code returns without showing
     * anything.
     */
    public static void okhttpFailure(Context mContext, int statusCode, String errorMsg) {
        if (statusCode==0) {
            ToastUtils.showToast(mContext.getString(R.string.net_error));
        }
    }
}
