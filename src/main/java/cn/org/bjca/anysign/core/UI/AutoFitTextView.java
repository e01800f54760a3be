/*
 * A TextView that shrinks its own text after each layout so that a title fits in about three lines
 * inside a height given at construction.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class AutoFitTextView extends TextView implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    private int maxHeight;
    private AutoFitTextView(Context context, AttributeSet attrs)
    {
        this(context, null, 0);
    }
    public AutoFitTextView(Context context,int maxHeight)
    {
        this(context, null);
        this.maxHeight = maxHeight;
        Log.e("mHeight",maxHeight+"");
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    private AutoFitTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, 0);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    @Override
    public final void onGlobalLayout()
    {
        // Sizes are in pixels. Example with maxHeight 80 and size 30: 3 * 30 = 90 > 80, so the
        // size becomes 29. Each setTextSize requests a new layout, which fires this callback
        // again, so the text shrinks one step per pass until it fits.
        float size = getTextSize();
        if (getLineCount() > 3)
        {
            size--;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (3f * size > maxHeight)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 1);
        }
    }
}
