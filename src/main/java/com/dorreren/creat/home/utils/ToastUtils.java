/*
 * Shows text as a centre-gravity toast with a y offset of 400 through the hjq toast library; null
 * or empty text shows nothing.
 */
package com.dorreren.creat.home.utils;

import android.text.TextUtils;
import android.view.Gravity;

public class ToastUtils {
    public static void showToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        } else {
            com.hjq.toast.ToastUtils.setGravity(Gravity.CENTER, 0, 400);
            com.hjq.toast.ToastUtils.show(content);
        }
    }

}
