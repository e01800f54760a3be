/*
 * Draws an animated autofocus box. centerAt moves the static default box to a touch point kept
 * inside the view. clearCover starts an 800 ms animation in white, in which the box grows outward
 * and eases back to its default size. setResult switches the colour to green or red and starts a
 * 500 ms hold. getCoverBounds draws the current frame and returns an area to redraw, or an empty
 * rect when idle. DEFAULT_BOUNDS and the paint are static, so every instance shares the position
 * and colour.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CoverRenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 聚焦框绘制对象
 * 
 *
 */
public final class FocusRectOverlay implements CoverRenderer {
    
    private static final int COLOR_NEUTRAL = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.GREEN;
    private static final int COLOR_FAILURE = Color.RED;
    private static final int ANIMATION_DURATION_MS = 800;
    private static final int HOLD_DURATION_MS = 500;
    
    private static final Rect DEFAULT_BOUNDS = new Rect(0, 0, 100, 80);
    private static final Paint paint = new Paint();
    static {
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setColor(COLOR_NEUTRAL);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }
    
    private long startTime;
    private long resultTime;
    
    private boolean animating = false;
    private boolean showResult = false;
    
    private Rect currentRect = new Rect();
    private int viewWidth;
    private int viewHeight;
    
    public FocusRectOverlay(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
    
    /**
     * 渐变计算
     */
    private static float easeOut(float time) {
        // Returns 1 outside (0, 0.8) and otherwise 1 + 1.5t - 1.875t², which rises to 1.3 at t=0.4
        // and is back to 1.0 at t=0.8, so the curve is continuous at the cutoff.
        if (time >= 0.8 || time <= 0) {
            return 1f;
        } else {
            return 1.5f * time + -1.875f * time * time + 1f;
        }
    }
    
    /**
     * 得到默认边界
     */
    public static Rect getDefaultBounds() {
        // Returns the shared static Rect itself, which centerAt moves.
        return DEFAULT_BOUNDS;
    }
    
    @Override
	public final Rect getCoverBounds(Canvas canvas) {
    	Rect bounds = DEFAULT_BOUNDS;
        long startTimeVal = startTime;
        Rect currentRectVal = currentRect;

        // 绘制动画
        if (animating) {
            Paint myPaint = FocusRectOverlay.paint;
            float progress = System.currentTimeMillis() - startTimeVal;
            boolean hasResult = showResult;

            // 结果显示超时后结束动画
            if (hasResult && System.currentTimeMillis() - resultTime > HOLD_DURATION_MS) {
                animating = false;
                currentRectVal.set(bounds);
                return currentRectVal;
            }

            // 绘制聚焦框
            float factor = easeOut(progress / ANIMATION_DURATION_MS);
            currentRectVal.set(bounds);
            // A factor above 1 makes the inset negative and the box grows; e.g. factor 1.3 on the
            // 100x80 box insets by -15 and -12, giving 130x104.
            currentRectVal.inset(Math.round((bounds.width() >> 1) * (1f - factor)),
                    Math.round((bounds.height() >> 1) * (1f - factor)));
            canvas.drawRect(currentRectVal, myPaint);

            // 设置边界
            currentRectVal.set(bounds.left >> 1, bounds.top >> 1, bounds.right << 1, bounds.bottom << 1);
            return currentRectVal;
        } else {
            currentRectVal.setEmpty();
            return currentRectVal;
        }
    }

    @Override
	public final void clearCover() {
        // Ignored while already animating, so repeated calls do not restart the timer or reset the
        // colour.
        if (!animating) {
            animating = true;
            this.startTime = System.currentTimeMillis();
            paint.setColor(COLOR_NEUTRAL);
            showResult = false;
        }
    }
    
    /**
     * 聚焦框位置
     */
    public final void centerAt(int x, int y) {
    	Rect bounds = DEFAULT_BOUNDS;
        // Keeps the box inside the view; e.g. x=20 gives 20-50 < 0, so left becomes 0.
        int left = x - (bounds.width() >> 1);
        int top = y - (bounds.height() >> 1);
        
        // 调整边界
        if (left < 0) {
            left = 0;
        } else if (left > viewWidth - bounds.width()) {
            left = viewWidth - bounds.width();
        }
        if (top < 0) {
            top = 0;
        } else if (top > viewHeight - bounds.height()) {
            top = viewHeight - bounds.height();
        }
        bounds.offsetTo(left, top);
    }

    /**
     * 设置聚焦结果
     */
    public final void setResult(boolean success) {
        // Only the colour and hold timer change here. The hold ends the animation only while
        // animating is true.
        paint.setColor(success ? COLOR_SUCCESS : COLOR_FAILURE);
        showResult = true;
        resultTime = System.currentTimeMillis();
    }
}
