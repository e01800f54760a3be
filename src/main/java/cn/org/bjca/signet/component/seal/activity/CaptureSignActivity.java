package cn.org.bjca.signet.component.seal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.org.bjca.signet.component.seal.utils.ImageUtil;

/**
 * Photographs a signature with the device's camera app and hands it back to the seal pad: result
 * 18 with the Base64 image, 19 on cancel, 20 when the camera is refused, else the error text.
 */
public class CaptureSignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Request code 1 is the only request, so onActivityResult does not check it.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        } catch (SecurityException e) {
            // 20 tells the seal pad the camera was refused, with no extras.
            setResult(20);
            finish();
        } catch (ActivityNotFoundException e) {
            // RESULT_FIRST_USER is 1. It carries the exception message when no camera app can
            // handle the intent.
            setResult(RESULT_FIRST_USER, new Intent().putExtra("BUNDLE_KEY_EXCEPTION_MSG", e.getMessage()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without EXTRA_OUTPUT, the camera returns its thumbnail as the "data" extra.
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (resultCode == RESULT_OK && photo != null) {
            setResult(18, new Intent().putExtra("BUNDLE_KEY_SIGN_IMAGE", ImageUtil.encodeBitmapToBase64(photo)));
        } else {
            // RESULT_OK without a photo is reported as a cancel too.
            setResult(19);
        }
        finish();
    }
}
