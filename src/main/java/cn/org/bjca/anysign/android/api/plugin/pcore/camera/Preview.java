/*
 * SurfaceView that owns one android.hardware.Camera and shows its preview. surfaceCreated and
 * switchToCamera open a camera through openCamera. That method releases any previous camera, picks
 * an id by facing, and sets flash, focus, JPEG format and quality. It then rotates the display,
 * sizes this view and the surface to the preview, and starts the preview. surfaceDestroyed
 * releases the camera. Failures while opening are reported through
 * CameraCallback.onCamerInit(false).
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraController;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraFaceListener;

import java.util.ArrayList;
import java.util.List;

public class Preview extends SurfaceView implements SurfaceHolder.Callback,CameraController{
	
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private Context context;
	/**
	 * Stays -1 when the device reports no cameras.
	 */
	private int cameraId = -1;

	/**
	 * Only constructor values in 1..100 replace the default.
	 */
	private int jpegQuality = 100;
	private boolean preferFrontCamera=false;
	/**
	 * Target picture size. configureSizes picks the supported picture size closest to these
	 * values, and non-positive constructor values keep the defaults.
	 */
	private int previewWidth = 1280;
	private int previewHeight = 720;
	
	CameraFaceListener cameraCover;
	
	/**
	 * Preview pair written by configureSizes, in the order chosen there for the current
	 * orientation.
	 */
	public int mWidth=0;
	public int mHeight=0;
	/**
	 * Refreshed on each open. BaseCameraAgent reads it to decide whether to focus before shooting.
	 */
	public boolean supportAutoCamera=false;
	
	private CameraCallback cameraCallback;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

		surfaceHolder = getHolder();
		surfaceHolder.addCallback( this );
		this.setWillNotDraw(false);
	}
	public Preview(Context context,int previewWidth,int previewHeight, boolean preferFrontCamera,int quality) {
		super(context);
		// Any quality outside 1..100, including 0, keeps 100.
		if(quality>0&&quality<=100){
			this.jpegQuality = quality;
			}
		this.context=context;
		
		this.preferFrontCamera = preferFrontCamera;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback( this );
		this.setWillNotDraw(false);
		if(previewWidth>0)this.previewWidth = previewWidth;
		if(previewHeight>0)this.previewHeight = previewHeight;
	}
	
	@Override
	public int getMaximumSupportedDetectableFaces()
    {
        if (camera != null)
        {
            // 0 means there is no open camera or the camera cannot detect faces.
            return camera.getParameters().getMaxNumDetectedFaces();
        }
        else
        {
            return 0;
        }
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	public void setCameraCallback(CameraCallback cameraCallback){
		this.cameraCallback = cameraCallback;
	}
	
	public CameraCallback getCameraCallback(){
		return this.cameraCallback;
	}
	
	/**
	 * Sets the camera's display orientation and returns it in degrees. openCamera treats 90 or 270
	 * as the landscape case when sizing.
	 */
	private static int computeDisplayOrientation( Context context, int camId, android.hardware.Camera camera)//获取当前摄像头的纠正角度
    {//基于某个摄像头，相对于当前默认的显示方式 需要旋转多少度，才能以竖屏显示
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo( camId, info );
        WindowManager m = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        int rotation = m.getDefaultDisplay().getRotation();//当手机显示默认竖屏时，一般 = 0

        int degrees = 0;
        switch ( rotation )
        {//将旋转方向的常数值转换为角度
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int displayOrientation = 0;
        // Example: a front sensor at 270 on an unrotated screen gives (270+0)%360=270, then
        // (360-270)%360=90.
        if ( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )//当前是前置摄像头
        {
        	displayOrientation = ( info.orientation + degrees ) % 360;//在默认界面方向上，当前摄像头相对于当前界面方向需要旋转的角度
        	displayOrientation = ( 360 - displayOrientation ) % 360;//把需要旋转的角度转换为需要校正的角度
        }
        else//当前是后置摄像头
        {
        	// Example: a back sensor at 90 with ROTATION_90 gives (90-90+360)%360=0. The +360
        	// keeps the value non-negative.
        	displayOrientation = ( info.orientation - degrees + 360 ) % 360;//在默认界面方向上，当前摄像头相对于当前界面方向需要旋转的角度,需要校正的角度（即与当前界面方向相反）
        }
        camera.setDisplayOrientation( displayOrientation );
        return displayOrientation;
    }
	
	/**
	 * Chooses the preview size, fits this view's layout to it, fixes the surface buffer size and
	 * picks the picture size. It only edits cameraParameters; openCamera applies them afterwards.
	 */
	private void configureSizes(Camera.Parameters cameraParameters, boolean landscape){
		
		Display liveDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		liveDisplay.getSize(point);
		// The usable height excludes the system bar height reported by ConfigManager.
		point.y -= ConfigManager.getInstance(context).getSystemBarHeight();
		
		List<Camera.Size> previewSizeList = cameraParameters.getSupportedPreviewSizes();

		cameraParameters.setWhiteBalance( Camera.Parameters.WHITE_BALANCE_AUTO );//自动白平衡
		
		int maxResolutionWidth = 0;
		int maxResolutionHeight = 0;
		// Keeps the listed size with the largest height, storing its height as width and its width
		// as height; ties keep the first. An empty list leaves both at 0.
		for(Camera.Size size : previewSizeList){
			if(size.height>maxResolutionWidth){
				maxResolutionWidth = size.height;
				maxResolutionHeight = size.width;
				}
		}
		// Example with a 1920x1080 entry: landscape leaves width 1080 and height 1920, portrait
		// turns them into 1920 and 1080. Either way setPreviewSize below receives 1920x1080.
		if(landscape){
			//do nothing
		}else{
			//交换宽度高度
			int a = maxResolutionWidth;
			maxResolutionWidth = maxResolutionHeight;
			maxResolutionHeight = a;
		}

		// The camera lists preview sizes in its own order, so portrait order is swapped back here.
		cameraParameters.setPreviewSize( landscape ? maxResolutionHeight : maxResolutionWidth, landscape ? maxResolutionWidth : maxResolutionHeight );
		
		// A layout with positive width and height replaces the screen as the area to fit.
		// switchToCamera zeroes them so that a reopen fits to the screen again.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		//自定义布局
		if(params.width>0&&params.height>0){
			point.x = params.width;
			point.y = params.height;
		}
		//竖直方向满屏
		if ( maxResolutionHeight<=point.y && maxResolutionWidth<=point.x ){
			if((float)maxResolutionHeight/(float)maxResolutionWidth<=(float)point.y/(float)point.x){
				//宽度铺满
				params.width = point.x;
				params.height = (int)(((float)point.x*(float)maxResolutionHeight)/(float)maxResolutionWidth);
			}else{ 
				//高度铺满
				params.height = point.y;
				params.width = (int)(((float)point.y*(float)maxResolutionWidth)/(float)maxResolutionHeight);
			}
		}else if(maxResolutionHeight>point.y && maxResolutionWidth>point.x){
			if((float)maxResolutionHeight/(float)maxResolutionWidth<=(float)point.y/(float)point.x){
				//宽度铺满
				params.width = point.x;
				params.height = (int)(((float)point.x*(float)maxResolutionHeight)/(float)maxResolutionWidth);
			}else{ 
				//高度铺满
				params.height = point.y;
				params.width = (int)(((float)point.y*(float)maxResolutionWidth)/(float)maxResolutionHeight);
			}
		}else{
			// When only one side exceeds the area, that side decides: a too-tall preview fills the
			// height, and otherwise the width fills.
			if(maxResolutionHeight > point.y){ 
				//高度铺满
				params.height = point.y;
				params.width = (int)(((float)point.y*(float)maxResolutionWidth)/(float)maxResolutionHeight);
			}else{
				//宽度铺满
				params.width = point.x;
				params.height = (int)(((float)point.x*(float)maxResolutionHeight)/(float)maxResolutionWidth);
			}
		}
		this.setLayoutParams(params);/*保存为真实的大小*/ 
		// The surface buffer gets the full preview resolution, while the view itself may be scaled
		// by the layout above.
		surfaceHolder.setFixedSize(maxResolutionWidth, maxResolutionHeight);//这句很关键
		mWidth = maxResolutionWidth;
		mHeight = maxResolutionHeight;
		
		((RelativeLayout.LayoutParams)this.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT,-1);//居中
		
		
		List<Camera.Size> pictureSizeList = cameraParameters.getSupportedPictureSizes();
		// Adds the two differences from previewWidth and previewHeight before taking the absolute
		// value. Example: with a target of 1280x720, 1280x960 scores 240 and 1600x900 scores 500,
		// so 1280x960 wins. An empty list passes the preview pair on.
		int minSizeDiff = Integer.MAX_VALUE;
		for(Camera.Size size : pictureSizeList){
			int temp = Math.abs(previewWidth - size.width + previewHeight - size.height);
			if(temp<minSizeDiff){
				minSizeDiff = temp;
				maxResolutionWidth = size.width;
				maxResolutionHeight = size.height;
				}
		}
		cameraParameters.setPictureSize( maxResolutionWidth, maxResolutionHeight );
	}
	
	/**
	 * Returns true only when a camera was opened and its preview started. Each false return first
	 * reports onCamerInit(false) if a callback is set. Any camera already held is stopped and
	 * released first so the device can be opened again.
	 */
	private boolean openCamera( boolean preferFrontCamera ){//true：使用前置摄像头
		// Acquire the camera and tell it where to draw.
		Camera camera = this.camera;
		if(camera!=null){
			camera.setPreviewCallback(null);
			try{camera.stopFaceDetection();}catch(Throwable t){t.printStackTrace();}
			camera.stopPreview();
			camera.release();
			this.camera = null;
			}
		int numberOfCameras = Camera.getNumberOfCameras();//获取当前可用的摄像头数量
		this.cameraId = -1;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Takes the first camera facing the wanted way; if none matches, cameraId ends as the last
		// id scanned. Example: wanting front on a device whose only camera is back-facing at id 0
		// gives id 0.
		for ( int i = 0; i < numberOfCameras; i++ )//遍历支持的摄像头，找到我们想要的摄像头id
		{
			Camera.getCameraInfo( i, cameraInfo );//单个摄像头的信息
			if((!preferFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
					|| (preferFrontCamera && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT))
			{//找到想要的摄像头，记录下 id 并停止搜索
				cameraId = i;
				break;
			}
			cameraId = i;//记录下当前摄像头 id，继续搜索
		}

		try{
			camera = Camera.open(cameraId);
			this.camera = camera;
		}catch(Throwable t){
			if(cameraCallback != null){
				cameraCallback.onCamerInit(false);
			}
			return false;
		}
		if(camera == null){
			if(cameraCallback != null){
				cameraCallback.onCamerInit(false);
			}
			return false;
		}
		Camera.Parameters cameraParameters = camera.getParameters();
		//关闭闪光灯
		List<String> flashModes = cameraParameters.getSupportedFlashModes();
        // Each mode or format is set only when the camera lists it.
        if ( flashModes != null ){
        	for(String flash : flashModes){
        		if(flash.equals(Camera.Parameters.FLASH_MODE_OFF)){
        			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        		}
        	}
        }
        
        //设置自动对焦
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if(focusModes!=null){
        	for(String temp : focusModes){
        		if(temp.equals(Camera.Parameters.FOCUS_MODE_AUTO)){
        			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        		}
        	}
        }
        
      //设置为使用JPEG格式
        List<Integer> formatList = cameraParameters.getSupportedPictureFormats();
        if(formatList != null){
            for(Integer format : formatList){
            	if(format.intValue() == ImageFormat.JPEG){
            		cameraParameters.setPictureFormat(ImageFormat.JPEG);
            	}
            }
        }
        
        cameraParameters.setJpegQuality( jpegQuality );
		
		// Read from the system feature list rather than from this camera's focus modes.
		supportAutoCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

		// The orientation is computed first because its degree decides the landscape flag that
		// configureSizes uses.
		int degree = computeDisplayOrientation( this.getContext(), cameraId, camera );
		this.configureSizes(cameraParameters,(degree==90 || degree==270));

		// A rejected parameter set is only logged, and opening continues.
		try{
			camera.setParameters(cameraParameters);
		}catch(Throwable t){
			t.printStackTrace();
		}

		try{
			camera.setPreviewDisplay( surfaceHolder );
			if(camera!=null){
				camera.startPreview();
			}
					
		}catch(Throwable t){
			// If the preview cannot start on the holder, the newly opened camera is released so a
			// later open can acquire it.
			camera.release();
			this.camera = null;
			t.printStackTrace();
			if(cameraCallback != null){
				cameraCallback.onCamerInit(false);
			}
			return false;
		}

		return true;
	}

	/**
	 * Returns false when a focus is already running, and in that case the callback is not called.
	 * Each failure path below clears focusing and reports false to the callback. After a
	 * successful start, the camera's result goes to an AutoFocusCallbackWrapper around the
	 * callback.
	 */
	@Override
	public boolean autoFocus(Rect rect, Camera.AutoFocusCallback callback){
		if(focusing){
			return false;
			}
		focusing = true;
		Camera camera = this.camera;
		if(camera == null){
			callback.onAutoFocus(false, camera);
			focusing = false;
			return false;
			}
		// A rect is applied only when the camera supports focus areas; it becomes the single area
		// with weight 1000, and focus mode is forced to auto.
		if(rect!=null){
			Camera.Parameters params = camera.getParameters();
			if(params.getMaxNumFocusAreas()>0){//设置对焦区域
				try{
					ArrayList<Camera.Area> areas = (ArrayList<Camera.Area>) params.getFocusAreas();
					if(areas==null){
						areas = new ArrayList<>();
					}
					areas.clear();
					areas.add( new Camera.Area(rect,1000));
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					params.setFocusAreas(areas);
					camera.setParameters(params);
				}catch(Throwable t){
					t.printStackTrace();
					callback.onAutoFocus(false, camera);
					focusing = false;
					return false;
				}
			}
		}
		try{
			camera.autoFocus(new AutoFocusCallbackWrapper(this,callback));
			return true;
		}catch(Throwable t){
			t.printStackTrace();
			callback.onAutoFocus(false, camera);
			focusing = false;
			return false;
		}
	}
	/**
	 * Guard shared by overlapping autoFocus calls.
	 */
	boolean focusing = false;
	
	public boolean switchToCamera( boolean preferFrontCamera )
	{
		// Zeroing the layout size makes configureSizes fit to the screen again instead of keeping
		// the previous camera's size.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if(params!=null){
			params.width =0;
			params.height = 0;
		}
		return this.openCamera(preferFrontCamera);
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		// The front camera is requested only when it is preferred and one exists; otherwise a back
		// camera is wanted.
		this.openCamera(this.preferFrontCamera&&PhotoCapture.hasFrontCamera());
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{//do nothing, surfaceCreated() is always called.
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ){
		//释放摄像头
		final Camera camera = this.camera;
		// Same release order as openCamera: clear the preview callback, stop face detection with
		// errors ignored, stop the preview, then release.
		if(camera!=null ){
			camera.setPreviewCallback(null);
			try{
				this.camera.stopFaceDetection();
			}catch(Throwable t){
				t.printStackTrace();
			}

			camera.stopPreview();
			camera.release();
			this.camera = null;
		}
	}
	
	@Override
	public int getCameraId() {
		return cameraId;
	}
	
	@Override
	public Camera getCameraInstance(){
		return camera;
	}

	@Override
	public void takePicture(
			Camera.ShutterCallback shutterCallback,
			Camera.PictureCallback rawCallback,
			Camera.PictureCallback jpegCallback) {//拍照片
		Camera camera = this.camera;
		// With no open camera nothing happens, and none of the callbacks run.
		if(camera!=null){
			camera.takePicture(shutterCallback, rawCallback,jpegCallback);
			}
	}

	@Override
	public void stopPreview() {
		Camera camera = this.camera;
		if(camera!=null){
			camera.stopPreview();
			}
	}

	@Override
	public void setCameraCover(CameraFaceListener cameraFaceListener) {
		this.cameraCover = cameraFaceListener;		
	}

	@Override
	public void setFaceDetection(boolean enable) {
		// Installs a FaceDetectionRelay only when the camera reports face support. This method
		// does not call startFaceDetection.
		if(camera!=null&&camera.getParameters().getMaxNumDetectedFaces()>0){
			camera.setFaceDetectionListener(new FaceDetectionRelay(this));
			}
	}
}
