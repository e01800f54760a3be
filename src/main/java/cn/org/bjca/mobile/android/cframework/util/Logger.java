/*
 * Static wrappers around android.util.Log under one shared tag; the enabled flag silences debug,
 * error and exception output, while info always logs.
 */
package cn.org.bjca.mobile.android.cframework.util;

import android.util.Log;

public class Logger {
    /**
     * Public and mutable, so any caller can turn logging off for the whole process.
     */
    public static boolean enabled = true;
    private static String TAG = "BJCAMobileAndroidComponentFrameWork";

    public static void debug(String msg) {
        if(enabled){
            Log.d(TAG,msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void info(String msg){
        Log.i(TAG, msg);
    }

    public static void printException(Exception e) {
        if(enabled){
            e.printStackTrace();
            // Log.e 不接受 null 消息
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

}
