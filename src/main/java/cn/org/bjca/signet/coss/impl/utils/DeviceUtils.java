/*
 * Static helpers for screen size, unit conversion, PIN and length checks, the fingerprint service,
 * hex encoding, and a per-user list of certificate state codes. That list is kept as a JSON array
 * through PreferenceStore and JsonUtils. The methods share no state; each reads what it needs from
 * the Context passed in.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.List;

public class DeviceUtils {
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /**
     * Scales the value by the display density, so at a density of 2.0 a value of 10 dp returns 20
     * px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
    /**
     * Empty or null input is rejected first. Otherwise the whole string must be 6 to 12 ASCII
     * letters or digits, so "abc123" passes while "abc12" and "abc-123" fail.
     */
    public static boolean isAlphanumeric(String pin){
        if(TextUtils.isEmpty(pin))return false;
        return pin.matches("[0-9a-zA-Z]{6,12}");
    }
    public static boolean isLengthValid( String str ){
        return str.length()<=1024;
    }
    public static boolean hasFingerprintSensor(Context context){
        // Below API 23 there is no FingerprintManager, so the answer is false; from API 23 on, the
        // only requirement is a non-null system service.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return false;
        } else {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager!=null;
        }
    }
    public static boolean hasEnrolledFingerprints2(Context context){
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager.hasEnrolledFingerprints();
    }
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for( int j = 0; j < bytes.length; j++ ) {
            // Masking to 0..255 drops the sign, and the high and low nibbles then pick lowercase
            // digits. For byte -1, v is 255, 255>>>4 is 15 and 255&0x0F is 15, giving "ff". An
            // empty array gives an empty string.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    public static void addCertState(Context context,String userId,String certState){
        String key = "certStateList_"+userId;
        // The key is per user, and PreferenceStore also scopes it by appId. Stored text that is
        // missing or unparseable comes back as an empty list that can be changed.
        List<String> certStateList = JsonUtils.fromJsonArray(PreferenceStore.getString2(context,key,""),String.class);
        if(!certStateList.contains(certState)){
            // A code already in the list leaves storage untouched. Adding "89004042" first drops
            // "0x82400001" if it is present, so the two are never stored together.
            if("89004042".equals(certState)
                    && certStateList.contains("0x82400001")){
                certStateList.remove("0x82400001");
            }
            certStateList.add(certState);
            PreferenceStore.saveString(context,key,JsonUtils.toJson(certStateList));
        }
    }
}
