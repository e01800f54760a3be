/*
 * Counts faces in a bitmap with Android's FaceDetector after copying the image into a same-size
 * RGB_565 bitmap. Both init overloads and release do no work and always return true.
 */
package cn.org.bjca.anysign.android.api.plugin.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.FaceDetector;

/**
 * 人脸检测
 * 
 */
public class AnySignFaceDetector {

	public static boolean init(Context context, int maxFaces) {
		return true;
	}

	public static int doFaceDetect(Bitmap bitmap) {
		// FaceDetector only accepts RGB_565 bitmaps
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		// At most five faces are looked for, so the returned count runs from 0 to 5.
		int FACE_COUNT = 5;
		FaceDetector.Face[] faces = new FaceDetector.Face[FACE_COUNT];
		FaceDetector detector = new FaceDetector(bmp.getWidth(),
				bmp.getHeight(), FACE_COUNT);
		int detectCount = detector.findFaces(bmp, faces);

		return detectCount;
	}

	public static boolean release() {

		return true;
	}

	public static boolean init(String tipText) {
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

}
