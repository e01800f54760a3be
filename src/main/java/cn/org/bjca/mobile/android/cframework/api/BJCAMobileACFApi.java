/*
 * Public static entry points that pass every call unchanged to ApiDispatcher, so the methods.xml
 * configuration read at apiInit decides which class and method run. Any exception from the lookup
 * or from the invoked method reaches the caller.
 */
package cn.org.bjca.mobile.android.cframework.api;

import android.content.Context;

import cn.org.bjca.mobile.android.cframework.bean.results.InitResult;

public class BJCAMobileACFApi {

    /**
     * 初始化接口，别的接口调用前一定要初始化
     */
    public static InitResult apiInit(Context context) {
        // Entries that failed to load are reported in the result's error list rather than thrown,
        // so check both the code and that list.
        return ApiDispatcher.init(context);
    }

    /**
     * 二维码接口，参数原样传给配置的实现方法
     */
    public static void apiQrScan(Object... varArgs) throws Exception{
        ApiDispatcher.qrScan(varArgs);
    }

    /**
     * 活体检测接口，参数原样传给配置的实现方法
     */
    public static void apiLiveCheck(Object... varArgs) throws Exception{
        ApiDispatcher.liveCheck(varArgs);
    }

    /**
     * 文本签章接口，参数原样传给配置的实现方法
     */
    public static void apiSeal(Object... varArgs) throws Exception{
        ApiDispatcher.seal(varArgs);
    }

    /**
     * 图片签章接口，参数原样传给配置的实现方法
     */
    public static void apiPictureSeal(Object... varArgs) throws Exception{
        ApiDispatcher.pictureSeal(varArgs);
    }

    /**
     * OCR识别接口，参数原样传给配置的实现方法
     */
    public static void apiOcr(Object... varArgs) throws Exception{
        ApiDispatcher.ocr(varArgs);
    }

    /**
     * OCR识别接口（新接口），参数原样传给配置的实现方法
     */
    public static void apiOcrNew(Object... varArgs) throws Exception{
        ApiDispatcher.ocrNew(varArgs);
    }

    /**
     * CossSDK接口调用入口，参数原样传给配置的实现方法
     */
    public static void apiCossSDK(Object... varArgs) throws Exception{
        ApiDispatcher.cossSdk(varArgs);
    }

    /**
     * SignetSDK接口调用入口，参数原样传给配置的实现方法
     */
    public static void apiSignetSDK(Object... varArgs) throws Exception{
        ApiDispatcher.signetSdk(varArgs);
    }


    /**
     * 所有服务使用完毕后清除内存，在服务完成后调用
     */
    public static void release() {
        // Empties the dispatcher's maps, so feature calls after this fail until apiInit runs
        // again.
        ApiDispatcher.clear();
    }

}
