/*
 * Wraps the system vibrator and keeps an on/off vibration setting in the preferences file
 * "shock_switch" under the key "show".
 */
package com.dorreren.creat.home.utils;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {



    /**
     * 震动
     *
     * @param context   上下文
     * @param milliseconds 震动的时长，单位是毫秒
     */

    public static void vibrate(final Context context, long milliseconds) {

        // This form ignores the user setting and vibrates whenever the device has a vibrator.
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(milliseconds);
        }
    }
    /**
     * 按照pattern震动
     *
     * milliseconds ：OFF/ON/OFF/ON...
     * repeat : 表示循环定时,0表示循环震动,-1 表示仅执行震动一次;
     */
    public static void vibrate(final Context context, long[] pattern, int repeat) {
        // The pattern form checks the setting itself, so callers that already check isShowShock
        // get the same answer twice.
        if(isShowShock(context)) {
            Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
            if (vib.hasVibrator()) {
                vib.vibrate(pattern, repeat);
            }
        }
    }
    /**
     * 暂停震动
     */
    public static void vibrateCancel(final Context context) {

        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }
    public static boolean isShowShock(Context context) {
        // Defaults to "1", so vibration is on until setShock stores another value; any string
        // other than "1" turns it off.
        String mShow = (String) SharedPreferencesUtil.getParam(context, "shock_switch", "show", "1");
        if (mShow.equals("1")) {
            return true;
        } else {
            return false;
        }
    }
    public static void setShock(Context context, String show) {
        SharedPreferencesUtil.setParam(context, "shock_switch", "show", show);
    }
}
