/*
 * Handles touches on the comment dialog's OK, cancel and delete buttons and a host view. It swaps
 * pressed and normal backgrounds from owner.configManager and acts on release. OK confirms through
 * confirmListener and dismisses once enough text is entered, and otherwise posts message 5 to
 * owner.handler. Cancel reports onCancel and dismisses. Delete removes the character before the
 * cursor together with its page bitmap.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class ButtonTouchListener2 implements View.OnTouchListener {

	final CommentDialog owner;
	final ImageButton okButton;
	final ImageButton cancelButton;
	final ImageButton deleteButton;
	final View hostView;
	
	ButtonTouchListener2(CommentDialog owner, ImageButton ok, ImageButton cancel, ImageButton delete, View hostView) {
		this.owner = owner;
		this.okButton = ok;
		this.cancelButton = cancel;
		this.deleteButton = delete;
		this.hostView = hostView;
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the OK press path falls out of the if chain, so this pressed background reaches the
		// final setBackground; every other path returns first.
		Drawable bg = null;
		
		if (v.equals(okButton)) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				bg = owner.configManager.getOKP();
			}
				/* ok button clicked */
			else if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setBackground(owner.configManager.getOK());

				// Confirming sets isLandscape below, so empty input, or a release after
				// confirming, returns here without calling onConfirm again.
				if (owner.inputEdit.length() == 0
						|| owner.isLandscape) {
					return false;
				}
				
				// The editable length is divided by four before it is compared with textLength,
				// e.g. 40 / 4 = 10 meets a textLength of 10.
				if (
						owner.inputEdit.getEditableText().length() / 4 >= owner.textLength) {
					
					owner.isLandscape = true;
					owner.isFinished = true;
					
					/* callback onConfirm */
					if (owner.confirmListener != null) {
						owner.confirmListener.onConfirm();
					}
					
					owner.dismiss();
				}
				else {
					Message msg = owner.handler.obtainMessage();
					msg.what = 5;

					owner.handler.sendMessage(msg);
				}
				return false;

			}
			else {
				return true;
			}
				
		} 
		else if (v.equals(cancelButton)) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(owner.configManager.getCancelP());
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				
				v.setBackground(owner.configManager.getCancel());
				
				if (owner.confirmListener != null) {
					owner.confirmListener.onCancel();
				}

				owner.dismiss();
			}
			
			return true;
			
		}
		else if (v.equals(deleteButton)) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackground(owner.configManager.getDeleteP());
				return true;
			}
			
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			
			v.setBackground(owner.configManager.getDelete());
			
			/* delete button clicked */
			if (owner.hasPendingInput || owner.touchView.isWriting) {
				return true;
			}
			
			int selection = owner.inputEdit.getSelectionStartWithoutLineBreak() / 4;
			
			if(selection > 0){
				CharSequence s = owner.commitmentText.subSequence(0, selection);
				String tempS =BJCAAnySignGenUtil.format(s.toString());
				
				// If the whole text before the cursor formats to nothing, nothing is deleted.
				if(TextUtils.isEmpty(tempS)){
					return false;
				}
				
				// skip characters that format to nothing, then delete the last real one
				while(selection > 0){
					s = owner.commitmentText.subSequence(selection-1, selection);
					tempS =BJCAAnySignGenUtil.format(s.toString());
					
					if(TextUtils.isEmpty(tempS)){
						// A character that formats to empty is removed without the change
						// callback, along with its page bitmap. E.g. with the cursor at 3 and
						// index 2 empty, index 2 goes, then index 1 is deleted normally and the
						// method returns.
						owner.inputEdit.deleteNoChangeCallBack();
						owner.pageBitmaps.remove(selection-1);
						selection--;
					}else{
						owner.inputEdit.delete();
						owner.pageBitmaps.remove(selection - 1);

						owner.touchView.clearDrawing();

						owner.pageSignView.stopAnimation();

						// If the deleted character was the one marked when the recognition error
						// limit was reached, the mark and isDone are reset.
						if (owner.selectedIndex == selection - 1) {
							owner.isDone = false;
							owner.selectedIndex = -1;
						}
						return false;
					}
				}
				return false;
			}
			
			if (owner.inputEdit.delete()) {
				owner.touchView.clearDrawing();
				
				owner.pageBitmaps.remove(selection - 1);
				
				if (owner.selectedIndex == selection - 1) {
					owner.isDone = false;
					owner.selectedIndex = -1;
				}
			} 
			owner.pageSignView.stopAnimation();
			return false;
			
		}
		else if (v.equals(hostView)) {
			return true;
		}
		else {
			return false;
		}
		
		v.setBackground(bg);
		return true;
	}
	
}
