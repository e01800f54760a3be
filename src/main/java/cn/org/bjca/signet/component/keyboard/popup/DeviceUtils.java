/*
 * Reads an activity's screen size class and its display size in pixels. Width and height each fill
 * a new DisplayMetrics from the default display.
 */
package cn.org.bjca.signet.component.keyboard.popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * A pad is a large or extra-large screen.
     */
    public static boolean isPad(Activity activity) {
        // Masking keeps only the size bits, so both large and extra-large screens pass the
        // comparison.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
