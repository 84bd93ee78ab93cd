package com.chome.sdk.okhttpconfig.builder;

import android.os.Handler;
import android.os.Looper;

import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.chome.sdk.okhttpconfig.util.LogUtilOkhttp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * Stand-in for the common base of the builders of com.chome.sdk.okhttpconfig (an HTTP wrapper no
 * registry serves), written from the app's calls. Every setter returns the concrete builder T.
 */

/**
 * Collects url, tag and headers, sends the request through okhttp3 and hands the Gson-parsed
 * reply to a GsonResponseHandler on the main thread.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private static final Gson GSON = new Gson();

    protected final OkHttpClient okHttpClient;
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    protected OkHttpRequestBuilder(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /**
     * Becomes the okhttp request tag.
     */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Added to the request headers; a null map adds nothing.
     */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /**
     * The okhttp request builder with url, method and body set; headers and tag are added by
     * enqueue.
     */
    protected abstract Request.Builder newRequest();

    /**
     * Sends the request asynchronously. A network error gives onFailure(0, message), a status
     * outside 2xx or a body Gson cannot parse gives onFailure(status, message), otherwise
     * onSuccess(status, parsed body) with null for an empty body. Both run on the main thread.
     */
    public void enqueue(GsonResponseHandler<?> handler) {
        Request.Builder builder = newRequest().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        Request request = builder.build();
        LogUtilOkhttp.logRequest(request, bodyForLog());
        @SuppressWarnings("unchecked")
        final GsonResponseHandler<Object> h = (GsonResponseHandler<Object>) handler;
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtilOkhttp.log("onFailure " + request.url() + " " + e);
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                runOnMain(() -> h.onFailure(0, msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    runOnMain(() -> h.onFailure(0, msg));
                    return;
                }
                LogUtilOkhttp.log("response " + code + " " + request.url() + " " + body);
                if (!response.isSuccessful()) {
                    String msg = "HTTP " + code + " " + response.message();
                    runOnMain(() -> h.onFailure(code, msg));
                    return;
                }
                Object parsed;
                try {
                    parsed = body == null || body.trim().isEmpty() ? null : GSON.fromJson(body, h.getType());
                } catch (JsonParseException e) {
                    String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    runOnMain(() -> h.onFailure(code, msg));
                    return;
                }
                runOnMain(() -> h.onSuccess(code, parsed));
            }
        });
    }

    /**
     * The request body as text, for the log; null when there is none.
     */
    protected String bodyForLog() {
        return null;
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
