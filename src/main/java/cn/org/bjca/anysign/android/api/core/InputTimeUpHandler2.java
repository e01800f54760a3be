/*
 * Runs when the handwriting idle timer expires and turns the finished stroke into a message for
 * the dialog's handler.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;
import java.util.List;

class InputTimeUpHandler2 implements OnInputTimeUpListener {

	final CommentDialog owner;
	
	InputTimeUpHandler2(CommentDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onInputTimeUp() {
		if (owner.touchView.isDrawn) {
			
			// Clearing isDrawn stops repeated timeouts from resending the same stroke, and
			// hasPendingInput blocks the delete button until handled.
			owner.hasPendingInput = true;
			owner.touchView.isDrawn = false;

			Message msg;
			
			if (owner.inputEdit.getSelectionStartWithoutLineBreak() / 4 >= owner.textLength
					|| owner.inputEdit.getEditableWithoutLineBreak().length() / 4 >= owner.textLength) {
				// Message 4 means the cursor or the text already reached textLength, e.g. 20 units
				// / 4 = 5 with textLength 5.
				msg = owner.handler.obtainMessage();
				msg.what = 4;
			}
			else {
				
				// recognition enabled and error limit not yet reached
				if (owner.commentObj.isdistinguish
						&& BJCAAnySignOCRObj.getSingleton().PHONE_DIS
						&& (owner.commentObj.ocrErrorTime == 0 || owner.ocrErrorCount < owner.commentObj.ocrErrorTime))
				{
					// Message 6 is sent when recognition is on and errors are under ocrErrorTime;
					// an ocrErrorTime of 0 never limits.
					msg = owner.handler.obtainMessage();
					msg.what = 6;
				} else {
					if (owner.commentObj.isdistinguish
							&& BJCAAnySignOCRObj.getSingleton().PHONE_DIS
							&& owner.ocrErrorCount >= owner.commentObj.ocrErrorTime) {
						// Once the error limit is reached, the cursor's character index is
						// recorded only if none is set yet, and isDone marks it.
						if (owner.selectedIndex == -1) {
							owner.selectedIndex = owner.inputEdit
									.getSelectionStartWithoutLineBreak() / 4;
						}
						owner.isDone = true;
					}

					final Bitmap fixedBitmap;
					
					try {
						fixedBitmap = owner.touchView.getFixedBitmap();
					} catch (Throwable t) {
						// If the stroke bitmap cannot be obtained, no message is sent.
						return;
					}

					owner.touchView.resetCorners();

					// The same stroke is rendered twice at the stroke bitmap's size, once for
					// maxWidth and bitmapWidth and once for charSize and charHeight, and both
					// bitmaps go with message 1 in that order.
					final Bitmap orginBitmap = owner.drawPointsBitmap(
							fixedBitmap.getWidth(), 
							fixedBitmap.getHeight(), 
							owner.maxWidth,
							owner.bitmapWidth);
					
					final Bitmap normalizedBitmap = owner.drawPointsBitmap(
							fixedBitmap.getWidth(), 
							fixedBitmap.getHeight(), 
							owner.charSize,
							owner.charHeight);
					
					List<Bitmap> list = new ArrayList<Bitmap>();
					list.add(orginBitmap);
					list.add(normalizedBitmap);
					msg = owner.handler.obtainMessage();
					msg.what = 1;
					msg.obj = list;
					
				}
			}

			owner.handler.sendMessage(msg);
		}
	}
	
}
