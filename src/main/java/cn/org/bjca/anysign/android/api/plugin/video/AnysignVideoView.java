/*
 * Records a front-camera MP4 clip into a SurfaceView, stops it after a capped number of seconds,
 * and can play it back or return it base64-encoded. The caller places the SurfaceView from getView
 * in a layout. surfaceCreated stores the holder and calls initCamera, which starts the preview and
 * then calls startVideo. startVideo configures MediaRecorder and posts RecordingTimer, which
 * counts seconds through the shared handler and calls stopVideo at the limit. The camera,
 * recorder, player and the recording, previewing and playing flags are shared among these methods
 * and the listener classes. Timer ticks run on the thread that built the view, since Handler()
 * binds to that thread's looper.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class AnysignVideoView extends View implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = "AnysignVideoView";
    private Camera.Parameters cameraParams;
    /**
     * Package-visible so RerecordClickListener can release it; set to null after each release
     * here.
     */
    Camera camera;
    private MediaPlayer mediaPlayer;
    private MediaRecorder recorder;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Receives the rerecord or save choice; it must be set before the end-of-take dialog is
     * answered, because the click listeners call it without a null check.
     */
    BJCAVideoDialogLinstener listener;
    AlertDialog.Builder dialogBuilder;
    /**
     * Last permission dialog, kept so a repeat call can dismiss it first.
     */
    AlertDialog dialog;

    // 视频录制时长，秒
    int maxDurationSeconds = 30;

    // 指示相机是否正在预览
    boolean previewing = false;

    // 指示视频是否正在录制
    private boolean recording = false;

    // 录制视频的绝对文件路径
    private String filePath = "";

    // 指示是否正在播放录制的视频
    private boolean playing = false;

    // 已经过去的秒数
    long elapsedSeconds = 0;

    // 用于驱动定时器的 Handler
    Handler handler = new Handler();

    // 录制视频时长计数器
    Runnable timerTask = new RecordingTimer(this);

    // 上下文
    Context context;

    // 录制结束时对话框显示的信息
    String message;

    /**
     * Caps videoTime at 30 seconds to match the recorder's fixed 30-second limit: 45 becomes 30
     * and 12 stays 12. A zero or negative value is kept as it is, so the timer stops on its first
     * tick. The camera is not opened here; that waits until the surface is created.
     */
    public AnysignVideoView(Context context, String message, int videoTime) {
        super(context);
        this.context = context;
        this.message = message;
        if (videoTime <= 30) {
            this.maxDurationSeconds = videoTime;
        } else {
            this.maxDurationSeconds = 30;
        }

        this.setupSurface();
    }

    // 当缺少相机、麦克风或存储权限时，弹出提示框
    void showPermissionDialog() {

        // Only a dialog that is still showing is dismissed and dropped; in either case a new
        // dialog replaces it below.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setTitle("请打开相机、麦克风和存储权限!");
        // Cancel finishes the hosting activity, so the context must be an Activity.
        dialogBuilder.setNegativeButton("取消",new FinishClickListener(this));
        dialogBuilder.setPositiveButton("设置",new SettingsClickListener(this));
        this.dialog = dialogBuilder.show();
        // Not cancelable, so the user has to pick one of the two buttons.
        this.dialog.setCancelable(false);
    }

    // 初始化 Surface
    private void setupSurface() {
        // The SurfaceView, not this View, is the display surface, and callbacks on its holder
        // drive the camera lifecycle.
        this.surfaceView = new SurfaceView(this.context);
        SurfaceHolder holder = this.surfaceView.getHolder();

        // 设置监听器
        holder.addCallback(this);

        // 设置为 PUSH_BUFFERS 类型
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private Boolean hasStoragePermission() {
        // Only external-storage write is checked here; camera and microphone are checked in
        // RerecordClickListener.
        int audioperm = ActivityCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (audioperm != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // 获取当前系统时间
    public static String getDate(){
        // Fields are joined with no separators or zero padding, month is shifted from zero-based,
        // and HOUR gives the 12-hour value, so the length varies; month 3 and day 5 contribute
        // just "35".
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        int month = ca.get(Calendar.MONTH);// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        int minute = ca.get(Calendar.MINUTE);// 分
        int hour = ca.get(Calendar.HOUR);// 小时
        int second = ca.get(Calendar.SECOND);// 秒
        return "" + year + (month + 1) + day + hour + minute + second;
    }

    /**
     * 读取录制的视频文件并以 base64 编码返回
     *
     * @return base64 编码的视频数据；文件不存在时为 null，读取失败时为空字符串
     */
    public String ReadFile(){
        String res = "";
        try{
            File file = new File(this.filePath);
            if (!file.exists()) {
                return null;
            }

            FileInputStream fin = new FileInputStream(file);

            // Reads in 1 KB chunks into memory, so the whole clip is held as bytes and again as a
            // base64 string about 4/3 its size.
            byte[] buffer = new byte[1024];

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = fin.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            fin.close();
            // Base64.DEFAULT inserts line breaks into the output.
            res = Base64.encodeToString(data, Base64.DEFAULT);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e2){
            e2.printStackTrace();
        }
        return res;
    }

    public View getView() {
        // Returns null after surfaceDestroyed clears surfaceView.
        return this.surfaceView == null ? null : this.surfaceView;
    }

    public void initCamera() {
        // 初始化相机
        if (this.camera == null && !this.previewing && Camera.getNumberOfCameras() > 0) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (this.camera != null && !this.previewing) {
            this.cameraParams = this.camera.getParameters();
            List<String> supportedFocusModes = this.cameraParams.getSupportedFocusModes();

            // Auto focus is set only when the device lists it; otherwise the default mode is kept.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                this.cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            try {
                this.camera.setParameters(this.cameraParams);
                // surfaceHolder must already be set, which surfaceCreated does before calling
                // this.
                this.camera.setPreviewDisplay(this.surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed setPreviewDisplay is only logged; the preview is still started and
            // previewing set.
            this.camera.startPreview();
            this.previewing = true;
        }
        // Recording starts right after the preview, and also when previewing was already true.
        this.startVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback once the player is ready, logging an IllegalStateException instead of
        // throwing it.
        if (mp != null) {
            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The texture callbacks do nothing, because display goes through the SurfaceView holder.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 播放录制好的Video文件
     */
    public void playVideo() {
        // Marks playback so the next startVideo stops and releases this player before recording
        // again.
        playing = true;
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        Uri uri = Uri.parse(this.filePath);
        // MediaPlayer.create returns a player already prepared for the file and replaces the
        // instance reset above.
        mediaPlayer = MediaPlayer.create(this.context, uri);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(this.surfaceHolder);
        try {
            // 同步的方式装载流媒体文件
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
    }

    /**
     * 设置回调函数
     */
    public void setOnDialogListener(BJCAVideoDialogLinstener listener) {
        this.listener = listener;
    }


    public void startVideo() {
        // Playback left by playVideo is torn down first, so the surface is free for the camera
        // preview.
        if (playing && null != mediaPlayer) {
            playing = false;
            mediaPlayer.stop();

            // 释放MediaPlayer
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 进行新的录制
        if (!recording) {
            // 如果当前有 MediaRecorder，处理当前录制
            if (recorder != null) {
                // A leftover recorder is stopped and released, with its listeners and preview
                // cleared first. stop() errors, such as a recorder that received no data, are only
                // logged.
                try {
                    recorder.setOnErrorListener(null);
                    recorder.setOnInfoListener(null);
                    recorder.setPreviewDisplay(null);

                    // 停止
                    recorder.stop();
                    recorder.reset();

                    // 释放 MediaRecorder
                    recorder.release();
                    recorder = null;
                } catch (Exception e) {
                    Log.i("Exception", Log.getStackTraceString(e));
                }
            }
            // Resets the count so each take gets the full maxDurationSeconds.
            this.elapsedSeconds = 0;

            // 初始化相机
            if (this.camera == null && Camera.getNumberOfCameras() > 0) {
                try {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a camera nothing is recorded and recording stays false.
            if (this.camera == null) {
                return;
            }

            // 启动计时器，开始计数
            this.handler.postDelayed(this.timerTask, 1000);
            // The first timer tick was already posted one second ahead. camera.unlock must come
            // before setCamera so MediaRecorder can take the camera, and the error path below
            // locks it again before releasing it.
            this.recorder = new MediaRecorder();
            this.camera.unlock();
            try {
                this.recorder.setCamera(this.camera);

                // MediaRecorder requires the sources before the output format and the encoders
                // after it; reordering these calls throws IllegalStateException.
                this.recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                this.recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

                this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                // 视频尺寸
                this.recorder.setVideoSize(640, 480);
                this.recorder.setVideoFrameRate(30);
                this.recorder.setVideoEncodingBitRate(3 * 1024 * 1024);
                // Tags the file with a 270-degree rotation for players to apply.
                this.recorder.setOrientationHint(270);

                // 30秒
                this.recorder.setMaxDuration(30 * 1000);

            } catch (Exception e) {
                // Any setup failure releases both recorder and camera, so the next attempt reopens
                // the camera.
                e.printStackTrace();
                this.recorder.release();
                this.recorder = null;
                this.camera.lock();
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
                return;
            }

            // The recorder keeps drawing the preview into the same surface while it records.
            this.recorder.setPreviewDisplay(this.surfaceHolder.getSurface());
            this.recording = true;
            // recording is already true at this point, so stopVideo still runs its cleanup even if
            // the check below returns early.
            boolean hasPermission = hasStoragePermission();
            if (!hasPermission) {
                Log.e(TAG, "请开通读写权限");
                return;
            }
            // 创建视频文件的绝对路径
            File path = new File(this.context.getFilesDir() + "/anysign");
            if (!path.exists()) {
                path.mkdir();
            }
            File file = new File(path, "anysignVideo.mp4");
            // Each take overwrites the same anysignVideo.mp4, so only the latest recording is
            // kept.
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
            this.filePath = file.getPath();

            // 设置输出文件
            try {
                // setOutputFile must come before prepare and start; on IOException the recorder
                // stays configured but not started.
                this.recorder.setOutputFile(this.filePath);
                this.recorder.prepare();
                this.recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Does nothing unless a recording was started. It releases the recorder before the camera,
     * because the recorder holds the unlocked camera.
     */
    public void stopVideo() {
        // 停止当前录制
        if (this.recording) {
            //取消周期中的调用，显式停止
            this.handler.removeCallbacks(this.timerTask);
            // 如果当前有 MediaRecorder，在此处理它
            if (recorder != null) {
                try {
                    recorder.setOnErrorListener(null);
                    recorder.setOnInfoListener(null);
                    recorder.setPreviewDisplay(null);

                    // 停止
                    recorder.stop();

                    recorder.reset();

                    // 释放 MediaRecorder
                    recorder.release();

                    recorder = null;
                } catch (Exception e) {
                    Log.i("Exception", Log.getStackTraceString(e));
                }
            }

            // 如果当前相机存在，释放它
            if (this.camera != null) {
                // 停止预览，释放相机
                this.camera.stopPreview();
                // Once the camera is released here, initCamera has to reopen it for the next take.
                this.camera.release();
                this.camera = null;
            }
            this.recording = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only stores the holder; a size change does not restart the preview.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Creating the surface starts preview and recording at once.
        this.initCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The timer is removed even when not recording, so no tick fires after the surface is
        // gone.
        this.handler.removeCallbacks(this.timerTask);
        this.stopVideo();
        // 处理销毁事件
        this.surfaceView = null;
        this.surfaceHolder = null;
    }
}
