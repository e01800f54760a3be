/*
 * Runnable that writes the bitmap as a JPEG at the activity's outputPath. It reports through the
 * CameraCallback registered in CameraCallbackHolder: true after the file is written, false if any
 * step throws.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

import java.io.File;
import java.io.FileOutputStream;

final class SaveBitmapTask implements Runnable {

    private CameraActivity activity;
    private Bitmap bitmap;

    SaveBitmapTask(CameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            // 图片存放路径对应的文件
            File output = new File(activity.outputPath);
            // 保存图片
            output.createNewFile();
            FileOutputStream file = new FileOutputStream(output);
            // Quality 100 is the highest JPEG setting, and opening the stream truncates any
            // earlier file at that path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, file);
            file.flush();
            file.close();
            // takingPicture is cleared only on success; the failure branch only notifies the
            // callback.
            activity.takingPicture = false;
            CameraCallback callback = CameraCallbackHolder.getInstance().getCameraCallback();
            if (callback != null) {
                callback.onCameraResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CameraCallback callback = CameraCallbackHolder.getInstance().getCameraCallback();
            if (callback != null) {
                callback.onCameraResult(false);
            }
        }
    }
}
