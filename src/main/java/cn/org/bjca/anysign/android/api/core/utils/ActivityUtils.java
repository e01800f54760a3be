/*
 * Static helpers for the signing screens. They cover dp-to-pixel conversion, a device identifier
 * cached in system settings, window styling for transparent and fullscreen activities, and
 * launching the comment and signature activities with index extras. They also provide a shared
 * double-tap guard and validation of CJK-character names and 15- or 18-character ID card numbers.
 * The methods are independent of each other, and only isFastClick changes a static field,
 * lastClickTime, which all callers share.
 */
package cn.org.bjca.anysign.android.api.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;

import java.lang.reflect.Method;

public class ActivityUtils {
    private static long lastClickTime;
    private static String deviceIdKey = "anysign_Unique_identification_of_equipment";

    public static int dpToPx(int dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The system display metrics are used rather than a
        // context's, and the cast truncates: 15 dp at density 1.5 gives 22.5, which becomes 22.
        return (int) TypedValue.applyDimension(1, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static String getDeviceId(Context context) {
        // android_id is tried first, and any non-null value is returned as it is.
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidId != null) {
            return androidId;
        }
        // A stored value of 0 counts as absent, because getLong returns the default 0 when the key
        // is unset.
        long deviceIdKeyInt = Settings.System.getLong(context.getContentResolver(), deviceIdKey, 0);
        if (deviceIdKeyInt != 0) {
            return deviceIdKeyInt + "";
        }
        // Fall back to a generated 15-digit id persisted in system settings
        String telDeviceId = "";
        for (int i = 0; i < 15; i++) {
            // The first digit is drawn from 1–9 so that Long.parseLong keeps all 15 digits and the
            // stored long reads back as the same string. The remaining digits are drawn from 0–9.
            telDeviceId = telDeviceId + String.valueOf(i == 0 ? 1 + (int) (Math.random() * 9.0d) : (int) (Math.random() * 10.0d));
        }
        // If the write fails, the method returns androidId, which is null on this path.
        if (!Settings.System.putLong(context.getContentResolver(), deviceIdKey, Long.parseLong(telDeviceId))) {
            return androidId;
        }
        return telDeviceId;
    }

    public static void makeActivityTransparent(Activity activity) {
        try {
            // ColorDrawable(0) is fully transparent ARGB. Once the decor view's own background is
            // also removed, the window shows what lies beneath it.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);
            // getActivityOptions is a non-public Activity method reached by reflection, and its
            // return value is discarded. Any failure here, including the method's absence, is
            // caught below and only printed.
            Method method = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
            method.setAccessible(true);
            method.invoke(activity, new Object[0]);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            for (Class<?> cls : classes) {
                String className = cls.getSimpleName();
                className.contains("TranslucentConversionListener");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Hides the navigation bar for the whole session, so the virtual keys cannot leave the pad.
     */
    public static void lockFullScreen(Activity activity) {
        // setSystemUiVisibility replaces the whole flag set. With IMMERSIVE_STICKY, a swipe from
        // the edge shows the bars only briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void startCommentActivity(Context context, int MassIndex) {
        Intent intent = new Intent(context, CommentActivity.class);
        // The receiving activity must read this same extra key. No new-task flag is added, so the
        // context should be an Activity.
        intent.putExtra("MassIndex", MassIndex);
        context.startActivity(intent);
    }

    public static void startSignatureActivity(Context context, int commentIndex, String cpType) {
        Intent intent = new Intent(context, SignatureActivity.class);
        // The extras "index" and "type" form the contract with the receiving activity.
        intent.putExtra("index", commentIndex);
        intent.putExtra("type", cpType);
        context.startActivity(intent);
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // A call within 800 ms of the last accepted click is rejected without moving
        // lastClickTime. For example, taps at 1000, 1500 and 1900 ms return false, true and false,
        // since 1900 − 1000 = 900 is not under 800.
        if (currentTime - lastClickTime < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isChineseName(String name) {
        // Null and names shorter than two characters are rejected.
        if (name != null && name.length() >= 2) {
            if (name.contains("·") || name.contains("•")) {
                // When a separator is present, exactly one middle dot or bullet must sit between
                // two runs of ideographs in U+4E00–U+9FA5. One ideograph on each side of a single
                // dot passes, while two dots fail.
                if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                    return true;
                }
                return false;
            } else if (name.matches("^(?![\\u3000-\\u303F])[\\u2E80-\\uFE4F]+$")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean isTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // 15 is the screen-size mask, and values 3 and 4 are the large and xlarge size classes.
        int size = screenLayout & 15;
        return size >= 3;
    }

    public static boolean isValidIdCard(String idCard) {
        if (idCard != null && !"".equals(idCard)) {
            // The regex accepts an 18-character form with an 18, 19 or 20 century prefix and a
            // final digit or X/x, or a 15-digit form. A 15-digit match returns true below without
            // any checksum.
            boolean matchedResult = idCard.matches("(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");
            if (!matchedResult || idCard.length() != 18) {
                return matchedResult;
            }
            try {
                char[] idCardChars = idCard.toCharArray();
                int[] valCodeArr = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                String[] wi = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                int sum = 0;
                // The first 17 characters are digits by the regex, so parsing them cannot fail.
                // The weighted sum mod 11 indexes wi: a sum of 189 gives 189 % 11 = 2, so the last
                // character must be X, compared case-insensitively.
                for (int i = 0; i < 17; i++) {
                    sum += Integer.parseInt(String.valueOf(idCardChars[i])) * valCodeArr[i];
                }
                char lastLetter = idCardChars[17];
                int modValue = sum % 11;
                String strValue = wi[modValue];
                if (strValue.toUpperCase().equals(String.valueOf(lastLetter).toUpperCase())) {
                    return true;
                }
                System.out.println("身份证最后一位:" + String.valueOf(lastLetter).toUpperCase() + "错误,正确的应该是:" + strValue.toUpperCase());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("异常:" + idCard);
                return false;
            }
        }
        return false;
    }
}
