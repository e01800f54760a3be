/*
 * Decodes the captured bytes into a mutable RGB_565 bitmap stored on the activity. It shows that
 * bitmap for review unless the preview was already saved, and clears takingPicture so another
 * capture can start.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

final class PhotoTakenCallback implements Camera.PictureCallback {

    private CameraActivity activity;

    PhotoTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // 采用 RGB_565 是用一半的内存来存储显示的图片
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // At 2 bytes per pixel, a 640×480 picture takes 614,400 bytes instead of 1,228,800 with
        // ARGB_8888.
        activity.previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (!activity.previewSaved) {
            activity.showPhotoPreview(activity.previewBitmap);
        }
        activity.takingPicture = false;
    }
}
