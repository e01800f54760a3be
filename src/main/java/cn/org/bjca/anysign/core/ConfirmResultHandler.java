/*
 * Handler on the creating thread's Looper that acts on the confirm path's recognition outcome.
 * what 1 closes the progress dialog, resets the strokes, stops the recognition thread and calls
 * confirm(). what 3 reports the failure and clears the drawing, and what 2 reports that no network
 * is available. These codes match the ones OcrRecognizeThread posts: 1 for recognised, 2 for no
 * network, 3 for failed. Every branch reads and writes fields of the shared api object, so it has
 * to run on the thread that owns those views.
 */
package cn.org.bjca.anysign.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ConfirmResultHandler extends Handler {

    private BJCAAnySignAbsSingleInputApi api;

    ConfirmResultHandler(BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes other than 1, 2 and 3 are ignored.
        if (msg.what == 1) {
            onRecognizeSuccess();
        } else if (msg.what == 3) {
            onRecognizeFailure();
        } else if (msg.what == 2) {
            onNetworkError();
        }
    }

    /**
     * The dialog is closed and the strokes are reset before confirm() runs. recognizeEnabled is
     * cleared so a second recognition is not started.
     */
    private void onRecognizeSuccess() {
        if (this.api.progressDialog != null) {
            this.api.progressDialog.cancel();
            this.api.progressDialog = null;
        }
        this.api.touchView.resetStrings();
        if (this.api.recognizeThread != null && this.api.recognizeThread.isAlive()) {
            this.api.recognizeThread.interrupt();
            this.api.recognizeThread = null;
        }
        this.api.recognizeEnabled = false;
        this.api.confirm();
    }

    private void onRecognizeFailure() {
        // A signText of "-1" counts as a recognition error and raises ocrErrorCount, which the
        // toolbar and time-up listeners compare with ocrErrorTime; any other text is shown to the
        // user as it stands.
        if (this.api.signText.equals("-1")) {
            this.api.ocrErrorCount++;
            // An empty distinguishErrorText suppresses the toast, but the error is still counted.
            if (!this.api.signatureObj.distinguishErrorText.equals("")) {
                Toast.makeText(this.api.context.getApplicationContext(), this.api.signatureObj.distinguishErrorText,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.api.context.getApplicationContext(), this.api.signText,
                    Toast.LENGTH_SHORT).show();
        }
        if (this.api.touchView != null) {
            this.api.touchView.clearDrawing();
        }
        if (this.api.recognizeThread != null && this.api.recognizeThread.isAlive()) {
            this.api.recognizeThread.interrupt();
            this.api.recognizeThread = null;
        }
        if (this.api.progressDialog != null) {
            this.api.progressDialog.cancel();
            this.api.progressDialog = null;
        }
    }

    private void onNetworkError() {
        // Unlike the failure branch, the no-network branch leaves recognizeThread and
        // ocrErrorCount untouched.
        Toast.makeText(this.api.context.getApplicationContext(),
                "当前没有可用网络无法识别！", Toast.LENGTH_SHORT).show();
        if (this.api.touchView != null) {
            this.api.touchView.clearDrawing();
        }
        if (this.api.progressDialog != null) {
            this.api.progressDialog.cancel();
            this.api.progressDialog = null;
        }
    }

}
