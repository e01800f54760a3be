/*
 * Runs Android's FaceDetector on the picture bitmap in the background, with the base task
 * supplying a progress dialog, and afterwards either forwards the photo or asks for a retake.
 * doInBackground counts up to two faces on an RGB_565 copy and stores the count in api.pageIndex;
 * a positive count yields a non-null result. onPostExecute then encodes the original bitmap at
 * quality 100 for the confirm listener, recycles it, and goes on to OCR or confirm under the same
 * retry limit as the path without face detection. If no face was found, it only shows a toast.
 * detectFaces and showFaceResult repeat these same two steps as private methods.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.Gravity;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

final class FaceDetectTask extends DialogProgressAsyncTask {

    private CameraPictureCallback pictureCallback;

    FaceDetectTask(CameraPictureCallback pictureCallback, Context context, String message) {
        super(context, message);
        this.pictureCallback = pictureCallback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        int numberOfFaceDetected = 0;
        // FaceDetector works on RGB_565 bitmaps, so detection runs on a mutable copy in that
        // format, and the original stays available for JPEG encoding afterwards.
        Bitmap faceBitmap = pictureCallback.api.pictureBitmap.copy(Bitmap.Config.RGB_565, true);// true表示设置是否使位图设置为可变的
        FaceDetector.Face[] faces = new FaceDetector.Face[2]; // 记录最多个数的脸
        // The face array size and the detector's maximum face count are both 2, so findFaces
        // returns 0, 1 or 2.
        FaceDetector faceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), 2);// 最多识别两个人脸
        numberOfFaceDetected = faceDetector.findFaces(faceBitmap, faces);

        // From here on api.pageIndex holds the face count, and the result check below reads it
        // back.
        pictureCallback.api.pageIndex = numberOfFaceDetected;

        if (pictureCallback.api.pageIndex > 0) {
            return "success";
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object arg0) {
        String result = (String) arg0;
        // The base class's post-execute runs first, before the photo is handed on.
        super.onPostExecute(result);
        if (result != null) {// 检测到人脸
            byte[] byteJpg = BitmapUtil.getByteJpg(100, pictureCallback.api.pictureBitmap);
            if (pictureCallback.api.confirmListener != null) {
                pictureCallback.api.confirmListener.onCameraConfirm(byteJpg);
            }
            // The bitmap is recycled right after encoding, so pictureBitmap must not be read again
            // on this path.
            pictureCallback.api.pictureBitmap.recycle();
            if (pictureCallback.api.signatureObj.isdistinguish) { // 识别
                // Same limit rule as the path without face detection: ocrErrorTime of 0 or less
                // means no limit. Otherwise, once ocrErrorCount reaches the limit, isMaxOCR is set
                // and confirm runs.
                if (pictureCallback.api.signatureObj.ocrErrorTime <= 0 || pictureCallback.api.ocrErrorCount < pictureCallback.api.signatureObj.ocrErrorTime) {
                    pictureCallback.api.touchDistinguish();
                    return;
                }
                // 识别重试次数已达上限
                BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
            }
            pictureCallback.api.confirm();

        } else {// 未检测到人脸，请重新拍摄否则拍摄内容不完整
            // The toast text comes from the signature object's checkfaceMarkedwords. Nothing else
            // happens on this path, and pictureBitmap is not recycled here.
            Toast toast = Toast.makeText(pictureCallback.api.context, pictureCallback.api.signatureObj.checkfaceMarkedwords, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

    /**
     * Same detection as doInBackground, returning "success" when at least one face is found and
     * null otherwise.
     */
    private String detectFaces() {
        int numberOfFaceDetected = 0;
        Bitmap faceBitmap = pictureCallback.api.pictureBitmap.copy(Bitmap.Config.RGB_565, true);// true表示设置是否使位图设置为可变的
        FaceDetector.Face[] faces = new FaceDetector.Face[2]; // 记录最多个数的脸
        FaceDetector faceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), 2);// 最多识别两个人脸
        numberOfFaceDetected = faceDetector.findFaces(faceBitmap, faces);

        pictureCallback.api.pageIndex = numberOfFaceDetected;

        if (pictureCallback.api.pageIndex > 0) {
            return "success";
        } else {
            return null;
        }
    }

    /**
     * Same handling as onPostExecute, including the call to the base post-execute.
     */
    private void showFaceResult(String result) {
        super.onPostExecute(result);
        if (result != null) {// 检测到人脸
            byte[] byteJpg = BitmapUtil.getByteJpg(100, pictureCallback.api.pictureBitmap);
            if (pictureCallback.api.confirmListener != null) {
                pictureCallback.api.confirmListener.onCameraConfirm(byteJpg);
            }
            pictureCallback.api.pictureBitmap.recycle();
            if (pictureCallback.api.signatureObj.isdistinguish) { // 识别
                if (pictureCallback.api.signatureObj.ocrErrorTime <= 0 || pictureCallback.api.ocrErrorCount < pictureCallback.api.signatureObj.ocrErrorTime) {
                    pictureCallback.api.touchDistinguish();
                    return;
                }
                // 识别重试次数已达上限
                BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
            }
            pictureCallback.api.confirm();

        } else {// 未检测到人脸，请重新拍摄否则拍摄内容不完整
            Toast toast = Toast.makeText(pictureCallback.api.context, pictureCallback.api.signatureObj.checkfaceMarkedwords, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

}
