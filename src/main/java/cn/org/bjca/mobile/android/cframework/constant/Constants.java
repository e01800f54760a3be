/*
 * Shared constants: ApiNames are the ids the dispatcher looks up and must match the id attributes
 * in methods.xml, while Messages and ErrorCodes fill the initialization result.
 */
package cn.org.bjca.mobile.android.cframework.constant;

/**
 * 静态接口，所有的静态常量
 */
public interface Constants {
    interface ApiNames {
        String QR_SCAN = "apiQrScan";
        String LIVE_CHECK = "apiLiveCheck";
        String SEAL = "apiSeal";
        String PICTURE_SEAL = "apiPictureSeal";
        String OCR = "apiOcr";
        String OCR_NEW = "apiOcrNew";
        String SIGNET_SDK = "apiSignetSDK";
        String COSS_SDK = "apiCossSDK";
    }

    interface Messages {
        String INIT_SUCCESS_MESSAGE = "初始化成功";
        String INIT_FAILURE_MESSAGE = "初始化失败";
    }

    interface ErrorCodes {
        int SUCCESS_CODE = 0;
        int FAILURE_CODE = 304087040;
    }

}
