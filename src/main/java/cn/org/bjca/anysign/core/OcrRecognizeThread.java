/*
 * Worker thread that sends the drawn stroke text to the OCR singleton for recognition against
 * signatureObj.signName. It reports the outcome to distinguishHandler as what 1 (result "0"), 2
 * (no network) or 3 (anything else). On success with a camera requested, it also stops the video
 * and passes the recorded file to confirmListener before posting what 1.
 */
package cn.org.bjca.anysign.core;

final class OcrRecognizeThread extends Thread {

    private BJCAAnySignAbsSingleInputApi singleInputApi;

    OcrRecognizeThread(BJCAAnySignAbsSingleInputApi singleInputApi) {
        super();
        this.singleInputApi = singleInputApi;
    }

    @Override
    public final void run() {
        synchronized (this) {
            StringBuilder points = this.singleInputApi.touchView.getStrings();

            int smallX = -1;
            int smallY = -1;
            int bigX = 0;
            int bigY = -1;
            // The suffix added after the stroke text reads -1,0,-1,-1, in the order smallX, bigX,
            // smallY, bigY.
            points.append(smallX);
            points.append(",");
            points.append(bigX);
            points.append(",");
            points.append(smallY);
            points.append(",");
            points.append(bigY);

            if (points.length() < 10) {
                this.singleInputApi.distinguishHandler.sendEmptyMessage(3);
                return;
            }

            if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(this.singleInputApi.context)) {
                this.singleInputApi.distinguishHandler.sendEmptyMessage(2);
                return;
            }

            // The result is kept in the shared signText, which the what-3 handling later shows, or
            // counts as an error when it is "-1".
            this.singleInputApi.signText = BJCAAnySignOCRObj.getSingleton().recognition(
                    points,
                    this.singleInputApi.signatureObj.signName);

            if (this.singleInputApi.signText.equals("0")) {

                if (this.singleInputApi.isCameraRequested()) {
                    if (
                            this.singleInputApi.videoView != null
                    ) {
                        this.singleInputApi.videoView.stopVideo();
                    }

                    if (this.singleInputApi.confirmListener != null && this.singleInputApi.videoView != null) {
                        // onVideoConfirm runs on this worker thread, not on the Looper thread.
                        this.singleInputApi.confirmListener.onVideoConfirm(this.singleInputApi.videoView.ReadFile());
                    }

                }

                this.singleInputApi.distinguishHandler.sendEmptyMessage(1);
                return;
            }

            this.singleInputApi.distinguishHandler.sendEmptyMessage(3);
        }
    }
}
