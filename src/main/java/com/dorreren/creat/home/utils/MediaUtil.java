package com.dorreren.creat.home.utils;

import android.content.Context;

public class MediaUtil {

    /**
     * Stored as a String under "show" in "ring_switch". The default "1" means on when the switch
     * was never set; any other value means off.
     */
    public static boolean isShowPlayRing(Context context) {
        String mShow = (String) SharedPreferencesUtil.getParam(context, "ring_switch", "show", "1");
        if (mShow.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * show must be a String ("1" for on) so that getParam's String default reads it back.
     */
    public static void setPlayRing(Context context, String show) {
        SharedPreferencesUtil.setParam(context, "ring_switch", "show", show);
    }
}
