/*
 * A text field that shows a row of bitmap thumbnails, each held as the four-character placeholder
 * "face" carrying an ImageSpan. The private Editable content is the model: insertBitmap and
 * deleteFace change it at a cursor rounded up to a multiple of unitLength, then replace the
 * widget's whole text with a copy of it and set the cursor. Keyboard input is filtered by
 * FaceInputConnection, which drops typed text and spaces and turns a DEL key release into
 * deleteFace. inputState and pendingCount track deletes made before the end so that matching
 * inserts can send the cursor back to the end; clear empties both texts.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class BitmapEditText extends EditText
{
	/**
	 * 每个图片占用的字符长度
	 */
	private static final int FACE_LENGTH = 4;

	private InputMethodManager inputMethodManager = null;
	private Context context = null;
	/**
	 * IDLE normally; COMPOSING from the first delete made before the end until pendingCount drops
	 * back to zero or clear runs.
	 */
	private int inputState = InputState.STATE_IDLE;
	private int unitLength = FACE_LENGTH;
	/**
	 * Every edit goes here first and the widget's text is then replaced by a fresh copy, so
	 * anything written straight into getEditableText() is lost at the next edit.
	 */
	private Editable content = Editable.Factory.getInstance().newEditable("");
	/**
	 * Deletes made before the end that later inserts have not yet balanced.
	 */
	private int pendingCount = 0;

	public BitmapEditText(Context context)
	{
		super(context);

		this.context = context;
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		setUpEditor();
	}

	private BitmapEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		setUpEditor();
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// Every IME edit passes through FaceInputConnection, which drops typed text.
		return new FaceInputConnection(super.onCreateInputConnection(outAttrs),
				false);
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		// Reports every context-menu item, such as cut, copy or paste, as handled without acting
		// on it.
		return true;
	}

	private Editable insertAtCursor(int position, CharSequence source)
	{
		content.insert(position, source);
		getEditableText().delete(0, getEditableText().length());
		Editable editable = copyContent();
		getEditableText().append(editable);

		if (--pendingCount == 0)
		{
			inputState = InputState.STATE_IDLE;
			setSelection(length());
		}
		else
		{
			setSelection(position + source.length());
		}

		return getEditableText();
	}

	private void setUpEditor()
	{
		// EditText 初始化
		setGravity(Gravity.TOP);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		try
		{
			// Looked up by reflection; when the lookup or call fails the stack trace is printed
			// and setup carries on with the soft-keyboard setting unchanged.
			Method setShowSoftInputOnFocus = EditText.class.getMethod(
					"setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(this, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		setLongClickable(false);
		setTextIsSelectable(false);
		// Focus stays off until EditTextTouchListener turns it back on at touch-down.
		setFocusable(false);

		setGravity(Gravity.CENTER_VERTICAL);
		setOnTouchListener(new EditTextTouchListener(this));
		setCustomSelectionActionModeCallback(new NoOpActionModeCallback(this));
	}

	private Editable copyContent()
	{
		return Editable.Factory.getInstance().newEditable(content);
	}

	/**
	 * Moves an unaligned cursor forward to the next unit boundary. With unitLength 4, position 7
	 * becomes 8 and position 5 becomes 8.
	 */
	private int getAlignedSelectionStart()
	{
		int selectionStart = getSelectionStart();
		if (selectionStart % unitLength != 0)
		{
			selectionStart = selectionStart + unitLength - selectionStart % unitLength;
		}

		return selectionStart;
	}

	@SuppressWarnings("unused")
	private void disableEditorControllers()
	{
		try
		{
			Field editorField = TextView.class.getDeclaredField("mEditor");
			editorField.setAccessible(true);
			Object editorObject = editorField.get(this);
			Class<?> editorClass = Class.forName("android.widget.Editor");
			
			Field insertionControllerField = editorClass
					.getDeclaredField("mInsertionControllerEnabled");
			insertionControllerField.setAccessible(true);
			insertionControllerField.set(editorObject, false);
			
			Field selectionControllerField = editorClass
					.getDeclaredField("mSelectionControllerEnabled");
			selectionControllerField.setAccessible(true);
			selectionControllerField.set(editorObject, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the bitmap in an ImageSpan over the 4-character placeholder, inserts it at the aligned
	 * cursor and leaves the cursor after it: an aligned start of 8 ends at 12.
	 */
	public final void insertBitmap(Bitmap bitmap)
	{
		ImageSpan imageSpan = new ImageSpan(this.context, bitmap);
		SpannableString spannableString = new SpannableString("face");
		int selectionStart = getAlignedSelectionStart();

		spannableString.setSpan(imageSpan, 0, FACE_LENGTH,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		content.insert(selectionStart, spannableString);
		getEditableText().delete(0, getEditableText().length());
		Editable copiedContent = copyContent();
		getEditableText().append(copiedContent);

		// The pendingCount > 0 test keeps the counter from going below zero; after one delete in
		// the middle, the next insert brings it to 0 and moves the cursor to the end.
		if (pendingCount > 0 && --pendingCount == 0)
		{
			inputState = InputState.STATE_IDLE;
			setSelection(length());
		}
		else
		{
			setSelection(selectionStart + spannableString.length());
		}

		getEditableText();
	}

	/**
	 * Removes the unit before the aligned cursor and leaves the cursor at its start: cursor 6
	 * aligns to 8, characters 4 to 8 are deleted and the cursor goes to 4. Returns false only when
	 * the aligned cursor is 0.
	 */
	public final boolean deleteFace()
	{
		int selectionStart = getAlignedSelectionStart();
		int newStart = selectionStart - unitLength;
		if (newStart < 0)
		{
			return false;
		}
		else
		{
			// A delete short of the end hides the soft keyboard once per composing run and adds to
			// pendingCount, so later inserts can send the cursor back to the end.
			if (selectionStart != length())
			{
				if (inputState == InputState.STATE_IDLE)
				{
					inputState = InputState.STATE_COMPOSING;
					inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				++pendingCount;
			}

			content.delete(newStart, selectionStart);
			Editable copiedContent = copyContent();
			getEditableText().delete(0, getEditableText().length());
			getEditableText().append(copiedContent);
			setSelection(newStart);

			return true;
		}
	}

	public final void clear()
	{
		this.content = Editable.Factory.getInstance().newEditable("");
		getEditableText().delete(0, getEditableText().length());
		inputState = InputState.STATE_IDLE;
		setSelection(length());
	}

	public final int getFaceCount()
	{
		// Counts whole units before the aligned cursor, not the total: cursor 9 aligns to 12 and
		// gives 3.
		return getAlignedSelectionStart() / FACE_LENGTH;
	}

	/**
	 * Int constants used like an enum; values() hands out a copy so callers cannot change VALUES.
	 */
	public static final class InputState
	{
		public static final int STATE_IDLE = 1;
		public static final int STATE_COMPOSING = 2;
		private static final int[] VALUES = new int[] { STATE_IDLE,
				STATE_COMPOSING };

		private InputState(String name, int ordinal)
		{
		}

		public static int[] values()
		{
			return VALUES.clone();
		}
	}

	final class FaceInputConnection extends InputConnectionWrapper
	{
		private BitmapEditText editText = BitmapEditText.this;

		public FaceInputConnection(InputConnection target, boolean mutable)
		{
			super(target, false);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition)
		{
			// Reports committed IME text as handled without inserting it.
			return true;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE)
			{
				return true;
			}

			// Only the key release deletes, so one press removes one thumbnail; every key event
			// sent this way is reported handled and none reaches the wrapped connection.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
					&& event.getAction() == KeyEvent.ACTION_UP)
			{
				editText.deleteFace();
			}

			return true;
		}
	}
}
