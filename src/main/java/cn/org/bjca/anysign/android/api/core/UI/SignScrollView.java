/*
 * Hosts a BJCAAnySignCmd526TouchViewForApi signing pad inside a ScrollView whose height is fixed
 * by the given layout params, and draws ruled lines behind it. The pad's height is attribute.lines
 * times the fitted line height, so it can be taller than the window. The view ignores touches
 * itself and scrolls only when startDrawing or stopDrawing post ScrollUpTask or ScrollDownTask.
 * createBitmap and getSnapshot read the drawn image back from the pad, and createBitmap and undo
 * destroy the pad.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

public class SignScrollView extends ScrollView implements
        cn.org.bjca.anysign.android.api.core.UI.Interface.SignatureCanvas,
        cn.org.bjca.anysign.android.api.core.UI.Interface.DoodleListener {
    /**
     * Base sizes that onDrawStart replaces with ConfigManager.getFitPxSize values before the pad
     * is sized.
     */
    private int lineMargin = 225;
    private int lineHeight = 225;
    private float lineStroke = 1.5f;
    private ConfigManager config;
    private float dividerStroke = 1f;
    private int viewWidth;
    private int viewHeight;
    private BJCAAnySignCmd526TouchViewForApi signView;
    private boolean ready;
    private Paint borderPaint;
    private Context context;
    private ViewGroup.LayoutParams layoutParams;

    public SignScrollView(Context context, ViewGroup.LayoutParams layoutParams, SignDialogAttribute attribute) {
        super(context);
        this.config = ConfigManager.getInstance(context);
        this.context = context;
        this.layoutParams = layoutParams;
        initView(layoutParams, attribute);
    }

    private void drawLines(Canvas canvas) {
        Paint paint = borderPaint;
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        int lineHeight = this.lineHeight;
        // One ruled line per full line height, so a height of 450 with a line height of 225 gives
        // 2.
        int lines = viewHeight / lineHeight;
        float lineStroke = this.lineStroke;
        float _dividerStroke = this.dividerStroke;

        // The first line sits just above the bottom of the first row, leaving room for both
        // strokes.
        float y = (float) lineHeight - (lineStroke + _dividerStroke);
        // When the pad is at least as tall as the window, the last line is left out, so a pad 450
        // high in a 300 window draws 1 line.
        if (viewHeight >= this.layoutParams.height) {
            lines--;
        }
        for (int i = 0; i < lines; i++) {
            // Each line is a white stroke with a thinner gray divider right under it, spanning 3%
            // to 97% of the width.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(lineStroke);
            canvas.drawLine((int) ((double) viewWidth * 0.03), y,
                    (int) ((double) viewWidth * 0.97), y, paint);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(_dividerStroke);
            canvas.drawLine((int) ((double) viewWidth * 0.03), y + lineStroke,
                    (int) ((double) viewWidth * 0.97), y + lineStroke, paint);
            y += lineHeight;
        }
    }

    private void initView(ViewGroup.LayoutParams layoutParams,
                          SignDialogAttribute attribute) {
        // Must come first, because it fits lineHeight to the screen before viewHeight is computed
        // from it.
        this.onDrawStart();
        setLayoutParams(layoutParams);
        setVerticalScrollBarEnabled(false);
        this.viewWidth = layoutParams.width;
        // A non-positive attribute.lines falls back to two rows.
        this.viewHeight = (attribute.lines > 0 ? attribute.lines : 2)
                * lineHeight;
        this.signView = new BJCAAnySignCmd526TouchViewForApi(context, this.viewWidth,
                this.viewHeight, true, attribute.isNoBrushes);
        this.signView.setPenSize(attribute.penSize);
        this.signView.setPenColor(attribute.penColor);
        this.addView(this.signView);

        // Stroke widths are converted after the pad exists, and the border paint uses the
        // converted divider width.
        this.lineStroke = config.dipToPixel(lineStroke);
        this.dividerStroke = config.dipToPixel(dividerStroke);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setStrokeWidth(dividerStroke);
        // onDraw and reset do nothing until this flag is set.
        this.ready = true;
    }


    @Override
    public Bitmap createBitmap(int viewWidth, int viewHeight, int width,
                               String userName) {
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        Bitmap mBitmap = null;
        // The target box is width cells wide and width cells high; with a userName it is instead
        // as many rows as the name needs at width characters per row.
        bitmapWidth = viewWidth * width;
        bitmapHeight = viewHeight * width;
        if (userName != null && !userName.equals("")) {
            // Rounds the row count up and keeps at least one row, so a 5-character name at width 2
            // gives 3 rows.
            int lines = userName.length() % width;
            int line = userName.length() / width;
            if (lines != 0) {
                line++;
            }
            line = Math.max(1, line);
            bitmapHeight = line * viewHeight;
            mBitmap = this.signView.getFixedBitmap();
        } else {
            mBitmap = this.signView.getInterceptBitmap();
        }
        // Destroys the pad once its bitmap has been fetched, so the order of these two steps
        // matters.
        this.signView.destroy();
        int imageW = mBitmap.getWidth();
        int imageH = mBitmap.getHeight();
        Matrix mMatrix = new Matrix();

        float widthDecimal = ((float) bitmapWidth / (float) bitmapHeight);
        float imageDecimal = ((float) imageW / (float) imageH);
        // Picks the side that limits the fit: a 400x200 target against a 300x300 image compares 2
        // with 1, so height decides and the scale is 200/300, giving about 200x200.
        if (widthDecimal > imageDecimal) {
            // 高满足
            if (imageH < bitmapHeight) {
                // An image already smaller than the target on the deciding side is returned
                // unscaled and is never enlarged.
                return mBitmap;
            }
            float scaleH = ((float) bitmapHeight / (float) imageH);
            mMatrix.postScale(scaleH, scaleH);
            // 图片不拉伸
        } else {
            // 宽满足
            if (imageW < bitmapWidth) {
                return mBitmap;
            }
            float scaleW = ((float) bitmapWidth / (float) imageW);
            mMatrix.postScale(scaleW, scaleW);
            // 图片不拉伸
        }

        float scaleImageW = imageW;
        float scaleImageH = imageH;
        // The full source image is passed with the scale matrix, so the result takes the scaled
        // size, with filtering on.
        return Bitmap.createBitmap(mBitmap, 0, 0, Math.round(scaleImageW),
                Math.round(scaleImageH), mMatrix, true);
    }

    @Override
    public boolean isReady() {
        // Ready means the pad has recorded at least one point, not that the view has been built.
        return signView != null
                && signView.getPointsRecordString().length() > 0;
    }

    @Override
    public synchronized void startDrawing() {
        getLocalVisibleRect(visibleRect);
        // Visible top minus window height; ScrollUpTask clamps a negative result to 0, so top 0
        // with height 300 scrolls to the top.
        int scrollHeight = (visibleRect.top - this.layoutParams.height);
        // Posted so that the scroll runs on the UI thread.
        post(new ScrollUpTask(this, scrollHeight));
    }

    @Override
    public synchronized void stopDrawing() {
        getLocalVisibleRect(visibleRect);
        // Visible top plus window height, so from top 0 in a 300-pixel window this scrolls to 300,
        // one window lower.
        int scrollHeight = (visibleRect.top + this.layoutParams.height);
        if (scrollHeight > 0) {
            post(new ScrollDownTask(this, scrollHeight));
        }
    }

    @Override
    public void reset() {
        if (ready) {
            signView.clearDrawing();
        }
    }

    @Override
    public void saveCanvas() {
    }

    @Override
    public void onDrawStart() {
        // Each call applies getFitPxSize again to the current values, and initView already calls
        // this once.
        lineHeight = config.getFitPxSize(lineHeight);
        lineMargin = config.getFitPxSize(lineMargin);
    }

    @Override
    public void undo() {
        // Destroys the pad but keeps the reference, so getSnapshot still reaches it.
        if (this.signView != null) {
            this.signView.destroy();
        }

    }

    @Override
    public Bitmap getSnapshot() {
        if (this.signView != null) {
            return this.signView.getFixedBitmap();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            drawLines(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * One Rect shared by startDrawing and stopDrawing, which are both synchronized.
     */
    private final Rect visibleRect = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch handlers means this ScrollView neither intercepts nor
        // handles touches, so strokes reach the pad and the user cannot drag to scroll.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the size from the constructor's layout params when both are positive; otherwise
        // the ScrollView measurement stands.
        if (layoutParams.height > 0 && layoutParams.width > 0) {
            setMeasuredDimension(layoutParams.width, layoutParams.height);
        }
    }
}
