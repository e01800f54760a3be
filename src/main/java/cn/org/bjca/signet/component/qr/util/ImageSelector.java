package cn.org.bjca.signet.component.qr.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import java.io.InputStream;

/**
 * Picks a picture from the gallery (request 512) and reads the picked picture into a Mat.
 */
public class ImageSelector {

    public static void selectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Callers must match request code 512 in onActivityResult.
        activity.startActivityForResult(intent, 512);
    }

    /**
     * Null when nothing was picked or the picture can't be read.
     */
    public static Mat readSelectedImage(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null when the data is not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Mat mat = new Mat();
            // bitmapToMat fills an RGBA Mat with four 8-bit channels.
            Utils.bitmapToMat(bitmap, mat);
            return mat;
        } catch (Exception e) {
            // Any failure, a missing read permission included, gives null instead of an exception.
            return null;
        }
    }
}
