/*
 * Reads and writes one SharedPreferences file, "SIGNET_COSS_CONFIG". Most methods scope the
 * caller's key by appending "||" and a numeric index for the current appId from getAppIdKey, so
 * each appId keeps its own values. The raw methods use the key unchanged. Every write uses commit,
 * so it finishes before the method returns.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.org.bjca.signet.coss.impl.CossApiCore;

public class PreferenceStore {

    public static void removeValue(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        String keyOfAppId = getAppIdKey(sharedPreferences);
        // For example, the key "certStateList_u1" under the first appId seen is stored as
        // "certStateList_u1||0".
        sharedPreferences.edit().remove(key+"||"+keyOfAppId).commit();
    }
    public static void saveBoolean(Context context,String key,Boolean value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        String keyOfAppId = getAppIdKey(sharedPreferences);
        sharedPreferences.edit().putBoolean(key+"||"+keyOfAppId,value).commit();
    }
    public static void saveString(Context context,String key,String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        String keyOfAppId = getAppIdKey(sharedPreferences);
        sharedPreferences.edit().putString(key+"||"+keyOfAppId,value).commit();
    }
    public static boolean getBoolean(Context context,String key,boolean defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        String keyOfAppId = getAppIdKey(sharedPreferences);
        return sharedPreferences.getBoolean(key+"||"+keyOfAppId,defValue);
    }
    public static String getString2(Context context,String key,String defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        String keyOfAppId = getAppIdKey(sharedPreferences);
        return sharedPreferences.getString(key+"||"+keyOfAppId,defValue);
    }

    /**
     * Raw keys are not scoped, so values stored here are shared by all appIds and cannot be found
     * through the scoped getters.
     */
    public static void saveRawString(Context context,String key,String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static String getRawString(Context context,String key,String defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences("SIGNET_COSS_CONFIG",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,defValue);
    }
    // Maps the current appId to a stable numeric index used as key suffix
    private static String getAppIdKey(SharedPreferences sharedPreferences){
        // The appId itself is stored as a key in this same file, mapped to its index as a string.
        String servURL = CossApiCore.getInstance().getAppId();
        String keyOfServURL = sharedPreferences.getString(servURL,"");
        // The first time an appId is seen, it takes the current APPID_COUNT (0 when absent) and
        // the counter is bumped. The first appId therefore maps to "0" and the next to "1".
        // Because of this, even a read through a scoped getter can write to the file.
        if(TextUtils.isEmpty(keyOfServURL)){
            int appIdCount = sharedPreferences.getInt("APPID_COUNT",0);
            sharedPreferences.edit().putString(servURL,appIdCount+"").putInt("APPID_COUNT",appIdCount+1).commit();
            keyOfServURL = appIdCount+"";
        }
        return keyOfServURL;
    }
}
