package com.chome.sdk.okhttpconfig;

import com.chome.sdk.okhttpconfig.builder.GetBuilder;
import com.chome.sdk.okhttpconfig.builder.PostBuilder;

import okhttp3.OkHttpClient;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.CustomOkHttp (an HTTP wrapper no registry serves),
 * written from the app's calls. Requests go through okhttp3.
 */

/**
 * Hands out request builders that share one OkHttpClient.
 */
public class CustomOkHttp {

    private final OkHttpClient okHttpClient;

    public CustomOkHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * A new POST request whose body is JSON.
     */
    public PostBuilder post() {
        return new PostBuilder(okHttpClient);
    }

    /**
     * A new GET request whose params become query parameters.
     */
    public GetBuilder get() {
        return new GetBuilder(okHttpClient);
    }
}
