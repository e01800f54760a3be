/*
 * Process-wide singleton that takes a photo into a cache file and loads it back as a bitmap.
 * launchCameraActivity starts CameraActivity with the temp path and makes sure photo settings
 * exist. loadCapturedBitmap later decodes that file, downsamples it and fits it to the stored
 * PhotoObj size, optionally turns it gray, and deletes the file. The PhotoObj lives in a static
 * field that setCapturedPhoto fills and all callers share.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

import java.io.File;

public final class PhotoCapture{//调用相机拍照
	private static String preferenceKeyUseFount = "PREFERENCE_KEY_USE_FOUNT";
	private static PhotoCapture instance = null;
	private static final String[] pickerLabels = new String[]{"拍照","从相册选择","取消"};//用户选择图片来源对话框的选项列表
	private static PhotoObj capturedPhoto = null;//拍照图片的参数设置
	/**
	 * The constructor replaces this value with a file in the app cache dir.
	 */
	private String tempFilePath = Environment.getDownloadCacheDirectory() + "/bjca_camera_tmp.jpg";//缓存图片的路径和名字
	
	private PhotoCapture(Context context){
		this.tempFilePath = context.getCacheDir()+"/"+"bjca_camera_tmp.jpg";
	}
	
	public static PhotoCapture getInstance(Context context){
		// The first caller's Context fixes the temp path, and later contexts are ignored.
		if(instance==null){
			instance = new PhotoCapture(context);
		}
		return instance;
	}
	
	private void launchSystemCamera(Activity context,int requestCode ){//启动系统相机
		Intent captureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		captureIntent.putExtra( MediaStore.EXTRA_OUTPUT,Uri.fromFile( new File( this.tempFilePath ) ) );
		context.startActivityForResult( captureIntent, requestCode );
	}
	
	private void showPickerDialog(Activity context,int requestCode, final Intent intent ){//显示选择图片来源对话框
		AlertDialog pickerDialog = new AlertDialog.Builder( context ).setItems( pickerLabels, new PickerClickListener(this,intent,context,requestCode) ).show();
		pickerDialog.setCancelable( true );
		pickerDialog.setCanceledOnTouchOutside( false );
	}

	public static void setCapturedPhoto( PhotoObj photo ){
		
		if( photo != null ){

			// Quality is clamped to 0..100, so 120 becomes 100 and -5 becomes 0. A null photo
			// leaves the current settings unchanged.
			if(photo.quality > 100){ //对jpeg图片进行参数校验
				photo.quality = 100;
			}
			if(photo.quality < 0){
				photo.quality = 0;
			}

			capturedPhoto = photo;
		}
	}
	
	public static PhotoObj getCapturedPhoto(){
		return capturedPhoto;
	}
	
	private static void launchEditOperation(Activity context,int requestCode , Intent intent){
		intent.putExtra( "BUNDLE_OPER_TYPE", 2 );
		context.startActivityForResult( intent, requestCode );
	}
	
	public static boolean hasFrontCamera(){
		// Scans the camera ids in order and stops at the first front-facing one. With no cameras
		// it returns false.
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		
		for ( int i = 0; i < numberOfCameras; i++ ){
			android.hardware.Camera.getCameraInfo( i, cameraInfo );			
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				return true;
			}
		}	
		return false;
	}

	private boolean deleteTempFile(){//删除相机缓存图片
		File temp = new File( this.tempFilePath );
		return temp.delete();
	}
	private static void clearCapturedPhoto(){
		capturedPhoto = null;
	}
	
	public final Bitmap loadCapturedBitmap(){ //从手机存储目录读取bitmap（解码、缩放）
		final String path = this.tempFilePath;
		final Bitmap capturedPhoto = BitmapFactory.decodeFile( path );
		
		PhotoObj shotSize = PhotoCapture.capturedPhoto;
		// With no size settings, the full-size decode is returned, but only if the temp file could
		// be deleted; otherwise the result is null.
		if(shotSize == null){//未设置图片参数
			if(this.deleteTempFile()){//删除临时缓存图片
				return capturedPhoto;
			}else{
				return null;
			}
		}

		/*--------这里对采样率进行计算，保证图片缩放后的尺寸不能小于配置的宽度*/
		final BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		imageOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile( path, imageOptions );
		int w = imageOptions.outWidth;
		int h = imageOptions.outHeight;
		int scale = 1;
		// The sample size doubles while half the width still exceeds widthPx, so the decoded width
		// stays at or above widthPx. Example: w=4000 and widthPx=800. mid 2000>800 gives scale 2,
		// mid 1000>800 gives scale 4, and mid 500 stops the loop, so the decoded width is 1000.
		int mid = w/2;
		while(mid>shotSize.widthPx){
			scale = scale << 1;
			mid = mid/2;
		}
		imageOptions.inJustDecodeBounds = false;
		imageOptions.inDither = false; //设置不抖动
		imageOptions.inSampleSize = scale;//设置采样率,2表示横向方向和纵向的缩放比例都是 1/2 	
		imageOptions.inScaled = false; //是否支持缩放，缺省为true                      	设置不支持缩放	
		imageOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; //每个像素位深设置为4字节（ARGB_8888）

		bitmap = BitmapFactory.decodeFile( path, imageOptions );
		// Rescaling runs only when both width and height differ from the settings. The smaller
		// ratio keeps the aspect and fits both limits. Example: 1000x750 into 800x800 gives ratios
		// 0.8 and 1.067, so the result is 800x600.
		if( (shotSize.widthPx != bitmap.getWidth())&&(shotSize.heightPx != bitmap.getHeight())  ){
			//宽高都与配置不符时，按比例缩放

			final int w0 = bitmap.getWidth();
			final int h0 = bitmap.getHeight();

			final float scaleWidth  = ( ((float) shotSize.widthPx ) / w0);
			final float scaleHeight = ( ((float) shotSize.heightPx) / h0);//计算缩放比例
			final float scaleTo = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
			final int w1 = (int)(w0 * scaleTo);
			final int h1 = (int)(h0 * scaleTo);
			final Bitmap scaled = Bitmap.createScaledBitmap( bitmap, w1, h1, true );
			bitmap.recycle();
			bitmap = scaled;
		}

        final BitmapFilter filter = new BitmapFilter( bitmap );
		if(shotSize.monoPic){
	        bitmap = filter.toGrayscale(); //转化为灰度图
		}
		// The temp file is deleted on each load. If the delete fails, the processed bitmap is not
		// returned; the method returns null.
		if(this.deleteTempFile()){//删除临时缓存图片
			return bitmap;
		}else{
			return null;
		}
	}
	public final void launchCameraActivity(Activity context) {//加载自定义相机Activity
		Intent intent  = new Intent();
		intent.setClass( context, CameraActivity.class );
		intent.putExtra( MediaStore.EXTRA_OUTPUT, tempFilePath );
		// Default PhotoObj settings are installed when none were set, so the later load takes the
		// resizing path. The result comes back with request code 0.
		if(capturedPhoto == null){
			setCapturedPhoto(new PhotoObj());
		}
		intent.putExtra( "BUNDLE_OPER_TYPE", 1 );
		context.startActivityForResult( intent, 0 );
	}
}
