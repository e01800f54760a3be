/*
 * Receives the camera's start and result events for one takePhoto call. Each event is forwarded to
 * the plugin's record listener, a successful capture is delivered as JPEG bytes, and the plugin's
 * photoBusy flag is released whenever the camera fails to start or returns a result.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.PhotoCapture;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

final class PhotoCallback implements CameraCallback {

    private PhotoObj photoObj;
    private AnySignPlugin plugin;

    PhotoCallback(AnySignPlugin plugin, PhotoObj photo) {
        this.plugin = plugin;
        this.photoObj = photo;
    }

    @Override
    public final void onCamerInit(boolean isSucc) {
        // A successful camera start is reported as onStartRecording and photoBusy stays set until
        // a result arrives.
        if (isSucc) {
            if (this.plugin.recordListener != null) {
                this.plugin.recordListener.onStartRecording();
            }
        } else {
            if (this.plugin.recordListener != null) {
                this.plugin.recordListener.onPermissionDenied();
            }
            // 取消拍照繁忙，因为拍照环境中断，无法执行拍照行为
            this.plugin.photoBusy = false;
        }
    }

    @Override
    public final void onCameraResult(boolean isSucc) {
        // 载入Bitmap
        if (isSucc) {
            // 如果成功拍照
            PhotoCapture instance = PhotoCapture.getInstance(this.plugin.context);
            Bitmap bitmap = instance.loadCapturedBitmap();
            if (bitmap != null) {
                // The JPEG is encoded with the quality from the PhotoObj given to takePhoto.
                byte[] data = BitmapUtil.getByteJpg(this.photoObj.quality, bitmap);
                if (this.plugin.recordListener != null) {
                    this.plugin.recordListener.onDataSaved(MediaType.MEDIA_TYPE_PHOTO, data);
                }
            }
        }
        // 停止取证
        if (this.plugin.recordListener != null) {
            this.plugin.recordListener.onStopRecording();
        }
        // 可以允许再次拍照
        this.plugin.photoBusy = false;
    }
}
