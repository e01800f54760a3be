/*
 * Layer over the camera preview that draws the focus and face frames and turns a tap into a focus
 * request. OverlayInitializer fills the layer list after construction. onDraw unions each layer's
 * cover bounds and schedules a redraw of that area at about 30 frames a second. A tap while idle
 * marks the state as focusing and calls the controller; FocusResetListener later shows the result
 * and resets the state. Face arrays arrive through onFacesDetected.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraController;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraFaceListener;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CoverRenderer;

import java.util.ArrayList;

public final class OverlayView
extends View
implements CameraFaceListener
{
	private static final int ALPHA_STEP = 30;
	private static final int DRAW_INTERVAL_MS = 1000/30;
	private static final int STATE_FOCUSING = 0x1;
	private static final int STATE_IDLE = 0x0;
	/**
	 * state keeps the focusing flag in its low byte, and the mask operations keep any other bits
	 * as they are.
	 */
	private static final int STATE_MASK = 0xFF;
	
	FaceRectOverlay faceDrawer;
	FocusRectOverlay focusDrawer;
	
	//用户交互事件
	int state = STATE_IDLE;
	//图层集合
	ArrayList<CoverRenderer> drawables = new ArrayList<CoverRenderer>();
	private CameraController controller;
	private Rect invalidRect = new Rect();
	
	private void init(){
		post(new OverlayInitializer(this));
	}
	
	public OverlayView(Context context) {
		super( context );
		init();
	}
	
	private OverlayView(Context context, AttributeSet attrs) {
		super( context, attrs );
		init();
	}
	
	private OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		init();
	}
	
	private void startAutoFocus(){
		this.controller.autoFocus(FocusRectOverlay.getDefaultBounds(), new FocusResetListener(this));
	}

	@Override
	public final void onCameraAttached(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onFacesDetected(Camera.Face[] faces) {
		if(faceDrawer!=null){
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// The flag tells the drawer whether the current camera faces front. controller must
			// already be set by onCameraAttached when faces arrive.
			Camera.getCameraInfo(controller.getCameraId(), cameraInfo);
			faceDrawer.setFaces(faces,cameraInfo.facing == 1/*Camera.CameraInfo.CAMERA_FACING_FRONT*/);
			this.invalidate();
			}
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect invalidRect = this.invalidRect;
		invalidRect.setEmpty();
		ArrayList<CoverRenderer> drawables = this.drawables;
		Rect bounds;
		for(int i=0,size=drawables.size();i<size;i++){
			// Layers returning null bounds are skipped. If no layer reports bounds, the rect stays
			// empty.
			if(( bounds = drawables.get( i ).getCoverBounds( canvas )) != null ){
				invalidRect.union(bounds);
				}
			}
		//定时重绘各图层变化的区域
		postInvalidateDelayed(DRAW_INTERVAL_MS,invalidRect.left,invalidRect.top,invalidRect.right,invalidRect.bottom);
	}

	//事件分发
	@Override
	public final boolean onTouchEvent(MotionEvent event) {//点击对焦
		try{
			if(event.getActionMasked() == MotionEvent.ACTION_UP )
			{
				int x = Math.round(event.getX());
				int y = Math.round(event.getY());
                int state = this.state;
				// Taps that arrive while a focus is running are ignored, because only
				// FocusResetListener clears the focusing bit.
				if((state&STATE_MASK)==STATE_IDLE&&this.controller!=null)//当相机没有在对焦
				{
					this.state = state&~STATE_MASK|STATE_FOCUSING;//改变状态
					this.focusDrawer.centerAt(x, y);//设置对焦位置
					this.focusDrawer.clearCover();//清除以前的聚焦框
					this.controller.autoFocus(FocusRectOverlay.getDefaultBounds(),new FocusResetListener(this));
				}
			}
		}catch (Exception e){
			// focusDrawer is null until OverlayInitializer has run, so an early tap ends up here
			// and is only logged.
			AnySignLogger.e("Please wait for the page to load before your operation");
		}
		this.invalidate();
		// Every touch is consumed and causes a redraw, whatever its action.
		return true;
	}
	
	
}
