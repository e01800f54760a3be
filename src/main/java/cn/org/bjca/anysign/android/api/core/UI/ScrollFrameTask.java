/*
 * Draws one frame for ScrollBitmapView off the UI thread: it clears the view's shared bitmap,
 * moves the matrix left by step, redraws the image and requests a redraw, then pauses 10 ms.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

class ScrollFrameTask implements Runnable {
    final ScrollBitmapView view;
    final Matrix matrix;
    final Bitmap bitmap;

    ScrollFrameTask(ScrollBitmapView view, Matrix matrix, Bitmap bitmap) {
        this.view = view;
        this.matrix = matrix;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.bitmap.eraseColor(Color.TRANSPARENT);
        matrix.postTranslate(-view.step, 0);
        view.canvas.drawBitmap(bitmap, matrix, null);
        view.postInvalidate();

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
