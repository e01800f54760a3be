/*
 * Handles a captured photo. It first sets daylight white balance on the camera, then decodes the
 * JPEG bytes into a mutable RGB_565 bitmap stored on the api. With face detection on, a
 * FaceDetectTask takes over. Otherwise the bitmap is re-encoded at quality 100, passed to the
 * confirm listener and recycled, and the flow goes on to OCR recognition or to confirmation.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

final class CameraPictureCallback implements Camera.PictureCallback {

    CameraPictureCallback(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    final BJCAAnySignAbsSingleInputApi api;

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        camera.setParameters(params);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        api.pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (api.signatureObj.openFaceDetection) { // 人脸识别
            FaceDetectTask task = new FaceDetectTask(CameraPictureCallback.this, api.context, Constants.PHOTO_ALERT_PROCESSING_PIC);
            task.execute("");
        } else {
            byte[] byteJpg = BitmapUtil.getByteJpg(100, api.pictureBitmap);
            if (api.confirmListener != null) {
                api.confirmListener.onCameraConfirm(byteJpg);
            }
            api.pictureBitmap.recycle();
            // 是否需要调用识别
            if (api.signatureObj.isdistinguish) { // 识别
                // Recognition runs when ocrErrorTime is 0 or less, meaning no limit, or when the
                // error count is still below it. For example, with a limit of 3 and 3 failures,
                // isMaxOCR is set and confirm runs instead.
                if (api.signatureObj.ocrErrorTime <= 0 || api.ocrErrorCount < api.signatureObj.ocrErrorTime) {
                    api.touchDistinguish();
                    return;
                }
                // 识别重试次数已达上限
                BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
            }
            api.confirm();

        }

    }
}
