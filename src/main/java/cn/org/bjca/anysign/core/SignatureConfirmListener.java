/*
 * Turns single-input dialog events into result-listener calls. Confirm renders, encodes and
 * delivers the signature. Cancel maps to onCancel and dismiss to onClear. Camera or video
 * confirmations store evidence in signResult for the next delivery.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAnySignBuild;

final class SignatureConfirmListener implements
		BJCAAnySignOnConfirmListener {

	private BJCAAnySignSignatureActivity activity = null;

	SignatureConfirmListener(BJCAAnySignSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		if (activity.singleInputApi != null) {
			BJCAAnySignSignatureObj signatureObj = activity.signatureObj;
			Bitmap forward = null;
			float ratio = activity.configManager.getDpToPixalRatio();
			try {
				// Two distinct bitmaps are needed because encodeSignatureImage recycles signature.
				// Below a density ratio of 2.9, the stored image uses SIG_SCALE_RATIO and the
				// returned one scale 1.0. At 2.9 or more (say 3.0), both use scale 1.0 and forward
				// is a mutable ARGB_8888 copy.
				if (ratio < 2.9f) {
					signatureObj.signature = activity.singleInputApi
							.scaleSignature(BJCAAnySignAnySignBuild.SIG_SCALE_RATIO);
					forward = activity.singleInputApi.scaleSignature(1.0f);

				} else {
					signatureObj.signature = activity.singleInputApi
							.scaleSignature(1.0f);
					forward = signatureObj.signature.copy(Bitmap.Config.ARGB_8888, true);

				}
				signatureObj.encodeSignatureImage();

				if (activity.resultListener != null) {
					activity.signResult.resultCode = 0;
					activity.signResult.signature = forward;
					activity.signResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;
					if (signatureObj.enableSignatureRecording) {

						//将点集解析出来
						activity.signResult.pointStack = signatureObj.pointStrackString.split("\n");
					}

					activity.resultListener.onSignResult(activity.signResult);

				}

				// Nulling singleInputApi makes a second confirm a no-op through the null check at
				// the top, and stops onPause and onResume from touching the dialog.
				signatureObj.pointStrackString = null;
				signatureObj.signature = null;
				activity.singleInputApi = null;
			} catch (Throwable e) {
				String errorMsg = e.getMessage();
				if (errorMsg != null) {
					AnySignCore.logWarningWithStack(errorMsg);
				}

				// Only out-of-memory is reported; any other throwable is just logged and no state
				// is cleared.
				if (e instanceof OutOfMemoryError && activity.resultListener != null) {
					activity.signResult.resultCode = BJCAAnySignSignatureAPI.ERROR_OUT_OF_MEMORY;
					activity.resultListener.onSignResult(activity.signResult);
				}
			}
		}
	}

	@Override
	public final void onCancel() {
		activity.singleInputApi = null;

		if (activity.resultListener != null) {

			activity.resultListener.onCancel();
		}
	}


	@Override
	public final void onDismiss() {

		if(activity.resultListener!=null){
			activity.resultListener.onClear();
		}

	}

	@Override
	public final void onCameraConfirm(byte[] arr) {

		if (activity.signResult != null && arr != null) {
			activity.signResult.eviPic = arr;
		}

	}

	@Override
	public final void onVideoConfirm(String v) {
		if (activity.signResult != null && v != null) {
			activity.signResult.eviVideo = v;
		}

	}
}
