/*
 * Relays the comment dialog's outcome to the activity's resultListener, always reporting index
 * massIndex - 300 with the comment signature type. Each of dismiss, cancel and a completed confirm
 * sets viewBuilder to null, so a later callback finds no builder and does nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

class CommentConfirmListener implements OnConfirmListener {

	final CommentActivity owner;
	
	CommentConfirmListener(CommentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss() {
		owner.viewBuilder = null;
		
		if (owner.resultListener != null) {
			owner.resultListener.onDismiss(
					owner.massIndex - 300, 
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}
	
	@Override
	public void onCameraConfirm(int index, byte[] bytes) {
		
		// The evidence picture is only stored here; it reaches the listener inside signResult when
		// onConfirm reports.
		owner.signResult.eviPic = bytes;
	}

	@Override
	public void onConfirm() {
		
		CommentObj currentComment = owner.currentComment;
		ConfigManager manager = owner.configManager;
		
		if (owner.viewBuilder != null) {
			
			if (currentComment != null) {
				
				// The copy is made after storing the signature. Its width and height drive the
				// offset and image-size settings, and the copy itself is what gets reported.
				currentComment.signature = owner.viewBuilder.getSignatureBitmap();
				
				Bitmap bm = currentComment.signature.copy(Bitmap.Config.ARGB_8888, false);
				
				manager.setBitmapBuffer(owner.viewBuilder.getScrollBitmap());
				int width = bm.getWidth();
				int height = bm.getHeight();
				if(currentComment.SignRule != null){
					currentComment.SignRule.applyOffset( manager,width,height);
				}
				
				currentComment.ImageSize.setCommentImageWH(manager, width, height);
				
				currentComment.encodeSignatureImage();
				
				
				if (owner.resultListener != null) {
					
					// The stored index is offset by 300, e.g. massIndex 302 reports signIndex 2.
					owner.signResult.signIndex = owner.massIndex - 300;
					owner.signResult.signType = SignatureType.SIGN_TYPE_COMMENT;
					owner.signResult.resultCode = 0;
					owner.signResult.signature = bm;
					// isMaxOCR takes the builder's isDone flag before the builder is released
					// below.
					owner.signResult.isMaxOCR = owner.viewBuilder.isDone;
					
					owner.resultListener.onSignResult(owner.signResult);
				}
				
				owner.viewBuilder = null;
			}
		}
	}

	@Override
	public void onCancel() {
		owner.viewBuilder = null;
		
		if (owner.resultListener != null) {
			
			owner.resultListener.onCancel(
					owner.massIndex - 300, 
					SignatureType.SIGN_TYPE_COMMENT);
		}
	}
	
}
