/*
 * Device descriptors: a cached device fingerprint that CryptoUtil mixes into its encryption key,
 * plus display strings for brand, model and OS version.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;

public class DeviceInfo {

    /**
     * 获取设备唯一特征码(sha1(Androidid+packageName))
     * @param context 应用程序上下文
     * @return 设备唯一特征码sha1后进行base64转换的字符串
     */
    public static String getImeiConfig(Context context) throws PkiException {
        // A stored value is returned first, so the fingerprint stays fixed once saved even if the
        // Android ID changes later; otherwise it is Base64 of SHA-1 over the Android ID followed
        // by the package name, saved under IMEI_CONFIG.
        String ret = PreferenceStore.getString2(context,
                "IMEI_CONFIG","");
        if(!TextUtils.isEmpty(ret)) {
            return ret;
        }
        // A null Android ID turns into the text "null" in this concatenation rather than failing.
        String androdId = getAndroidId(context) + context.getPackageName();

        ret = Base64.encodeToString(HashUtil.sha1Hash(androdId.getBytes()),Base64.NO_WRAP);
        PreferenceStore.saveString(context,
                "IMEI_CONFIG",ret);
        return ret;
    }

    /**
     * 获取设备类型
     * @return 设备类型
     */
    public static String getDeviceModel() {
        return Build.BRAND +" " + Build.MODEL;
    }

    /**
     * 获取设备系统版本
     * @return 系统版本
     */
    public static String getOsVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机的Android id
     * @param context 应用程序上下文
     * @return Android id
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

}
