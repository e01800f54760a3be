/*
 * Routes each feature call to a method chosen by configuration. init has MethodLoader fill two
 * shared static maps: one from an entry id to a "class.method" string, and one from that string to
 * the reflected Method. Each feature method turns its Constants.ApiNames id into that string and
 * passes it to invokeMethod. init must run before any feature call, and after clear every call
 * fails until init runs again.
 */
package cn.org.bjca.mobile.android.cframework.api;

import android.content.Context;

import cn.org.bjca.mobile.android.cframework.bean.results.InitResult;
import cn.org.bjca.mobile.android.cframework.constant.Constants;
import cn.org.bjca.mobile.android.cframework.util.Logger;
import cn.org.bjca.mobile.android.cframework.util.MethodLoader;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiDispatcher {

    /**
     * Keyed by the fully qualified class name plus "." plus the method name, as built by
     * MethodLoader.
     */
    private static Map<String, Method> methodMap = new HashMap<String, Method>();
    /**
     * Maps an entry id such as "apiSeal" to the methodMap key, so a call resolves only if the
     * configured id equals the Constants.ApiNames value.
     */
    private static Map<String, String> apiNames = new HashMap<String, String>();

    public static InitResult init(Context context) {
        return MethodLoader.loadMethods(context, methodMap, apiNames);
    }

    public static void clear() {
        apiNames.clear();
        methodMap.clear();
    }


    public static void qrScan(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.QR_SCAN), varArgs);
    }

    public static void seal(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.SEAL), varArgs);
    }

    public static void pictureSeal(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.PICTURE_SEAL), varArgs);
    }

    public static void ocr(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.OCR), varArgs);
    }

    public static void ocrNew(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.OCR_NEW), varArgs);
    }

    public static void liveCheck(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.LIVE_CHECK), varArgs);
    }

    public static void cossSdk(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.COSS_SDK), varArgs);
    }

    public static void signetSdk(Object... varArgs) throws Exception{
        invokeMethod(apiNames.get(Constants.ApiNames.SIGNET_SDK), varArgs);
    }

    // methodName 形如 "包名.类名.方法名"，取出类名后实例化再反射调用
    private static void invokeMethod(String methodName, Object... varArgs) throws Exception{
        try{
            // Example: "a.b.Impl.run" splits into four parts; the loop appends "a." and "b.", then
            // "Impl" is added, giving the class name "a.b.Impl". If the id was never loaded the
            // name is null, the split throws, and the exception is logged and rethrown below.
            String[] classStrs = methodName.split("\\.");
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < classStrs.length - 2; i++){
                sb.append(classStrs[i]);
                sb.append(".");
            }
            sb.append(classStrs[classStrs.length - 2]);
            Class cls = Class.forName(sb.toString());
            // A new instance is made on every call through the no-argument constructor, so the
            // target class needs one and no instance state carries over between calls.
            Object o = cls.newInstance();
            Method method = methodMap.get(methodName);
            method.invoke(o, varArgs);
        }catch (Exception e){
            Logger.printException(e);
            throw e;
        }
    }
}
