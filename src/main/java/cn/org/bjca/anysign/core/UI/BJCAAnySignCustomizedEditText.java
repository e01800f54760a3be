/*
 * An edit text that ignores typed input and changes only through its own methods. appendSpan,
 * insert and delete edit a shadow Editable, replace the whole visible text with a copy of it, and
 * notify the text-change listener. Text is handled in segments of four characters, and a word
 * counter moves by one per append or delete and by length / 4 per insert. The wrapped input
 * connection swallows commits and all keys except delete, whose key-up calls delete(). A
 * pending-edit counter and the edit or delete state record mid-text deletions, so a following
 * insert knows where to leave the cursor.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

public class BJCAAnySignCustomizedEditText extends EditText {

	private MyTextChangeListener textChangeListener;
	private InputMethodManager inputMethodManager = (InputMethodManager) getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	private EditState editState = EditState.STATE_EDIT;
	private int wordsInSingleLine = 9;
	private int wordCount = 0;
	private int segmentLength = 4;

	/**
	 * 输入框的内容
	 */
	private Editable editableWithoutLineBreak = Editable.Factory.getInstance().newEditable("");

	// pendingEdits: 用于是否是在光标插入的时候进行替换
	private int pendingEdits = 0;

	/**
	 * allNum: 总字数
	 */
	public int allNum = 0;

	private int cursorOffset = 0;

	/**
	 * 获取字数
	 * 
	 * @return 当前字数
	 */
	public int getCurrentWordsNum() {
		return wordCount;
	}

	public enum EditState {
		/**
		 * 编辑模式
		 */
		STATE_EDIT,
		/**
		 * 删除模式
		 */
		STATE_DELETE;
	}

	final class DeleteKeyConnection extends InputConnectionWrapper {
		private BJCAAnySignCustomizedEditText owner;

		public DeleteKeyConnection(InputConnection target, boolean mutable) {
			// Passes false as mutable to the wrapper whatever argument is given.
			super(target, false);
			owner = BJCAAnySignCustomizedEditText.this;
		}

		@Override
		public final boolean commitText(CharSequence text, int newCursorPosition) {
			return true;// 屏蔽输入法提交的文字
		}

		@Override
		public final boolean sendKeyEvent(KeyEvent event) {
			// Every key is reported as handled, so none reaches the default editor; only delete
			// does any work, and only on key up, so one press removes one segment.
			if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					owner.delete();
				}
				return true;
			}
			return true;
		}
	}

	/**
	 * 不支持长按、选择和复制等操作的输入框
	 * 
	 * @param context
	 *            上下文环境
	 */
	public BJCAAnySignCustomizedEditText(Context context) {
		super(context);
		setGravity(Gravity.TOP);
		setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		setLongClickable(BJCAAnySignCustomizedEditText.isLongPressEnabled());
		setTextIsSelectable(BJCAAnySignCustomizedEditText.isSelectionEnabled());
		setFocusable(true);

		// 长按不出现剪切复制等功能
		setCustomSelectionActionModeCallback(new CustomEditTextActionCallback(this));
	}

	/**
	 * 从布局创建的输入框
	 * 
	 * @param context
	 *            上下文环境
	 * @param attr
	 *            属性
	 */
	public BJCAAnySignCustomizedEditText(Context context, AttributeSet attr) {
		// Sets only gravity and IME flags; long-press, selection and the action-mode callback stay
		// at their defaults here.
		super(context, attr);

		setGravity(Gravity.TOP);
		setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);}

	private static boolean isLongPressEnabled() {
		return false;
	}

	private static boolean isPasteEnabled() {
		return false;
	}

	private static boolean isCopyEnabled() {
		return false;
	}

	public int getSelectionStartWithoutLineBreak() {
		int selectionStart = getSelectionStart();
		// The cursor is rounded up to the next multiple of segmentLength (4). Example: 5 becomes
		// 8.
		if (selectionStart % segmentLength != 0) { // 光标不在分段边界时后移至下一分段边界
			selectionStart += segmentLength - selectionStart % segmentLength;
		}
		return selectionStart;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Select-all is the only item that could reach the framework, and it is disabled, so every
		// menu item is consumed.
		if (isSelectAllEnabled() && android.R.id.selectAll == id) {
			return super.onTextContextMenuItem(id);
		}
		return true;// 返回true，则不会执行系统方法copy

	}

	private static boolean isSelectAllEnabled() {
		return false;
	}

	private static boolean isSelectionEnabled() {
		return false;
	}

	private static boolean isCutEnabled() {
		return false;
	}

	public void onMyTextChange() {
		if (textChangeListener != null) {
			textChangeListener.onMyTextChange();
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		return new DeleteKeyConnection(super.onCreateInputConnection(editorInfo), false);
	}

	private Editable copyEditable() {
		// Builds a fresh Editable, so the visible text and the shadow content are separate
		// objects.
		return Editable.Factory.getInstance().newEditable(editableWithoutLineBreak);
	}

	/**
	 * 设置总字数
	 * 
	 * @param allNum
	 *            总字数
	 */
	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public Editable appendSpan(CharSequence text) {
		// Counts one word per append whatever the text length, and returns to edit mode; the
		// visible text is cleared and refilled, not appended to.
		wordCount += 1;
		editState = EditState.STATE_EDIT;
		editableWithoutLineBreak.append(text);
		getEditableText().delete(0, getEditableText().length());
		Editable tempEditableWithoutLineBreak = copyEditable();
		getEditableText().append(tempEditableWithoutLineBreak);
		onMyTextChange();
		return getEditableText();
	}

	public boolean delete() {
		int selectionStart = getSelectionStartWithoutLineBreak();
		// The cursor is first rounded up to a segment boundary; below 4 nothing is deleted and
		// false is returned. Example: a cursor at 6 rounds to 8, characters 4 to 8 are removed,
		// and the cursor is left at 4.
		if (selectionStart - segmentLength < 0) {
			return false;
		}
		wordCount -= 1;
		// Deleting away from the end switches to delete mode once, hides the keyboard, and counts
		// a pending edit for the next insert to consume.
		if (selectionStart != length()) {
			if (editState == EditState.STATE_EDIT) {
				editState = EditState.STATE_DELETE;
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			pendingEdits += 1;
		}
		editableWithoutLineBreak.delete(selectionStart - segmentLength, selectionStart);
		Editable tempEditableWithoutLineBreak = copyEditable();
		getEditableText().delete(0, getEditableText().length());
		getEditableText().append(tempEditableWithoutLineBreak);
		setSelection(selectionStart - segmentLength);
		onMyTextChange();
		return true;
	}

	public boolean deleteNoChangeCallBack() {
		// Same steps as delete, but the text-change listener is not notified.
		int selectionStart = getSelectionStartWithoutLineBreak();
		if (selectionStart - segmentLength < 0) {
			return false;
		}
		wordCount -= 1;
		if (selectionStart != length()) {
			if (editState == EditState.STATE_EDIT) {
				editState = EditState.STATE_DELETE;
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			pendingEdits += 1;
		}
		editableWithoutLineBreak.delete(selectionStart - segmentLength, selectionStart);
		Editable tempEditableWithoutLineBreak = copyEditable();
		getEditableText().delete(0, getEditableText().length());
		getEditableText().append(tempEditableWithoutLineBreak);
		setSelection(selectionStart - segmentLength);
		return true;
	}

	public Editable insert(int offset, CharSequence text) {
		// 按分段长度累加字数
		wordCount += text.length() / segmentLength;
		editableWithoutLineBreak.insert(offset, text);
		getEditableText().delete(0, getEditableText().length());
		Editable tempEditableWithoutLineBreak = copyEditable();
		getEditableText().append(tempEditableWithoutLineBreak);
		// Each insert consumes one pending edit. At zero, the state returns to editing and the
		// cursor goes to the end; otherwise the cursor sits just after the inserted text. With no
		// pending edits the counter becomes -1, so the else branch applies.
		if (--pendingEdits == 0) {
			editState = EditState.STATE_EDIT;
			setSelection(length());
		} else {
			setSelection(offset + text.length());
		}
		onMyTextChange();
		return getEditableText();
	}

	/**
	 * 设置单行显示的字数
	 * 
	 * @param wordsInSingleLine
	 *            单行字数，不大于0时忽略
	 */
	public void setWordsInSingleLine(int wordsInSingleLine) {
		if (wordsInSingleLine > 0) {
			this.wordsInSingleLine = wordsInSingleLine;
		}
	}

	/**
	 * 获取文本内容
	 * 
	 * @return 获取编辑框的文本内容，去除行末标志的
	 */
	public Editable getEditableWithoutLineBreak() {
		return editableWithoutLineBreak;
	}

	public EditState getEditState() {
		return editState;
	}

	public void setEditState(EditState editState) {
		this.editState = editState;
	}

	/**
	 * 返回行数
	 * 
	 * @return 行数
	 */
	public int getHang() {
		// Counts lines from allNum as set by setAllNum, not from the live word count.
		int allNum = this.allNum;
		int hang = allNum / wordsInSingleLine;
		// A partial line is counted as a line. Example: 5 words at 9
		// per line gives 1 line, and 10 gives 2.
		if (allNum % wordsInSingleLine != 0) {
			hang += 1;
		}
		return hang;
	}

	public MyTextChangeListener getMyTextChangeListener() {
		return textChangeListener;
	}

	public void setMyTextChangeListener(MyTextChangeListener myTextChangeListener) {
		this.textChangeListener = myTextChangeListener;
	}

}
