/*
 * Shows an off-screen ARGB bitmap that a background ScrollFrameTask draws into. startAnimation
 * hands the canvas matrix and a signature bitmap to a new thread, which shifts the image left by
 * step pixels and asks for a redraw, while onDraw copies the bitmap to the screen. stopAnimation
 * clears the bitmap and interrupts the thread, and release drops the bitmap, canvas and paint.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

public class ScrollBitmapView extends View {
    Bitmap bitmap;
    Canvas canvas;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int step;

    private Thread animThread;

    public ScrollBitmapView(Context context, int width, int height) {
        super(context);
        // Horizontal shift per frame is a fiftieth of the width, so a view 500 px wide moves 10
        // px.
        this.step = width / 50;
        this.bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    public void stopAnimation() {
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
    }

    public void startAnimation(Bitmap signBitmap) {
        Matrix matrix = canvas.getMatrix();
        animThread = new Thread(new ScrollFrameTask(this, matrix, signBitmap));
        animThread.start();

    }

    public void release() {
        canvas = null;
        paint = null;
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas cas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            cas.drawBitmap(bitmap, 0, 0, paint);
        }

        super.onDraw(cas);
    }
}
