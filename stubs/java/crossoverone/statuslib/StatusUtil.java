package crossoverone.statuslib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/*
 * Stand-in for crossoverone.statuslib.StatusUtil (status bar helper library, not served by any
 * registry), on the Window's flags and colours. Only the members the app calls.
 */

/**
 * Status bar colour and appearance for an activity's window.
 */
public class StatusUtil {

    private StatusUtil() {
    }

    /**
     * Paints the status bar in color. Below Android 6.0 the status bar icons are always light, so
     * surfaceColor (usually a translucent black) is laid over color there to keep them readable.
     */
    public static void setUseStatusBarColor(Activity activity, int color, int surfaceColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(color);
        } else {
            window.setStatusBarColor(ColorUtils.compositeColors(surfaceColor, color));
        }
    }

    /**
     * @param isTransparent lay the content out behind the status bar
     * @param isBlack       dark status bar icons (Android 6.0 and later), light ones otherwise
     */
    public static void setSystemStatus(Activity activity, boolean isTransparent, boolean isBlack) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isTransparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isBlack) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }
}
