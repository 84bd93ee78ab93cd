package com.chome.sdk.okhttpconfig.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.response.GsonResponseHandler (an HTTP wrapper no
 * registry serves), written from the app's calls.
 */

/**
 * Receives a reply parsed by Gson into T, on the main thread. Subclass it with a concrete type
 * argument (as the app's anonymous subclasses do): T is read from the generic superclass.
 */
public abstract class GsonResponseHandler<T> {

    private final Type type;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("GsonResponseHandler needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * The type the reply body is parsed into.
     */
    public Type getType() {
        return type;
    }

    /**
     * A 2xx reply; response is null when the body was empty.
     */
    public abstract void onSuccess(int statusCode, T response);

    /**
     * statusCode 0 for a network error, else the HTTP status (not 2xx, or a body that could not
     * be parsed).
     */
    public abstract void onFailure(int statusCode, String errorMsg);
}
