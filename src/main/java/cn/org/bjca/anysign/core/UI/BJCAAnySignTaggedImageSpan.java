/*
 * An ImageSpan built from a Bitmap that also carries a public int tag, which callers set and read.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class BJCAAnySignTaggedImageSpan extends ImageSpan
{
    public int tag;
    public BJCAAnySignTaggedImageSpan(Context context, Bitmap bitmap)
    {
        super(context, bitmap);
    }
}
