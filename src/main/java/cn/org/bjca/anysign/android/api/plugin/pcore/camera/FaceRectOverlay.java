/*
 * Draws camera face-detection rectangles as green stroked boxes on a canvas. setFaces converts
 * each face rectangle from the camera's -1000..1000 space into view pixels and stores the results.
 * getCoverBounds then draws every stored rectangle and returns their union, or null while no faces
 * are set. The paint is static and shared by every instance.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CoverRenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;

/**
 * 人脸检测绘制对象
 * 
 *
 */
public final class FaceRectOverlay implements CoverRenderer {
    
    private static int color = Color.GREEN;
    private static final Paint paint = new Paint();
    static {
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }
    
    private boolean hasFaces = false;
    private Rect unionRect = new Rect();
    private ArrayList<Rect> faceRects = new ArrayList<Rect>();
    private int viewWidth;
    private int viewHeight;

    public FaceRectOverlay(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
    
    /**
     * 设置颜色
     */
    private static void setColor(int color) {
    	FaceRectOverlay.color = color;
    }
    
    /**
     * 世界坐标转换成屏幕坐标
     */
    private static void transformRect(int width, int height, Rect original, Rect transformed, boolean mirror) {
        // 世界坐标(-1000, 1000) -> 屏幕坐标(width, height)
        Matrix matrix = new Matrix();
        // Mirroring negates x before scaling and centring; e.g. in a 1000x2000 view, x=-500 maps
        // to 250 unmirrored and 750 mirrored. mapRect returns a sorted bounding box, so left stays
        // below right after the flip.
        matrix.setScale(mirror ? -1 : 1, 1);
        float factW = (float) width / 2000;
        float factH = (float) height / 2000;
        matrix.postScale(factW, factH);
        matrix.postTranslate(width / 2f, height / 2f);

        // 变形
        RectF rect = new RectF(original);
        matrix.mapRect(rect);
        transformed.left = (int) rect.left;
        transformed.top = (int) rect.top;
        transformed.right = (int) rect.right;
        transformed.bottom = (int) rect.bottom;
    }

    @Override
	public final Rect getCoverBounds(Canvas canvas) {
        // The union is cleared and rebuilt on every draw. The returned Rect is the reused field,
        // so its contents change on the next call.
        if (hasFaces) {
        	Paint myPaint = FaceRectOverlay.paint;
            ArrayList<Rect> mFaceRects = this.faceRects;
            Rect myUnionRect = this.unionRect;

            // 绘制
            myUnionRect.setEmpty();
            int size = mFaceRects.size();
            for (int i = 0; i < size; i++) {
                Rect faceRect = mFaceRects.get(i);
                canvas.drawRect(faceRect, myPaint);
                myUnionRect.union(faceRect);
            }
            return myUnionRect;
        }
        return null;
    }
    
    
    @Override
	public final void clearCover() {
		// Only ever sets hasFaces to true. Clearing happens in setFaces when it is given an empty
		// array.
		if (!hasFaces)
			hasFaces = true;
	}
    
    /**
     * 设置人脸图像
     */
    public final void setFaces(Camera.Face[] faces, boolean mirror) {
        // An empty array empties the stored boxes, so the next draw returns null. A null array
        // throws on faces.length.
        if (faces.length > 0) {
            // 添加人脸框
            faceRects.clear();
            int width = viewWidth;
            int height = viewHeight;
            for (int i = 0; i < faces.length; i++) {
                Rect original = faces[i].rect;
                Rect transformed = new Rect();
                transformRect(width, height, original, transformed, mirror);
                faceRects.add(transformed);
            }

            // 准备下次绘制
            hasFaces = true;
        } else {
            // 清除人脸
            faceRects.clear();
            hasFaces = false;
        }
    }
}
