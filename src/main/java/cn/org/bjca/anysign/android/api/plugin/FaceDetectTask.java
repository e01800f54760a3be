/*
 * Runs face detection on a captured bitmap behind a progress dialog. doInBackground counts faces
 * with Android's FaceDetector and writes faceCount and faceRejected into the shared
 * CameraActivity. onPostExecute, on the UI thread, shows the PhotoObj rejection message when
 * detection is on and no face was found. DialogOkListener then reads faceRejected to decide
 * whether to reopen the camera.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.Gravity;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;

final class FaceDetectTask extends DialogProgressAsyncTask {

    /**
     * Package-visible so DialogOkListener can reach the activity through the task.
     */
    final CameraActivity activity;
    private Bitmap bitmap;

    FaceDetectTask(CameraActivity activity, Context context, String message, Bitmap bitmap) {
        super(context, message);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        PhotoObj param = activity.photoObj;
        // Searches for at most one face, so faceCount is 0 or 1; findFaces needs an RGB_565
        // bitmap.
        FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
        FaceDetector.Face[] face = new FaceDetector.Face[1];
        activity.faceCount = fd.findFaces(bitmap, face);
        // A photo is rejected only when no face is found and forceRejectWhenNoFaces is set; with
        // that flag false a faceless photo is kept.
        if (activity.faceCount == 0 && param.forceRejectWhenNoFaces) {
            activity.faceRejected = true;
        } else {
            activity.faceRejected = false;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object postData) {
        // doInBackground returns null, so data is null here.
        String data = (String) postData;
        if (activity.photoObj.openFaceDetection) {
            // The dialog appears whenever detection is on and no face was found, even if
            // forceRejectWhenNoFaces is false; its OK button then keeps the photo because
            // faceRejected is false.
            if (activity.faceCount == 0) {
                AlertDialog.Builder ad = new AlertDialog.Builder(activity).setMessage(activity.photoObj.rejectMsg)
                        .setPositiveButton(Constants.PHOTO_ALERT_BTN_OK, new DialogOkListener(this));
                // The message view is centered after show(), since the dialog's views exist only
                // once it has been shown.
                TextView tv = ((TextView) (ad.show().findViewById(android.R.id.message)));
                tv.setGravity(Gravity.CENTER);
            }
        }
        super.onPostExecute(data);
    }

    private String detectFaces() {
        // Repeats the detection steps of doInBackground outside the task framework.
        PhotoObj param = activity.photoObj;
        FaceDetector fd = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
        FaceDetector.Face[] face = new FaceDetector.Face[1];
        activity.faceCount = fd.findFaces(bitmap, face);
        if (activity.faceCount == 0 && param.forceRejectWhenNoFaces) {
            activity.faceRejected = true;
        } else {
            activity.faceRejected = false;
        }
        return null;
    }
    
    private void showRejectDialog(String data) {
        // Repeats the dialog steps of onPostExecute, ending in the base class's onPostExecute.
        if (activity.photoObj.openFaceDetection) {
            if (activity.faceCount == 0) {
                AlertDialog.Builder ad = new AlertDialog.Builder(activity).setMessage(activity.photoObj.rejectMsg)
                        .setPositiveButton(Constants.PHOTO_ALERT_BTN_OK, new DialogOkListener(this));
                TextView tv = ((TextView) (ad.show().findViewById(android.R.id.message)));
                tv.setGravity(Gravity.CENTER);
            }
        }
        super.onPostExecute(data);
    }
}
