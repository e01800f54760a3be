/*
 * At each touch-down, makes the BitmapEditText focusable again, since setUpEditor turned focus
 * off. Through reflection on TextView's private mEditor, it also turns off the editor's insertion
 * and selection controllers so no cursor or selection handles appear. Returning false lets the
 * touch continue to the view's own handling.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

final class EditTextTouchListener implements View.OnTouchListener
{
	private BitmapEditText editText = null;

	EditTextTouchListener(BitmapEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View touchedView, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			
			try
			{
				// These are private framework fields; when any lookup fails the exception is
				// printed and the touch proceeds as usual.
				Field editorField = TextView.class.getDeclaredField("mEditor");
				editorField.setAccessible(true);
				Object editorObject = editorField.get(editText);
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

		return false;
	}
}
