package com.chome.sdk.okhttpconfig.builder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.builder.PostBuilder (an HTTP wrapper no registry
 * serves), written from the app's calls.
 */

/**
 * A POST request whose body is the JSON text given to jsonParams (empty when none was given).
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    public PostBuilder jsonParams(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request.Builder newRequest() {
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json == null ? "" : json));
    }

    @Override
    protected String bodyForLog() {
        return json;
    }
}
