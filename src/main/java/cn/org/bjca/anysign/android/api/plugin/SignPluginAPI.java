/*
 * Public entry point that forwards each ISignPluginAPI call to one AnySignPlugin created from the
 * constructor's Context. The calls cover photo capture, starting and stopping audio recording, the
 * record status listener, context changes and release. Results are int codes declared below: 0 for
 * success, 310502xx for photo errors and 310503xx for audio errors.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;

public class SignPluginAPI implements ISignPluginAPI {
    private AnySignPlugin core;

    public SignPluginAPI(Context context) {
        core = new AnySignPlugin(context);
    }

    @Override
    public void finalizeAPI() {
        core.recycle();

    }

    @Override
    public String getAPIVersion() {
        // Fixed version string returned as is.
        return "AnySignPluginV2.6.6";
    }

    @Override
    public void setContext(Context context) {
        core.setContext(context);
    }

    @Override
    public void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener) {
        core.setRecordStatusListener(onRecordStatusListener);
    }

    @Override
    public int startAudioRecording(AudioObj ad) {
        return core.recordAudio(ad);
    }

    @Override
    public int stopAudioRecording() {
        return core.stopAudio();
    }

    @Override
    public int takePicture(PhotoObj p) {
        return core.takePhoto(p);
    }

    /**
     * Each error code is a module prefix plus a case number, e.g. 31050200 + 6 = 31050206 for a
     * failed camera start, the value CameraInitCallback sets as the activity result.
     */
    public static final int SUCCESS = 0;
    
    /**
     * General code outside the photo and audio groups, for calls made before the API is
     * initialized.
     */
    public static final int ERROR_API_NOT_INITED = 31050101;

    // 错误码定义
    // step1 拍照模块前缀：31050200
    /**
     * 拍照配置参数不能为空
     */
    public static final int ERROR_TAKEPIC_CONFIG_NULL = 31050201;
    /**
     * 不允许重复调用拍照接口
     */
    public static final int ERROR_TAKEPIC_IS_REPEAT_CALL = 31050202;
    /**
     * 传入了错误的context,请检查入参
     */
    public static final int ERROR_TAKEPIC_WRONG_CONTEXT = 31050203;
    /**
     * 照相权限没有配置
     */
    public static final int ERROR_TAKEPIC_WRONG_PERMISSION_CONFIG = 31050204;

    /**
     * 拍照Activity在清单中配置错误
     */
    public static final int ERROR_TAKEPIC_WRONG_MANIFESTACTIVITY_CONFIG = 31050205;
    /**
     * 相机初始化失败
     */
    public static final int ERROR_TAKEPIC_CAMERA_INIT_FAILED = 31050206;
    /**
     * 拍照过程中捕获到异常
     */
    public static final int ERROR_TAKEPIC_NATIVE_EXCEPTION = 31050207;
    /**
     * 拍照权限被拒绝
     */
    public static final int ERROR_TAKEPIC_PERMISSION_DENIED = 31050208;

    // step2 录音模块前缀：31050300
    /**
     * 录音配置参数不能为空
     */
    public static final int ERROR_AUDIO_CONFIG_NULL = 31050301;
    /**
     * 录音接口不能重复调用
     */
    public static final int ERROR_AUDIO_IS_REPEAT_CALL = 31050302;
    /**
     * MediaRecorder 初始化失败
     */
    public static final int ERROR_AUDIO_MEDIARECORDER_NULL = 31050303;
    /**
     * 录音权限没有配置
     */
    public static final int ERROR_AUDIO_WRONG_PERMISSION_CONFIG = 31050304;
    /**
     * 录音设备被占用
     */
    public static final int ERROR_AUDIO_OCCUPIED = 31050305;
    /**
     * 录音结束！
     */
    public static final int ERROR_AUDIO_RECORDING_IS_OVER = 31050306;
    /**
     * 录音权限被拒绝
     */
    public static final int ERROR_AUDIO_PERMISSION_DENIED = 31050307;

}
