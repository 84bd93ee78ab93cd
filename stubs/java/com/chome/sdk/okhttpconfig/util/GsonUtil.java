package com.chome.sdk.okhttpconfig.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/*
 * Stand-in for com.chome.sdk.okhttpconfig.util.GsonUtil (an HTTP wrapper no registry serves),
 * written from the app's calls.
 */

/**
 * JSON from an object's fields, through Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    private GsonUtil() {
    }

    public static String toJson(Object object, boolean pretty) {
        return (pretty ? PRETTY_GSON : GSON).toJson(object);
    }
}
