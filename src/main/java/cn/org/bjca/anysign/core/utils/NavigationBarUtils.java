/*
 * Reads device settings to tell whether gesture navigation is on and whether a software navigation
 * bar is shown. Both are static queries on a Context and keep no state.
 */
package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class NavigationBarUtils {

    private static final String GESTURE_SETTING_KEY = "navigation_gesture_on";

    private static final int DEFAULT_VALUE = 0;

    /**
     * 是否是全面屏
     * @return true：全面屏，false：普通屏
     */
    public static boolean isGestureNavigationEnabled(Context context) {
        // Any non-zero value of the secure setting counts as enabled; a missing setting yields the
        // default 0, which means false.
        return Settings.Secure.getInt(context.getContentResolver(), GESTURE_SETTING_KEY, DEFAULT_VALUE) != DEFAULT_VALUE;
    }


    /**
     * 判断有无navigationbar
     * @param context
     * @return true,有，false，没有
     */
    public static boolean hasNavigationBar(Context context) {
        // Starts from the framework resource config_showNavigationBar, or false when it is absent,
        // then lets the qemu.hw.mainkeys system property override it: "1" means hardware keys and
        // no bar, "0" forces a bar. Any other value, or a reflection failure, keeps the resource
        // value.
        boolean hasBackKey;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        hasBackKey = id > 0 ? resources.getBoolean(id) : false;
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasBackKey = false;
            } else if ("0".equals(navBarOverride)) {
                hasBackKey = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBackKey;
    }
}
