/*
 * Runs an activity that either shoots a photo with the camera or lets the user pick an image from
 * a gallery chooser, reporting the outcome through setResult and the callback kept by
 * CameraCallbackHolder. onCreate reads the output path and operation type from the intent and the
 * settings object from PhotoCapture. It then builds the landscape camera screen or opens the
 * chooser, whose answer onActivityResult copies to the output path. Accelerometer events feed an
 * OrientationDetector, and currentOrientation, cameraId and cameraPreview are shared by the camera
 * screen, the review screen and the saved-state code. showPhotoPreview lets the user accept or
 * reshoot a taken photo.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.PUI.ZoomImageView;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OrientationDetector;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.PhotoCapture;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.android.api.plugin.putils.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends Activity implements SensorEventListener {

    /**
     * Intent extra and saved-state key for the photo configuration number; onCreate reads it with
     * getInt and onSaveInstanceState writes it back into the saved state.
     */
    public static final String BUNDLE_PHOTO_CONFIG_KEY = "BUNDLE_PHOTO_CONFIG_KEY";
    /**
     * Intent extra holding the operation type. onCreate accepts only BUNDLE_OPER_TYPE_PHOTO or
     * BUNDLE_OPER_TYPE_GALLERY and cancels on any other value, including a missing extra, which
     * getInt reads as 0.
     */
    public static final String BUNDLE_OPER_TYPE = "BUNDLE_OPER_TYPE";
    /**
     * Request code of the gallery chooser; onActivityResult checks it to pair the result.
     */
    public static final int    REQUEST_CODE_GALLERY      = 0x63;
    /**
     * Operation type that builds the camera screen with showCameraView.
     */
    public static final int    BUNDLE_OPER_TYPE_PHOTO    = 0x1;
    /**
     * Operation type that opens a system image chooser instead of the camera; the picked file is
     * handled in onActivityResult.
     */
    public static final int    BUNDLE_OPER_TYPE_GALLERY  = 0x2;

    /**
     * Saved-state keys. IS_PREVIEW_SAVED tells onCreate to rebuild the review screen from the
     * other saved values instead of starting from the intent.
     */
    private static final String IS_PREVIEW_SAVED = "IS_PREVIEW_SAVED";
    private static final String BUNDLE_PREVIEW_IMAGE = "BUNDLE_PREVIEW_IMAGE";
    private static final String BUNDLE_CAMERA_ID = "BUNDLE_CAMERA_ID";
    private static final String BUNDLE_ORIENTATION = "BUNDLE_ORIENTATION";
    private static final String BUNDLE_IMAGE_BUFFER_LOCATION = "BUNDLE_IMAGE_BUFFER_LOCATION";
    /**
     * Always this activity; used as the Context for every view built here and for ResourceLoader.
     */
    private Activity hostActivity = this;
    /**
     * View ids given with setId and found again with findViewById. Each screen is set as the whole
     * content view, so looking up an id from the screen not on display returns null, which
     * rotateViews guards against.
     */
    private static final int ID_PREVIEW_IMAGE = 1;
    private static final int ID_BUTTON_BAR = 2;
    private static final int ID_ACCEPT_BUTTON = 3;
    private static final int ID_RESHOOT_BUTTON = 4;
    private static final int ID_PREVIEW = 5;
    private static final int ID_SHOOT_BUTTON = 6;
    private static final int ID_TIPS_TEXT = 9;
    private static final int ID_CLOSE_BUTTON = 16;
    private static final int ID_SIDE_BAR = 17;
    private static final int ID_SWITCH_CAMERA = 18;
    /**
     * Bit in sensorFlags that is set once the first accelerometer event arrives.
     */
    private static final int SENSOR_FLAG_ACCELEROMETER = 1;
    /**
     * Camera preview of the current camera screen, set by showCameraView; showPhotoPreview stops
     * it and configurePictureSize reads its Camera.
     */
    Preview       cameraPreview;
    /**
     * 0 for the back camera and 1 for the front one, as set from useFrontCam in showCameraView.
     * configurePictureSize refreshes it from the preview, and showPhotoPreview passes it to
     * Camera.getCameraInfo to choose the rotation direction.
     */
    int           cameraId          = 0;
    /**
     * Set true by lockCurrentOrientation for orientations 1 to 3 and written under
     * IS_PREVIEW_SAVED, so onCreate takes the restore path; onCreate clears it again after
     * restoring.
     */
    boolean       previewSaved          = false;
    private  RelativeLayout       photoPreviewLayout;
    private FrameLayout          cameraLayout;
    /**
     * Destination file path from the "output" extra. The gallery branch copies the picked file
     * here, and it is carried through saved state under BUNDLE_IMAGE_BUFFER_LOCATION. Cleared in
     * onDestroy.
     */
    String          outputPath;
    /**
     * Configuration number from the intent; written into the saved state as a boxed Integer.
     */
    private int           photoConfigKey;
    /**
     * Settings object from PhotoCapture.getCapturedPhoto: tips text, camera choice, JPEG quality,
     * target sizes, face detection and whether back cancels. Set to null in onDestroy.
     */
    PhotoObj      photoObj;
    /**
     * Parcelled into the saved state only when it is non-null and not recycled.
     */
    Bitmap previewBitmap;
    boolean       takingPicture          = false;
    int           faceCount;
    boolean       faceRejected;
    /**
     * Set to 1 each time showCameraView builds the camera screen.
     */
    int           cameraState          = 1;
    boolean       cancelled          = false;
    /**
     * Device orientation in quarter turns, 0 to 3, as used by rotateViews (degrees = -90 × value)
     * and lockCurrentOrientation. The value 153 is a marker set by reopenCamera and
     * resetToLandscapeCamera so rotateViews skips animating until another value is stored;
     * rotateViews itself never changes this field.
     */
    int           currentOrientation          = 0;
    /**
     * Built in initOrientationSensor; onSensorChanged feeds it the raw accelerometer values.
     */
    private OrientationDetector orientationDetector;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    ResourceLoader resourceLoader;
    /**
     * True while the camera screen is shown, false once showPhotoPreview has replaced it.
     */
    boolean previewActive=true;
    /**
     * Bit set of sensors that have reported. Bits are only ever added, so after the first
     * accelerometer event every later event is forwarded.
     */
    private int sensorFlags =0;
    Camera.PictureCallback pictureCallback = new PhotoTakenCallback(this);

    /**
     * 获取旋转角度时，文本和按钮的偏移量
     * x 为left偏移量
     * y 为top偏移量
     * @Param fromValue 初始值
     * @Param toValue 目标值
     */
    final List<Float> getTipsOffset(int fromValue, int toValue) {
        // Returns four values in TranslateAnimation order: x from, x to, y from, y to. Both from
        // values stay 0, so the text always starts at its laid-out spot. The arguments are degrees
        // as rotateViews builds them (0, -90, -180, -270). A target of 0, or any pair not listed
        // below, leaves all four values at 0.
        List<Float> locationList =new ArrayList<Float>();
        float XfromDelta = 0.0f;
        float XtoDelta = 0.0f;
        float YfromDelta = 0.0f;
        float YtoDelta = 0.0f;

        TipsConfig tipsConfig = photoObj.tipsConfig;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both sizes are read from the display on each call, so they follow the current screen.
        int screenWidth = wm.getDefaultDisplay().getWidth(); //屏幕宽度
        int screenHeight = wm.getDefaultDisplay().getHeight(); //屏幕高度
        // Target -90: x shifts left by half of (height minus four top margins), adjusted by left
        // and right, and y shifts up by half the width minus two top margins. Example with a 1920
        // × 1080 screen, top 10, left and right 0: x to = -(1080 - 40) / 2 = -520, y to = -1920 /
        // 2 + 20 = -940.
        if ((fromValue == 0 && toValue == -90) || (fromValue == -180 && toValue == -90) || (fromValue == -270 && toValue == -90)) {
            XtoDelta = -(screenHeight - tipsConfig.top * 4)/2 + tipsConfig.left - tipsConfig.right;
            YtoDelta = -screenWidth/2 + tipsConfig.top * 2;
        } else if ((fromValue == -90 && toValue == -180) || (fromValue == -270 && toValue == -180) || (fromValue == 0 && toValue == -180)) {
            XtoDelta = XfromDelta;
            YtoDelta = -screenHeight + tipsConfig.top * 4;
        } else if ((fromValue == 0 && toValue == -270) || (fromValue == -180 && toValue == -270) || (fromValue == -90 && toValue == -270)) {
            XtoDelta = (screenHeight - tipsConfig.top * 4)/2 - tipsConfig.left + tipsConfig.right;
            YtoDelta = -screenWidth/2 + tipsConfig.top * 2;

        }
        locationList.add(XfromDelta);
        locationList.add(XtoDelta);
        locationList.add(YfromDelta);
        locationList.add(YtoDelta);
        return locationList;
    }

    /**
     * 恢复横屏拍照界面并重新初始化方向监听
     */
    private void resetToLandscapeCamera() {
        // Landscape is requested before rebuilding, the same orientation onCreate sets for a fresh
        // camera screen; reopenCamera runs the same steps.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The loader may still be null after onCreate restored straight into the review screen.
        if(resourceLoader==null){
            resourceLoader = ResourceLoader.getInstance(this);
        }

        showCameraView();
        // A new detector is made from the current display rotation, replacing the previous one.
        initOrientationSensor();
        // Marks the orientation as unknown so rotateViews does not animate from a stale value.
        currentOrientation = 153;
        previewActive = true;
    }

    /**
     * Turns the switch-camera box, close button and tips text to match the new quarter-turn
     * orientation. Nothing happens when the value is unchanged or currentOrientation still holds
     * the 153 marker. The field is not updated here, so unless the caller stores nowOrientation,
     * the next call animates from the old angle again.
     */
    void rotateViews(int nowOrientation) {
        if (nowOrientation == currentOrientation || currentOrientation == 153) {
            return;
        }
        View switchCameraView = findViewById(ID_SWITCH_CAMERA);
        View closeButtonView = findViewById(ID_CLOSE_BUTTON);
        TextView tipsTextView = (TextView) findViewById(ID_TIPS_TEXT);
        // Angles are negative quarter turns: going from 0 to 1 rotates from 0° to -90°, and from 3
        // to 2 rotates from -270° to -180°.
        int fromDegrees = -90 * currentOrientation;
        int toDegrees = -90 * nowOrientation;

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        // fillAfter keeps each view at its final angle after the 500 ms run, since a view
        // animation does not change the layout itself.
        rotateAnimation.setFillAfter(true);

        RotateAnimation rotateAnimation2 = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(500);
        rotateAnimation2.setFillAfter(true);

        // The tips text turns and shifts together in 50 ms, so it moves almost at once to its new
        // place.
        RotateAnimation tipsRotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tipsRotateAnimation.setDuration(50);
        tipsRotateAnimation.setFillAfter(true);

        List<Float> tipsOffset = getTipsOffset(fromDegrees, toDegrees);
        TranslateAnimation translateAnimation = new TranslateAnimation(tipsOffset.get(0), tipsOffset.get(1), tipsOffset.get(2), tipsOffset.get(3));
        translateAnimation.setDuration(50);
        translateAnimation.setFillAfter(true);

        // true makes both animations share the set's interpolator; setFillAfter on the set keeps
        // the text at its final place and angle.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(tipsRotateAnimation);
        animationSet.setFillAfter(true);

        // The camera-screen views are absent while the review screen is shown, so each lookup can
        // be null. The switch box and the close button start the same rotation instance.
        if (switchCameraView != null) {
            switchCameraView.startAnimation(rotateAnimation);
        }
        if (closeButtonView != null) {
            closeButtonView.startAnimation(rotateAnimation);
        }
        if (tipsTextView != null) {
            tipsTextView.startAnimation(animationSet);
        }
    }

    void saveAndFinish(Bitmap bitmap) {
        // The bitmap is written on a background thread. RESULT_OK is set and the activity
        // finishes without waiting for the write to complete.
        Thread thread = new Thread(new SaveBitmapTask(this, bitmap));
        thread.start();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Forwards the final outcome to the callback registered with CameraCallbackHolder; with none
     * registered the call does nothing. This activity sends false for cancel, a bad operation
     * type, the back key and a copy failure, and true after a gallery copy.
     */
    static void notifyCameraResult(boolean result) {
        CameraCallback cameraCallback = CameraCallbackHolder.getInstance().getCameraCallback();
        if (cameraCallback != null) {
            cameraCallback.onCameraResult(result);
        }
    }


    /**
     * A null bundle counts as nothing saved.
     */
    private static boolean isPreviewSaved(Bundle bundle) {
        return bundle != null && bundle.getBoolean(IS_PREVIEW_SAVED);
    }


    /**
     * Builds and shows the camera screen: a black FrameLayout holds the centred Preview and, on
     * top, the tips text and a translucent side bar on the right with close (top), shoot (centre)
     * and switch-camera (bottom). It then wires the listeners, records cameraPreview and derives
     * cameraId. Sizes come from the screen width in integer division; a 1920-pixel width gives a
     * 240-pixel bar, a 160-pixel shoot button and 106-pixel close and switch controls.
     */
    final void showCameraView() {
        Activity activity = hostActivity;
        ConfigManager configManager = ConfigManager.getInstance(this);

        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.setBackgroundColor(Color.BLACK);

        RelativeLayout previewLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        previewLayout.setLayoutParams(previewLayoutParams);

        //建立相机窗口
        Preview preview = new Preview(activity, 1280, 720, this.photoObj.useFrontCam, this.photoObj.quality);
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        preview.setLayoutParams(previewParams);
        preview.setId(ID_PREVIEW);
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout cameraTipLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams cameraTipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraTipLayout.setLayoutParams(cameraTipLayoutParams);

        TextView tipsTextView = new TextView(activity);
        RelativeLayout.LayoutParams tipsTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TipsConfig tipsConfig = this.photoObj.tipsConfig;
        tipsTextView.setLayoutParams(tipsTextViewParams);
        tipsTextView.setText(tipsConfig.msg);
        tipsTextView.setTextSize(tipsConfig.msgSize);
        tipsTextView.setTextColor(tipsConfig.color);
        // setPadding takes left, top, right, bottom, so tipsConfig.right pads the left side and
        // tipsConfig.left pads the right side; bottom padding is 0.
        tipsTextView.setPadding(configManager.dipToPixel(tipsConfig.right), configManager.dipToPixel(tipsConfig.top), configManager.dipToPixel(tipsConfig.left), 0);
        tipsTextView.setId(ID_TIPS_TEXT);

        FrameLayout sideBar = new FrameLayout(activity);
        RelativeLayout.LayoutParams sideBarParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 8, RelativeLayout.LayoutParams.MATCH_PARENT);
        sideBar.setLayoutParams(sideBarParams);
        sideBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The 0x46 alpha makes the bar a partly transparent black over the preview.
        sideBar.setBackgroundColor(Color.parseColor("#46000000"));
        sideBar.setId(ID_SIDE_BAR);

        RelativeLayout sideBarContent = new RelativeLayout(activity);
        FrameLayout.LayoutParams sideBarContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        sideBarContent.setLayoutParams(sideBarContentParams);

        ImageButton shootButton = new ImageButton(activity);
        RelativeLayout.LayoutParams shootButtonParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 12, configManager.getScreenWidthPixals() / 12);
        shootButton.setLayoutParams(shootButtonParams);
        shootButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        shootButton.setBackgroundColor(Color.TRANSPARENT);
        shootButton.setBackground(configManager.getCameraShootBtn());
        shootButton.setId(ID_SHOOT_BUTTON);

        ImageButton closeButton = new ImageButton(activity);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        closeButtonParams.topMargin = configManager.getFitPxSize(150);
        closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setBackground(configManager.getCameraCloseBtn());
        closeButton.setId(ID_CLOSE_BUTTON);

        LinearLayout switchLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams switchLayoutParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        switchLayoutParams.bottomMargin = configManager.getFitPxSize(150);
        switchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        switchLayout.setLayoutParams(switchLayoutParams);
        switchLayout.setOrientation(LinearLayout.VERTICAL);
        switchLayout.setGravity(Gravity.CENTER);

        CheckBox cb = new CheckBox(activity);
        LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cb.setLayoutParams(cbParams);
        cb.setBackground(configManager.getCameraSwitchBtn());
        cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        cb.setId(ID_SWITCH_CAMERA);

        // Without a front camera the box is disabled, stays unchecked and gets no listener.
        // Otherwise its checked state mirrors useFrontCam, and changes go to a
        // CameraSwitchListener holding this preview.
        if (!PhotoCapture.hasFrontCamera()) {
            //没有前置摄像头，禁用切换按钮
            cb.setEnabled(false);
        } else {
            cb.setChecked(this.photoObj.useFrontCam);
            cb.setOnCheckedChangeListener(new CameraSwitchListener(this, cb, preview));
        }
        switchLayout.addView(cb);

        previewLayout.addView(preview);
        sideBarContent.addView(closeButton);
        sideBarContent.addView(shootButton);
        sideBarContent.addView(switchLayout);
        sideBar.addView(sideBarContent);
        cameraTipLayout.addView(sideBar);
        cameraTipLayout.addView(tipsTextView);
        frameLayout.addView(previewLayout);
        frameLayout.addView(cameraTipLayout);
        // The task is posted, so it runs later on the UI thread instead of during this method,
        // after the tree built above has been attached.
        frameLayout.post(new CameraCoverTask(this, preview, activity, previewLayout));
        cameraLayout = frameLayout;
        // The preview is looked up again by id; it is the same view that was added to
        // previewLayout above.
        Preview previewById = (Preview) frameLayout.findViewById(ID_PREVIEW);
        cameraPreview = previewById;
        cameraState = 1;
        // Face detection is turned on through a posted task, so it runs after the preview view has
        // been set up.
        if (this.photoObj != null && this.photoObj.openFaceDetection) {
            previewById.post(new EnableFaceDetectionTask(this, previewById));
        }
        // The camera callback and the close and shoot listeners are all attached before
        // setContentView shows the screen.
        previewById.setCameraCallback(new CameraInitCallback(this));
        ImageButton shootButtonById = (ImageButton) cameraLayout.findViewById(ID_SHOOT_BUTTON);
        ImageButton closeButtonById = (ImageButton) cameraLayout.findViewById(ID_CLOSE_BUTTON);
        // One autofocus callback is created here and handed to the shoot button's listener.
        AutoFocusTakePictureCallback autoFocusCallback = new AutoFocusTakePictureCallback(this, previewById);
        closeButtonById.setOnClickListener(new CancelClickListener(this));
        shootButtonById.setOnClickListener(new FocusClickListener(this, previewById, autoFocusCallback));
        setContentView(cameraLayout);
        this.previewActive = true;
        // cameraId follows useFrontCam at build time: 1 for the front camera, 0 for the back one.
        if (this.photoObj.useFrontCam) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }

    }

    /**
     * Replaces the camera screen with a review screen for photoBitmap: a ZoomImageView fills a
     * black layout, with a bottom bar holding reshoot on the left and accept on the right. The
     * bitmap is rotated to match currentOrientation before display, the original is recycled, and
     * a FaceDetectTask is started on the rotated copy. Tapping the image hands the button bar to
     * VisibilityToggleListener.
     */
    void showPhotoPreview(Bitmap photoBitmap) {
        this.previewActive = false;


        Preview preview = cameraPreview;
        if (preview != null) {
            // The camera preview is stopped before its screen is replaced.
            preview.stopPreview();
        }
        // resourceLoader is still null when onCreate restores straight into this screen, so it is
        // fetched here.
        if(resourceLoader==null){
            resourceLoader = ResourceLoader.getInstance(this.hostActivity);
        }

        RelativeLayout photoLayout = new RelativeLayout(hostActivity);
        RelativeLayout.LayoutParams photoLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        photoLayout.setLayoutParams(photoLayoutLp);
        photoLayout.setBackgroundColor(Color.BLACK);

        ZoomImageView zoomImageView = new ZoomImageView(hostActivity);
        RelativeLayout.LayoutParams zoomImageViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        zoomImageView.setLayoutParams(zoomImageViewLp);
        zoomImageView.setId(ID_PREVIEW_IMAGE);
        zoomImageViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        LinearLayout buttonBar = new LinearLayout(hostActivity);
        // The bar height is one seventh of the screen height and each icon one fourteenth; a
        // 1080-pixel height gives a 154-pixel bar and 77-pixel icons.
        RelativeLayout.LayoutParams buttonBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ConfigManager.getInstance(this).getScreenHeightPixals()/7);
        buttonBar.setLayoutParams(buttonBarLp);
        buttonBarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonBar.setId(ID_BUTTON_BAR);

        LinearLayout acceptLinearLayout = new LinearLayout(hostActivity);
        acceptLinearLayout.setOrientation(LinearLayout.VERTICAL);
        acceptLinearLayout.setId(ID_ACCEPT_BUTTON);
        acceptLinearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams acceptLinearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        acceptLinearLayout.setLayoutParams(acceptLinearLayoutLp);

        ImageView acceptImageView = new ImageView(hostActivity);
        Drawable btnOkIcon = resourceLoader.getPhotoOkDrawable();
        acceptImageView.setBackground(btnOkIcon);
        acceptImageView.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals()/14,ConfigManager.getInstance(this).getScreenHeightPixals()/14));

        TextView acceptTextView = new TextView(hostActivity);
        acceptTextView.setText(Constants.PHOTO_ALERT_BTN_OK);
        acceptTextView.setTextColor(Color.WHITE);
        acceptTextView.setGravity(Gravity.CENTER);
        acceptTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        acceptLinearLayout.addView(acceptImageView);
        acceptLinearLayout.addView(acceptTextView);
        acceptLinearLayout.setBackground(ConfigManager.getInstance(this).getPicPreviewBtnOkBg());

        LinearLayout changeLinearLayout = new LinearLayout(hostActivity);
        changeLinearLayout.setOrientation(LinearLayout.VERTICAL);
        changeLinearLayout.setId(ID_RESHOOT_BUTTON);
        changeLinearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams changeLinearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        changeLinearLayout.setLayoutParams(changeLinearLayoutLp);

        ImageView btnReshootIcon = new ImageView(hostActivity);
        Drawable btnReshootDrawable = resourceLoader.getPhotoReshootDrawable();
        btnReshootIcon.setBackground(btnReshootDrawable);
        btnReshootIcon.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals()/14,ConfigManager.getInstance(this).getScreenHeightPixals()/14));

        TextView btnReshootText = new TextView(hostActivity);
        btnReshootText.setText(Constants.PHOTO_ALERT_BTN_RESHOOT);
        btnReshootText.setTextColor(Color.WHITE);
        btnReshootText.setGravity(Gravity.CENTER);
        btnReshootText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        changeLinearLayout.addView(btnReshootIcon);
        changeLinearLayout.addView(btnReshootText);
        changeLinearLayout.setBackground(resourceLoader.getPreviewReshootDrawable());

        // Reshoot is added first, so it sits on the left; equal weights of 1.0 split the bar in
        // half.
        buttonBar.addView(changeLinearLayout);
        buttonBar.addView(acceptLinearLayout);

        photoLayout.addView(zoomImageView);
        photoLayout.addView(buttonBar);
        photoPreviewLayout = photoLayout;
        setContentView(photoPreviewLayout);

        LinearLayout btnLayout = (LinearLayout) photoPreviewLayout.findViewById(ID_BUTTON_BAR);
        View imageView = photoPreviewLayout.findViewById(ID_PREVIEW_IMAGE);
        imageView.setOnClickListener(new VisibilityToggleListener(this, btnLayout));

        ZoomImageView zoomImageViewById = (ZoomImageView) findViewById(ID_PREVIEW_IMAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // cameraId must already name the camera that took the photo; on restore, onCreate reads it
        // from saved state before calling here.
        Camera.getCameraInfo(cameraId, info);
        // 按拍摄方向旋转图片，前置摄像头反向旋转
        int direction = 1;
        // A front camera's image is rotated the opposite way.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            direction = -1;
        }
        Matrix matrix = new Matrix();
        // Rotation in degrees: orientation 1 gives 90 for the back camera and -90 for the front
        // one; orientation 3 gives 270 or -270. The 153 marker gives 13770, which is 90 modulo
        // 360.
        float rotateDegree = direction * 90 * currentOrientation;
        // The pivot is the bitmap centre; >> 1 halves the width and the height.
        matrix.postRotate(rotateDegree, photoBitmap.getWidth() >> 1, photoBitmap.getHeight() >> 1);
        photoBitmap.copy(Bitmap.Config.RGB_565, true);

        Bitmap originBitmap = photoBitmap;
        // createBitmap applies the matrix to the whole image, and the bitmap that came in is
        // recycled right after.
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, false);
        originBitmap.recycle();
        zoomImageViewById.setBitmap(photoBitmap);
        LinearLayout acceptLinearLayoutById = (LinearLayout) photoPreviewLayout.findViewById(ID_ACCEPT_BUTTON);
        LinearLayout changeLinearLayoutById = (LinearLayout) photoPreviewLayout.findViewById(ID_RESHOOT_BUTTON);
        // A single listener serves both accept and reshoot and receives both views along with the
        // rotated bitmap.
        LinearLayout.OnClickListener confirmRetakeListener = new ConfirmRetakeListener(this, acceptLinearLayoutById, photoBitmap, changeLinearLayoutById);

        // Face detection runs on the rotated bitmap and is started before the accept and reshoot
        // listeners are attached. It is passed a one-element array holding an empty string.
        FaceDetectTask faceDetectTask = new FaceDetectTask(this, hostActivity, Constants.PHOTO_ALERT_PROCESSING_PIC, photoBitmap);
        String[] strs = new String[1];
        strs[0] = "";
        faceDetectTask.execute(strs);

        acceptLinearLayoutById.setOnClickListener(confirmRetakeListener);
        changeLinearLayoutById.setOnClickListener(confirmRetakeListener);
    }

    /**
     * Reports the camera start-up result to the registered callback through onCamerInit; does
     * nothing when no callback is registered.
     */
    static void notifyCameraInit(boolean result) {
        CameraCallback cameraCallback = CameraCallbackHolder.getInstance().getCameraCallback();
        if (cameraCallback != null) {
            cameraCallback.onCamerInit(result);
        }
    }

    /**
     * Rebuilds the landscape camera screen with a fresh orientation detector and the 153 marker,
     * so the first rotation is not animated from the old value.
     */
    void reopenCamera() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if(resourceLoader==null){
            resourceLoader = ResourceLoader.getInstance(this);
        }

        showCameraView();
        initOrientationSensor();
        currentOrientation = 153;
        previewActive = true;
    }

    /**
     * Reads the same extras as onCreate and branches on the operation type: an unknown type
     * cancels and finishes, gallery opens the chooser, and photo builds the camera screen. Unlike
     * onCreate, it neither requests landscape nor creates the orientation detector.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        outputPath = bundle.getString("output");
        photoConfigKey = bundle.getInt(BUNDLE_PHOTO_CONFIG_KEY);
        PhotoCapture.getInstance(this);
        photoObj = PhotoCapture.getCapturedPhoto();

        int captureType = bundle.getInt(BUNDLE_OPER_TYPE);
        if ((captureType != BUNDLE_OPER_TYPE_PHOTO)
                && (captureType != BUNDLE_OPER_TYPE_GALLERY)) {
            this.setResult(Activity.RESULT_CANCELED);
            notifyCameraResult(false);
            this.finish();
            return;
        }
        if (captureType == BUNDLE_OPER_TYPE_GALLERY) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            this.startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    REQUEST_CODE_GALLERY);
            return;
        }
        showCameraView();
    }

    /**
     * Chooses the supported picture size closest to the requested one and applies it with the
     * configured JPEG quality. Closeness is |width difference| + |height difference|. The preview
     * size is the target when both preview dimensions are non-zero; otherwise the target is
     * widthPx × heightPx.
     */
    private void configurePictureSize() {
        Camera camera = cameraPreview.getCameraInstance();
        // cameraId is refreshed from the preview even when the method returns early below.
        this.cameraId = cameraPreview.getCameraId();
        if (camera == null || this.photoObj == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();//获取相机参数
            List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();//获取支持的尺寸列表
            // These stay as the chosen size if the supported list is empty.
            int width = this.photoObj.widthPx;
            int height = this.photoObj.heightPx;
            // Starting at Integer.MAX_VALUE makes the first size win, and the strict > keeps the
            // earlier size on a tie. Example: a target of 1280 × 720 against 1920 × 1080 (1000),
            // 1280 × 960 (240) and 1024 × 768 (304) picks 1280 × 960.
            int minDifference = Integer.MAX_VALUE;
            //使用长宽来表示相机相似值
            int difference = 0;
            if (photoObj.previewHeightPx != 0 && photoObj.previewWidthPx != 0) {
                for (Camera.Size size : sizeList) {
                    difference = Math.abs(size.width - this.photoObj.previewWidthPx) + Math.abs(size.height - this.photoObj.previewHeightPx);
                    if (minDifference > difference) {
                        minDifference = difference;
                        width = size.width;
                        height = size.height;
                    }
                }
            } else {
                for (Camera.Size size : sizeList) {
                    difference = Math.abs(size.width - this.photoObj.widthPx) + Math.abs(size.height - this.photoObj.heightPx);
                    if (minDifference > difference) {
                        minDifference = difference;
                        width = size.width;
                        height = size.height;
                    }
                }
            }

            parameters.setPictureSize(width, height);
            parameters.setJpegQuality(photoObj.quality);
            camera.setParameters(parameters);

        } catch (Exception e) {
            // Any exception from reading parameters, the size list or setParameters is printed and
            // swallowed, and the camera keeps the parameters it had.
            e.printStackTrace();
        }

    }

    /**
     * Opens a system chooser for any image type; the result comes back to onActivityResult under
     * REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_GALLERY);
    }

    /**
     * Builds the same camera tree as showCameraView and returns it without setting it as content,
     * recording cameraPreview or wiring the shoot and close buttons. Only the switch box listener
     * and the posted CameraCoverTask are set up.
     */
    private FrameLayout createCameraLayout() {
        Activity activity= hostActivity;
        ConfigManager configManager = ConfigManager.getInstance(this);

        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.setBackgroundColor(Color.BLACK);

        RelativeLayout previewLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        previewLayout.setLayoutParams(previewLayoutParams);

        //建立相机窗口
        Preview preview = new Preview(activity, 1280, 720, photoObj.useFrontCam, photoObj.quality);
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        preview.setLayoutParams(previewParams);
        preview.setId(ID_PREVIEW);
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout cameraTipLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams cameraTipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        cameraTipLayout.setLayoutParams(cameraTipLayoutParams);

        TextView tipsTextView = new TextView(activity);
        RelativeLayout.LayoutParams tipsTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TipsConfig tipsConfig = photoObj.tipsConfig;
        tipsTextView.setLayoutParams(tipsTextViewParams);
        tipsTextView.setText(tipsConfig.msg);
        tipsTextView.setTextSize(tipsConfig.msgSize);
        tipsTextView.setTextColor(tipsConfig.color);
        tipsTextView.setPadding(configManager.dipToPixel(tipsConfig.right), configManager.dipToPixel(tipsConfig.top),
                configManager.dipToPixel(tipsConfig.left), 0);
        tipsTextView.setId(ID_TIPS_TEXT);


        FrameLayout sideBar = new FrameLayout(activity);
        RelativeLayout.LayoutParams sideBarParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals()/8, RelativeLayout.LayoutParams.MATCH_PARENT);
        sideBar.setLayoutParams(sideBarParams);
        sideBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        sideBar.setBackgroundColor(Color.parseColor("#46000000"));
        sideBar.setId(ID_SIDE_BAR);

        RelativeLayout sideBarContent = new RelativeLayout(activity);
        FrameLayout.LayoutParams sideBarContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        sideBarContent.setLayoutParams(sideBarContentParams);

        ImageButton shootButton = new ImageButton(activity);
        RelativeLayout.LayoutParams shootButtonParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals()/12,configManager.getScreenWidthPixals()/12);
        shootButton.setLayoutParams(shootButtonParams);
        shootButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        shootButton.setBackgroundColor(Color.TRANSPARENT);
        shootButton.setBackground(configManager.getCameraShootBtn());
        shootButton.setId(ID_SHOOT_BUTTON);

        ImageButton closeButton = new ImageButton(activity);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals()/18,configManager.getScreenWidthPixals()/18);
        closeButtonParams.topMargin = configManager.getFitPxSize(150);
        closeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setBackground(configManager.getCameraCloseBtn());
        closeButton.setId(ID_CLOSE_BUTTON);


        LinearLayout switchLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams switchLayoutParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals()/18,configManager.getScreenWidthPixals()/18);
        switchLayoutParams.bottomMargin = configManager.getFitPxSize(150);
        switchLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        switchLayout.setLayoutParams(switchLayoutParams);
        switchLayout.setOrientation(LinearLayout.VERTICAL);
        switchLayout.setGravity(Gravity.CENTER);

        CheckBox cb = new CheckBox(activity);
        LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cb.setLayoutParams(cbParams);
        cb.setBackground(configManager.getCameraSwitchBtn());
        cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        cb.setId(ID_SWITCH_CAMERA);

        if (!PhotoCapture.hasFrontCamera()) {
            //没有前置摄像头，禁用切换按钮
            cb.setEnabled(false);
        } else {
            cb.setChecked(photoObj.useFrontCam);
            cb.setOnCheckedChangeListener(new CameraSwitchListener(this, cb, preview));
        }
        switchLayout.addView(cb);

        previewLayout.addView(preview);
        sideBarContent.addView(closeButton);
        sideBarContent.addView(shootButton);
        sideBarContent.addView(switchLayout);
        sideBar.addView(sideBarContent);
        cameraTipLayout.addView(sideBar);
        cameraTipLayout.addView(tipsTextView);

        frameLayout.addView(previewLayout);
        frameLayout.addView(cameraTipLayout);
        frameLayout.post(new CameraCoverTask(this, preview, activity, previewLayout));
        return frameLayout;
    }

    /**
     * Builds the same layout as showPhotoPreview without an image or listeners.
     */
    private RelativeLayout createPreviewLayout() {
        if(resourceLoader==null){
            resourceLoader = ResourceLoader.getInstance(this.hostActivity);
        }
        RelativeLayout photoLayout = new RelativeLayout(this.hostActivity);
        photoLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        photoLayout.setBackgroundColor(Color.BLACK);
        ZoomImageView zoomImageView = new ZoomImageView(this.hostActivity);
        zoomImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The rule below is added through getLayoutParams, which returns the
        // RelativeLayout.LayoutParams set just above; the button bar uses the same pattern.
        zoomImageView.setId(ID_PREVIEW_IMAGE);
        ((RelativeLayout.LayoutParams) zoomImageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout buttonBar = new LinearLayout(this.hostActivity);
        buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ConfigManager.getInstance(this).getScreenHeightPixals()/7));
        ((RelativeLayout.LayoutParams) buttonBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        buttonBar.setId(ID_BUTTON_BAR);
        LinearLayout acceptLinearLayout = new LinearLayout(this.hostActivity);
        acceptLinearLayout.setOrientation(LinearLayout.VERTICAL);
        acceptLinearLayout.setId(ID_ACCEPT_BUTTON);
        acceptLinearLayout.setGravity(Gravity.CENTER);
        acceptLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        ImageView acceptImageView = new ImageView(this.hostActivity);
        acceptImageView.setBackground(resourceLoader.getPhotoOkDrawable());
        acceptImageView.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals()/14,ConfigManager.getInstance(this).getScreenHeightPixals()/14));
        TextView acceptTextView = new TextView(this.hostActivity);
        acceptTextView.setText(Constants.PHOTO_ALERT_BTN_OK);
        acceptTextView.setTextColor(Color.WHITE);
        acceptTextView.setGravity(Gravity.CENTER);
        acceptTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        acceptLinearLayout.addView(acceptImageView);
        acceptLinearLayout.addView(acceptTextView);
        acceptLinearLayout.setBackground(ConfigManager.getInstance(this).getPicPreviewBtnOkBg());
        LinearLayout changeLinearLayout = new LinearLayout(this.hostActivity);
        changeLinearLayout.setOrientation(LinearLayout.VERTICAL);
        changeLinearLayout.setId(ID_RESHOOT_BUTTON);
        changeLinearLayout.setGravity(Gravity.CENTER);
        changeLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        ImageView btnReshootIcon = new ImageView(this.hostActivity);
        btnReshootIcon.setBackground(resourceLoader.getPhotoReshootDrawable());
        btnReshootIcon.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals()/14,ConfigManager.getInstance(this).getScreenHeightPixals()/14));
        TextView btnReshootText = new TextView(this.hostActivity);
        btnReshootText.setText(Constants.PHOTO_ALERT_BTN_RESHOOT);
        btnReshootText.setTextColor(Color.WHITE);
        btnReshootText.setGravity(Gravity.CENTER);
        btnReshootText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        changeLinearLayout.addView(btnReshootIcon);
        changeLinearLayout.addView(btnReshootText);
        changeLinearLayout.setBackground(resourceLoader.getPreviewReshootDrawable());
        buttonBar.addView(changeLinearLayout);
        buttonBar.addView(acceptLinearLayout);
        photoLayout.addView(zoomImageView);
        photoLayout.addView(buttonBar);
        return photoLayout;
    }

    /**
     * Requests the screen orientation matching currentOrientation and sets previewSaved, so the
     * saved state will send onCreate down its restore path. Orientation 1 asks for portrait and 3
     * for reverse portrait, and both return true. Orientation 2 asks for reverse landscape and
     * returns false. 0, the 153 marker and any other value change nothing and return false.
     */
    private boolean lockCurrentOrientation() {
        int orientation= currentOrientation;
        if (orientation== 0) {
            return false;
        }
        if (orientation == 1) {
            previewSaved = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }else if (orientation == 2) {
            previewSaved = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            return false;
        }else if (orientation == 3) {
            previewSaved = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Reads the current display rotation as the detector's baseline. Registration happens in
     * onResume, not here.
     */
    final void initOrientationSensor() {
        // getRotation gives the display's rotation constant, 0 to 3, which becomes the detector's
        // starting point.
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.sensorManager = sensorManager;
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        OrientationDetector orientationDetector = new OrientationDetector(rotation);
        this.orientationDetector = orientationDetector;
        // The listener holds this activity; each call replaces both the detector and its listener.
        orientationDetector.setListener(new RotationSensorListener(this));
    }

    public void finish() {
        super.finish();
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The result is always followed by finish: copied gallery file gives RESULT_OK; copy failure
     * gives 31050207; anything else gives RESULT_CANCELED.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // resultCode is not inspected; a cancelled chooser arrives with null data and takes the
        // canceled branch.
        if (requestCode == REQUEST_CODE_GALLERY && intent != null && intent.getData() != null) {
            String filePath;
            Uri data = intent.getData();
            Cursor cursor = null;
            filePath = null;
            try {
                // Looks up the file path through the "_data" column. No cursor, no row or an
                // exception all leave filePath null and lead to the failure branch.
                cursor = getContentResolver().query(data, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            } finally {
                // The cursor is closed on every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // copyRes copies the picked file to outputPath and reports success as a boolean.
            if (filePath != null && FileManager.copyRes(filePath, outputPath)) {

                        setResult(RESULT_OK);
                        notifyCameraResult(true);


            } else {
                AnySignLogger.saveExceptionInfo(new Exception("CameraActivity 245: copy file failed"), true);
                setResult(31050207);
                notifyCameraResult(false);
            }
        } else {
            setResult(RESULT_CANCELED);
            notifyCameraResult(false);
        }
        // finish runs before super.onActivityResult, so every request code, including any other
        // than REQUEST_CODE_GALLERY, ends the activity.
        finish();
        super.onActivityResult(requestCode, resultCode, intent);


    }

    /**
     * Starts either from the saved review state or from the launching intent.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // The restore path is taken only when IS_PREVIEW_SAVED was true. cameraId and
        // currentOrientation are restored before showPhotoPreview, which uses both to rotate the
        // bitmap. No orientation detector is created on this path, so onResume registers no sensor
        // listener.
        if ((bundle != null) && (isPreviewSaved(bundle))) {
            // The window feature must be requested before any content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            PhotoCapture.getInstance(this);
            photoObj = PhotoCapture.getCapturedPhoto();
            cameraId = bundle.getInt(BUNDLE_CAMERA_ID);
            currentOrientation = bundle.getInt(BUNDLE_ORIENTATION);
            Object savedBitmap = bundle.get(BUNDLE_PREVIEW_IMAGE);
            outputPath = bundle.getString(BUNDLE_IMAGE_BUFFER_LOCATION);
            // With no saved bitmap, no content view is set on this path.
            if (savedBitmap != null)
                showPhotoPreview((Bitmap) savedBitmap);
            // Cleared so a later save records no preview unless lockCurrentOrientation sets the
            // flag again.
            previewSaved = false;
            return;
        }

        /*
         * Hide title and battery bar
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A fresh start is locked to landscape before any layout is built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        resourceLoader= ResourceLoader.getInstance(this);

        Bundle extras = getIntent().getExtras();
        this.outputPath = extras.getString("output");
        this.photoConfigKey = extras.getInt(BUNDLE_PHOTO_CONFIG_KEY);//获取配置信息
        PhotoCapture.getInstance(this);
        this.photoObj = PhotoCapture.getCapturedPhoto();
        int captureType = extras.getInt(BUNDLE_OPER_TYPE);
        // Photo builds the camera screen now. Gallery shows the chooser and sets no content until
        // onActivityResult finishes. Any other type cancels at once.
        if (captureType == BUNDLE_OPER_TYPE_PHOTO) {
            showCameraView();
        } else if (captureType == BUNDLE_OPER_TYPE_GALLERY) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_GALLERY);
        } else {
            setResult(RESULT_CANCELED);
            notifyCameraResult(false);
            finish();
        }
        // Runs on all three paths, including after finish has already been called for an unknown
        // type.
        initOrientationSensor();

    }



    /**
     * Drops the output path and settings; after this, onKeyDown sees a null photoObj and consumes
     * back.
     */
    protected void onDestroy() {
        this.outputPath = null;
        this.photoObj = null;
        super.onDestroy();

    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed unless photoObj allows cancelling; all other keys are consumed as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhotoObj photoObj = this.photoObj;
            if (photoObj != null && photoObj.cancelable) {
                // When cancelling is allowed, the callback hears false before the key goes to the
                // default handling.
                notifyCameraResult(false);
                return super.onKeyDown(keyCode, keyEvent);
            }
        }
        return true;
    }


    protected void onPause() {

        super.onPause();
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            // Stops accelerometer events while the activity is paused; onResume registers again.
            sensorManager.unregisterListener(this);
        }

    }

    protected void onResume() {

        super.onResume();
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            // This pairs with the unregister in onPause.
            sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Low profile dims the system bars. It is reapplied on each resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }

    /**
     * Stores what the restore path of onCreate reads: camera id, review bitmap, output path,
     * orientation and the previewSaved flag. photoConfigKey is also written, but that path does
     * not read it back.
     */
    protected void onSaveInstanceState(Bundle bundle) {


        bundle.putInt(BUNDLE_CAMERA_ID, cameraId);
        // A recycled bitmap cannot be parcelled, so it is written only while still valid.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            bundle.putParcelable(BUNDLE_PREVIEW_IMAGE, previewBitmap);
        }
        bundle.putSerializable(BUNDLE_PHOTO_CONFIG_KEY, photoConfigKey);
        bundle.putString(BUNDLE_IMAGE_BUFFER_LOCATION, outputPath);
        bundle.putInt(BUNDLE_ORIENTATION, currentOrientation);
        bundle.putBoolean(IS_PREVIEW_SAVED, previewSaved);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Forwards the three accelerometer axes, values[0] to values[2], to the orientation detector.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            this.sensorFlags|=SENSOR_FLAG_ACCELEROMETER;
        }
        if((this.sensorFlags&SENSOR_FLAG_ACCELEROMETER)==SENSOR_FLAG_ACCELEROMETER) {
            this.orientationDetector.onSensorChanged(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        }
    }
}
