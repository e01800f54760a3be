/*
 * Checks the device setup when the plugin is created and then runs one audio recording or one
 * photo capture at a time, reporting each refusal as a numeric code. The constructor clears the
 * ConfigManager cache and logs any unsupported permissions and undeclared activities. It stores
 * both lists in PermissionList and ActivityList, which recordAudio and takePhoto later consult.
 * The photoBusy and audioBusy flags act as a shared lock. They are set here when a capture starts
 * and cleared by AudioListener or PhotoCallback when it ends. recycle resets everything, after
 * which every capture call returns the not-initialized code.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.audio.AudioRecorder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.PhotoCapture;

import java.util.ArrayList;

public final class AnySignPlugin {

    /**
     * Both flags are package-visible so that AudioListener and PhotoCallback can clear them.
     * recordAudio and takePhoto each refuse to start while either flag is set, so a photo and a
     * recording never overlap.
     */
    boolean photoBusy = false; // 拍照繁忙标记
    boolean audioBusy = false; // 录音繁忙标记
    private AudioObj audioObj;
    Context context;
    private String tag;
    private AudioRecorder recorder;
    private boolean initialized;
    /**
     * Read by AudioListener and PhotoCallback on every recorder or camera event. When it is null,
     * those events are simply not forwarded.
     */
    OnRecordStatusListener recordListener;
    private ConfigManager config;

    public AnySignPlugin(Context context) {
        super();
        // 引入手机配置对象，用以读取手机当前配置
        this.context = context;
        // 注意：必须在启动的时候，清空权限状态的缓存，因为权限状态可能在运行时被改变，必须在当次运行中实时获取权限状态
        // 同时Activity状态也清空，因为Activity的检测需要利用PackageManager，也需要实时获取
        ConfigManager t = ConfigManager.getInstance(context);
        this.config = t;
        t.clearBuffer();
        // 需要权限做检测，如果缺陷权限，不影响签章业务，但是影响相关功能，在此将缺陷权限在LogCat中打印
        // 读取当前Sence不支持的权限列表，决定是否获取权限
        ArrayList<String> unSuccorPerms = t.getUnsupportedPermissions();
        // Each missing item becomes one row of a boxed log table. "%-55s" left-justifies the text
        // to 55 characters and "|" closes the row. For example, "| android.permission.CAMERA" is
        // padded with spaces to 55 characters and then ends in "|".
        String msg = "";
        if (unSuccorPerms != null && unSuccorPerms.size() != 0) {
            // 如果发现手机缺少对应的权限，则记录日志标记
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            for (String unSuccorPerm : unSuccorPerms) {
                msg += String.format("%-55s|\n", "| " + unSuccorPerm);
            }
            AnySignLogger.w(msg);
            AnySignLogger.w("--------------------------------------------------------");
            // Only the item rows are saved, not the box borders printed above and below them.
            AnySignLogger.saveLogIfDebug(msg, true);
        }
        // The list is stored even when it is null or empty, so the state from an earlier
        // construction is always overwritten.
        PermissionList.setUnsupportedList(unSuccorPerms);

        // 检测当前界面列表，看Manifest相应的<activity>是否声明
        ArrayList<String> unSuccorAacts = t.getUndeclaredActivities();
        // Reset so that the activity table does not repeat the permission rows built above.
        msg = "";
        if (unSuccorAacts != null && unSuccorAacts.size() != 0) {
            // 如果发现手机缺少对应的Activity，则记录日志标记
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires activities in manifest:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            for (String unSuccorAact : unSuccorAacts) {
                msg += String.format("%-55s|\n", "| " + unSuccorAact);
            }
            AnySignLogger.w(msg);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(msg, true);
        }
        // takePhoto later asks ActivityList whether CameraActivity is declared.
        ActivityList.setUnsupportedList(unSuccorAacts);
        // Set only after both checks have finished. recycle clears it, which makes stopAudio,
        // recordAudio and takePhoto return 31050101.
        this.initialized = true;
    }

    /**
     * 获取本插件版本
     */
    public static String getVersion() {
        return "AnySignPluginV2.6.6";
    }

    /**
     * 停止录音
     */
    public final int stopAudio() {
        // 先检测插件实例化是否成功
        if (!this.initialized) {
            return 31050101;
        }
        if (!this.audioBusy) {
            // 当前没有正在进行的录音
            return 31050306;
        }
        // The checks run in a fixed order: initialization first, then whether a recording is
        // active, then whether a recorder exists. The first failing check decides the code.
        if (this.recorder == null) {
            // Recorder为NULL（可能是进程被干掉）
            return 31050303;
        }
        // audioBusy is not cleared here. It is released through AudioListener's onStopRecording,
        // onDataSaved or onPermissionDenied callbacks.
        boolean suc = this.recorder.stopRecording(this.audioObj);
        return suc ? 0 : 31050305;
    }

    /**
     * 启动录音
     */
    public final int recordAudio(AudioObj aObj) {
        if (!this.initialized) {
            // 检测录音接口是否调用正常
            return 31050101;
        }
        if (aObj == null) {
            // 录音参数为空，直接返回录音失败
            return 31050301;
        }
        // Either flag blocks a recording, so an open camera capture also returns 31050302.
        if (this.photoBusy || this.audioBusy) {
            // 录音繁忙，直接返回录音繁忙状态
            return 31050302;
        }
        // PermissionList reflects what the constructor found at creation time.
        if (!PermissionList.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // 录音不支持，无法录音
            return 31050304;
        }

        // The runtime grant is checked live, so a permission that passes the stored-list check
        // above but is not currently granted yields 31050307.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 录音权限未授予，无法录音
            return 31050307;
        }

        this.audioObj = aObj;
        // 录音
        if (this.recorder == null) {
            // The recorder is fetched once and reused. A fresh AudioListener is attached on each
            // call so that callbacks reach this plugin.
            this.recorder = AudioRecorder.getInstance();
        }
        this.recorder.setStatusListener(new AudioListener(this));
        // audioBusy takes the result of start, so a failed start leaves the plugin free and
        // returns 31050305.
        this.audioBusy = this.recorder.start(this.context, this.audioObj);
        return this.audioBusy ? 0 : 31050305;
    }

    /**
     * 拍照
     */
    public final int takePhoto(PhotoObj pObj) {
        if (!this.initialized) {
            // 检测拍照接口是否调用正常
            return 31050101;
        }
        if (pObj == null) {
            // 拍照参数为空，直接返回拍照失败
            return 31050201;
        }
        if (this.photoBusy || this.audioBusy) {
            // 发现拍照繁忙，则直接返回拍照繁忙状态
            return 31050202;
        }

        // 检查插件启动所需要的环境
        if (!(this.context instanceof Activity)) {
            // 需要Activity启动拍照功能
            return 31050203;
        }
        if (!PermissionList.hasPermission(Manifest.permission.CAMERA)) {
            // 拍照不支持，无法拍照。
            return 31050204;
        }
        if (!ActivityList.hasActivity(CameraActivity.class.getName())) {
            // 拍照不存在Activity
            return 31050205;
        }

        // 当且仅当，当前可以拍照的时候，则尝试拍照
        PhotoCallback callback = new PhotoCallback(this, pObj);

        // 注册拍照回调
        CameraCallbackHolder ch = CameraCallbackHolder.getInstance();
        ch.setCallback(callback);

        // 拉起拍照Activity
        PhotoCapture.getInstance(this.context);
        // The PhotoCapture instance is obtained with the current context first, then the photo
        // parameters are stored, and only then is the camera activity launched.
        PhotoCapture.setCapturedPhoto(pObj);
        PhotoCapture.getInstance(this.context).launchCameraActivity((Activity) this.context);

        // 设置拍照繁忙标示，直到拍照结束方可解放
        this.photoBusy = true;
        return 0;
    }

    /**
     * 设置Context
     */
    public final void setContext(Context context) {
        if (context != null) {
            this.context = context;
            // The ConfigManager is switched as well, so later permission and activity queries use
            // the new context. A null context is ignored.
            this.config.setContext(context);
        }
    }

    /**
     * 设置录音状态监听
     */
    public final void setRecordStatusListener(OnRecordStatusListener listener) {
        this.recordListener = listener;
    }

    /**
     * 回收此插件
     */
    public final void recycle() {
        // After this call the context is null and every capture method returns 31050101. The
        // recorder and listener references are dropped as well.
        this.initialized = false;
        this.photoBusy = false;
        this.audioBusy = false;
        this.recordListener = null;
        this.recorder = null;
        this.audioObj = null;
        this.context = null;
        // 权限和检测
        if (this.config != null) {
            this.config.recycle();
        }
    }
}
