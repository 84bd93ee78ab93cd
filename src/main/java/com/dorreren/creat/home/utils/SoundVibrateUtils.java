/*
 * For the listed type codes, plays the touch sound and vibrates, each only when its own user
 * setting is on; any other code does nothing.
 */
package com.dorreren.creat.home.utils;

import android.app.Activity;
import android.content.Context;

import com.dorreren.creat.home.R;

public class SoundVibrateUtils {
    public static void playSoundVibrate(Context mContext, int type) {
        if (type == 2 || type == 3 || type == 4 || type == 5 || type == 8 || type == 9 || type == 10 || type == 11 || type == 12 || type == 16 || type == 17 || type == 18) {
            if (MediaUtil.isShowPlayRing(mContext)) {
                // mContext is cast to Activity here, so it must be one whenever the ring setting
                // is on.
                SoundPlayer.playSound((Activity) mContext, R.raw.tounch_sound);
            }
            if (VibrateUtil.isShowShock(mContext)) {
                long[] pattern = {100, 200, 100, 200};   // OFF/ON/OFF/ON...
                VibrateUtil.vibrate(mContext, pattern, -1);
            }
        }
    }
}
