/*
 * Forwards double-pad events to the activity's result listener. Confirm merges the per-pad bitmaps
 * into one image and returns it with resultCode 0 in the activity's signResult. Delete is reported
 * as onClear and cancel as onCancel.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

final class DoubleViewListenerAdapter implements
		BJCAAnySignDoubleViewListener {

	private BJCAAnySignSignatureActivity activity = null;

	DoubleViewListenerAdapter(BJCAAnySignSignatureActivity activity) {

		this.activity = activity;

	}

	@Override
	public final void onCancel() {
		if (activity.resultListener != null) {
			activity.resultListener.onCancel();
		}
	}

	@Override
	public final void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
		BJCAAnysignUtils anysignUtils = new BJCAAnysignUtils(activity);
		Bitmap finalBitmap = anysignUtils.finalBitmap(arrayList,
				(int) activity.signatureObj.single_width, (int)activity.signatureObj.single_height,
				activity.signatureObj.doubleViewLineWords, activity.signatureObj.penColor);
		// The points are read from the same utils instance after finalBitmap has run over the
		// pieces.
		anysignUtils.changeCCryptoPoints(anysignUtils.getFinalPoints());
		// The image is composed even when no listener is set, and is then dropped.
		if (activity.resultListener != null) {
			activity.signResult.signature = finalBitmap;
			activity.signResult.resultCode = 0;
			activity.resultListener.onSignResult(activity.signResult);//将结果返回给app

		}
	}

	@Override
	public final void onDelete() {
		if(activity.resultListener!=null){
			activity.resultListener.onClear();
		}
	}
}
