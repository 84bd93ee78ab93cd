package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/*
 * Stand-in for com.hjq.toast.ToastUtils (Toaster before its rename, not served by any registry),
 * on android.widget.Toast. Only the members the app calls.
 */

/**
 * Shows short toasts with the application context, on the main thread.
 */
public class ToastUtils {

    private static Application application;
    private static Handler mainHandler;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    /**
     * Must be called once (from Application.onCreate) before show.
     */
    public static void init(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Position of the toasts shown from now on.
     */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /**
     * Shows text as a short toast; posted to the main looper when called from another thread.
     */
    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        // The position is taken now, so a later setGravity does not move a posted toast.
        int g = gravity;
        int x = xOffset;
        int y = yOffset;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, g, x, y);
        } else {
            mainHandler.post(() -> showNow(text, g, x, y));
        }
    }

    private static void showNow(CharSequence text, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
