/*
 * Runs a camera QR scan screen on OpenCV: once the library is ready, the camera view starts and a
 * WeChatQRCode detector is loaded on a background thread. Each grey preview frame is rotated and
 * passed to the detector, and the gallery button offers a picked image to the same detector
 * instead. Every outcome (a decoded string, a cancel or a failed image) goes through sendResult,
 * which fills the shared result bean and posts to resultHandler. That handler hands the bean to
 * the static callback and finishes the activity. The callback has to be set before the screen
 * opens, since the gallery button refuses to work without it.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.org.bjca.signet.component.qr.R;
import cn.org.bjca.signet.component.qr.util.ImageSelector;
import cn.org.bjca.signet.component.qr.util.StringUtils;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;
import cn.org.bjca.signet.component.qr.consts.QrConst;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraActivity;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.wechat_qrcode.WeChatQRCode;

public class QRScanActivity extends CameraActivity implements QrConst, ActivityCompat.OnRequestPermissionsResultCallback,
        CameraBridgeViewBase.CvCameraViewListener2 {
    /**
     * Static, so it is read both here and by RequestPermissionActivity; it is set to null after
     * the first delivered result, so any later posts only finish the activity.
     */
    public static QrBaseCallBack callback;
    private static final String LOG_TAG = "opencv";
    private TextView cancelButton, galleryButton, tipsView;
    private LinearLayout titleLayout;
    /**
     * Stays null until the background thread in loadDetector finishes; the frame path and the
     * gallery path both check for null before decoding.
     */
    private WeChatQRCode detector = null;
    /**
     * One bean reused by every sendResult call; the handler reads this field rather than the
     * message's obj.
     */
    private QrResultBean result = new QrResultBean();
    private JavaCameraView cameraView;
    /**
     * Handler() takes the looper of the thread that constructs it, the main thread here, so
     * results posted from any thread are delivered and finish() runs on that thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (callback != null) {
                    if (result != null) {
                        callback.onQrResult(result);
                        callback = null;
                    }
                }
                // Checked because a code that stays in view can post several results from
                // consecutive frames before the activity ends.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };
    /**
     * On success it enables the camera view and starts the detector load; any other status is left
     * to the base class handling.
     */
    private BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case BaseLoaderCallback.SUCCESS: {
                    cameraView.enableView();
                    loadDetector();
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    private void startScanAnimation() {
        ImageView scanLine = findViewById(R.id.scan_line);
        // The line moves from the top of the parent down to 90% of its height, then jumps back to
        // the top: one sweep every 2500 ms, repeated without end.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(2500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(animation);
    }

    private void initViews() {
        setContentView(R.layout.bjca_qr_layout);
        cancelButton = findViewById(R.id.bjca_qr_cancel);
        galleryButton = findViewById(R.id.bjca_qr_gallery);
        titleLayout = findViewById(R.id.ll_qr_title);
        tipsView = findViewById(R.id.scan_tips);
        // The tips extra is forwarded by RequestPermissionActivity; an empty value keeps the
        // layout's own text.
        String tips = getIntent().getStringExtra("tips");
        if (!StringUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses the same code as the back key and an empty gallery pick.
                sendResult("0x11000001", "用户取消操作", "");
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback there is nobody to receive a gallery result, so a toast asks
                // the user to exit and retry.
                if (callback == null) {
                    Toast.makeText(QRScanActivity.this, "程序异常，请退出重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageSelector.selectImage(QRScanActivity.this);
            }
        });

        cameraView = findViewById(R.id.javacameraview_surface_view);
        cameraView.setVisibility(View.VISIBLE);
        // The view calls onCameraFrame for each preview frame, but it is only enabled later, from
        // loaderCallback.
        cameraView.setCvCameraViewListener(this);
        startScanAnimation();
        initAudioSettings();
    }

    private void initOpenCV() {
        super.onResume();
        // 初始化OpenCV
        if (!OpenCVLoader.initDebug()) {
            Log.d(LOG_TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("4.8.0", this, loaderCallback);
        } else {
            Log.d(LOG_TAG, "OpenCV library found inside package. Using it!");
            loaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
    }

    @Override
    protected List<? extends CameraBridgeViewBase> getCameraViewList() {
        // Gives the base CameraActivity the single camera view it manages.
        return Collections.singletonList(cameraView);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 512) {
            // 512 is the request code the gallery pick is matched on.
            Mat mat = ImageSelector.readSelectedImage(QRScanActivity.this, data);
            if (mat != null) {
                // detector is null until the background load completes, so a pick made before
                // that is reported as a failed recognition.
                List<String> words = detector != null ? detector.detectAndDecode(mat) : null;
                // When an image holds several codes, only the first decoded string is returned.
                if (words != null && words.size() > 0) {
                    sendResult("0x00000000", "成功", words.get(0));
                } else {
                    sendResult("0x12200003", "图片识别失败", "");
                }
            } else {
                // A pick that yields no image is reported with the cancel code.
                sendResult("0x11000001", "用户取消操作", "");
            }
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.disableView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // disableView stops the camera; onResume enables it again through initOpenCV.
        if (cameraView != null) {
            cameraView.disableView();
        }
    }


    @Override
    protected void onResume() {
        // Each resume re-runs OpenCV initialisation, which enables the view again and starts a new
        // detector load.
        super.onResume();
        initOpenCV();
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        Log.e(LOG_TAG, "onCameraViewStarted: ");
    }

    @Override
    public void onCameraViewStopped() {
    }

    /**
     * Both channels play at 10% volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * True only when the ringer is in normal mode, so silent and vibrate modes get no sound.
     */
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;

    private void initAudioSettings() {
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initMediaPlayer();
        vibrate = true;
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    private void initMediaPlayer() {
        // Skipped when sound is off or a player already exists, so repeated setup keeps a single
        // player.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            try {
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Reacts to the outcome of loadDetector: what 0, sent when the detector loaded, shows the
     * title bar; the failure message, what 1, matches no case and changes nothing.
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private void loadDetector() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because createDetector copies four model files and builds
                // the detector; the field is written here and read by the frame and gallery paths.
                detector = QrModelLoader.createDetector(QRScanActivity.this);
                // 处理加载结果
                if (detector != null) {
                    titleHandler.sendEmptyMessage(0);
                } else {
                    titleHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true; back reports a cancel, which then finishes
        // through resultHandler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult("0x11000001", "用户取消操作", "");
        }
        return true;
    }

    List<Mat> matList = new ArrayList<>();
    /**
     * Reused across frames; the centre, rotation matrix and size are set up from the first frame.
     */
    Point center = new Point();
    Mat outputMat = null;
    Mat rotatedMat = null;
    Mat rotationMatrix = null;
    Size size = null;

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Releases the previous frame's buffers before new ones are taken.
        matList.clear();
        if (rotatedMat != null) {
            rotatedMat.release();
        }
        if (outputMat != null) {
            outputMat.release();
        }
        Mat originalMat = inputFrame.gray();
        // Integer division: a 640x480 frame gives a centre of (320, 240).
        center.x = originalMat.cols() / 2;
        center.y = originalMat.rows() / 2;
        // rotatedMat is released but not reset to null, so this block runs on the first frame
        // only; later frames need the same dimensions for the matrix and size to fit.
        if (rotatedMat == null) {
            // 270 degrees counter-clockwise about the centre is a quarter turn clockwise; the
            // output keeps the input size, so for a 640x480 frame, whatever falls outside the
            // 640x480 canvas after turning is lost.
            rotationMatrix = Imgproc.getRotationMatrix2D(center, 270, 1.0);
            rotatedMat = new Mat(originalMat.cols(), originalMat.rows(), originalMat.type());
            size = new Size(originalMat.cols(), originalMat.rows());
        }
        Imgproc.warpAffine(originalMat, rotatedMat, rotationMatrix, size);
        List<String> words = null;
        if (detector != null) {
            words = detector.detectAndDecode(rotatedMat);
        }
        if (words != null && words.size() > 0) {
            // resultFound limits the beep and vibration to one per activity, while sendResult is
            // still called for every frame that decodes.
            if (!resultFound) {
                playBeepAndVibrate();
                resultFound = true;
            }
            sendResult("0x00000000", "成功", words.get(0));
        }
        // The colour camera frame is returned so the view draws the preview.
        outputMat = inputFrame.rgba();
        return outputMat;
    }

    private boolean resultFound = false;

    /**
     * Fills the shared bean and posts what 1, so resultHandler delivers it and finishes the
     * activity.
     */
    private void sendResult(String errCode, String errMsg, String qrCode) {
        result.setErrCode(errCode);
        result.setErrMsg(errMsg);
        result.setQrCode(qrCode);
        Message message = new Message();
        message.obj = result;
        message.what = 1;
        resultHandler.sendMessage(message);
    }
}
