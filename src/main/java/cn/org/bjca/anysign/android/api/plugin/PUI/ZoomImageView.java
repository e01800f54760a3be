/*
 * Shows one bitmap through a MatrixState matrix and lets the user pan, pinch-zoom and tap it.
 * setBitmap makes the bitmap mutable, wraps it in a Canvas, creates the MatrixState and calls
 * fitToScreen, which sets a base transform that fits and centres the image and records its scale
 * as minScale. onTouchEvent pans with one finger and zooms with two; on lift, if the scale is at
 * or below minScale, a ValueAnimator driving ZoomAnimatorUpdateListener and ZoomAnimatorListener
 * eases the image back to the base transform. draw paints the bitmap with the current matrix over
 * the normal view drawing.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

public final class ZoomImageView extends View {
	private static final int MODE_IDLE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Span between the two fingers when the pinch began; starting at 1 means a two-finger move
     * before any recorded start divides by 1 rather than 0.
     */
    private float zoomStartDistance = 1.0F;
    /**
     * Previous single-finger position, so each move pans by the change since the last event.
     */
    private float lastX;
    private float lastY;
    private int touchMode;
    /**
     * True from a single-finger down until the finger drifts more than 5 px or a second finger
     * arrives; decides whether the lift counts as a click.
     */
    private boolean clickCandidate;
    private Bitmap bitmap;
    /**
     * Package-private so the animator listeners can drive it; null on a view from the public
     * constructor until setBitmap.
     */
    MatrixState matrixState;
    private Paint paint;
    private Canvas canvas;
    /**
     * Bitmap size, later overwritten by fitToScreen with the fitted size plus padding.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Fit scale from fitToScreen; a lift at or below it starts the snap-back.
     */
    private float minScale;
    private float zoomCenterX;
    private float zoomCenterY;
    private float zoomFactor;
    /**
     * Held here instead of by View, so clicks come only from this class's touch handling.
     */
    private android.view.View.OnClickListener clickListener;
    private PointF downPoint;
    
    public ZoomImageView(Context ctx) {
        super(ctx);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        clickCandidate = false;
    }
    
    /**
     * Same setup as setBitmap, run during construction.
     */
    private ZoomImageView(Context ctx, Bitmap bitmap) {
        super(ctx);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        clickCandidate = false;
        if (bitmap != null && !bitmap.isMutable()) {
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            this.bitmap = bitmap;
        }

        bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            canvas = new Canvas(this.bitmap);
            matrixState = new MatrixState(canvas.getMatrix());
            this.fitToScreen();
    }
    
    private ZoomImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        clickCandidate = false;
    }
    
    private ZoomImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        clickCandidate = false;
    }
  
    /**
     * Needs layout params to be set, since their width and height are read, and uses
     * ConfigManager's usable height and screen width as the target area.
     */
    private void fitToScreen() {
        float scale = 1.0f;
        
	    ConfigManager configManager = ConfigManager.getInstance(ZoomImageView.this.getContext());
        configManager.setContext(ZoomImageView.this.getContext());
        ViewGroup.LayoutParams params = this.getLayoutParams();
        float usableHeight = configManager.getAppUsableAreaHeightFullScreen();
        float screenWidth = configManager.getScreenWidthPixals();
        int height = bitmapHeight;
        int width = bitmapWidth;

        // 如果布局的高度和宽度都是 MATCH_PARENT
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
		    // 如果图片的宽高比大于屏幕的宽高比，则图片适应宽度
            if ((float) width / (float) height >= screenWidth / usableHeight) {
                // Wide image, fit to width: 2000 × 1000 on a 1080 × 1920 area has ratio 2 ≥
                // 0.5625, so scale is 0.54 and the fitted size is 1080 × 540.
                scale = screenWidth / (float) width;
                // These zoomBy calls are later replaced, because setBaseTransform resets the
                // matrix before applying its scale and translation.
                this.matrixState.zoomBy(scale);
                bitmapHeight = (int) ((float) height * scale);
                bitmapWidth = (int) screenWidth;
            } else {
			    // 图片适应高度，计算好的宽高在下面重新赋值
                scale = usableHeight / (float) height;
                this.matrixState.zoomBy(scale);
                bitmapHeight = (int) usableHeight;
                bitmapWidth = (int) ((float) width * scale);
            }
        } else {
		    // 当图片的高度大于屏幕高度时，进行判断和赋值操作
            if ((float) height > usableHeight) {
			    // 如果图片的宽和高都大于屏幕高宽，按照长宽比例适应屏幕
                if ((float) width > screenWidth) {
				    // 如果图片的宽高比大于屏幕的宽高比，则图片适应宽度
                    if ((float) width / (float) height >= screenWidth / usableHeight) {
                        scale = screenWidth / (float) width;
                        this.matrixState.zoomBy(scale);
                        bitmapHeight = (int) ((float) height * scale);
                        bitmapWidth = (int) screenWidth;
                    } else {
						// 图片适应高度，计算好的宽高在下面重新赋值
                        scale = usableHeight / (float) height;
                        this.matrixState.zoomBy(scale);
                        bitmapHeight = (int) usableHeight;
                        bitmapWidth = (int) ((float) width * scale);
                    }
                } else {
				    // 如果图片的高大于屏幕的高，调整图片高度至屏幕高度
                    scale = usableHeight / (float) height;
                    this.matrixState.zoomBy(scale);
                    bitmapHeight = (int) usableHeight;
                    bitmapWidth = (int) ((float) width * scale);
                }
            } else if ((float) width > screenWidth) {
                scale = screenWidth / (float) width;
                this.matrixState.zoomBy(scale);
                bitmapHeight = (int) ((float) height * scale);
                bitmapWidth = (int) screenWidth;
            }
         }
		// 计算处理完之后图片的宽高，加上空白的长宽之后
        bitmapWidth = bitmapWidth + (this.getPaddingLeft() + this.getPaddingRight());
        bitmapHeight = bitmapHeight + (this.getPaddingTop() + this.getPaddingBottom());
		// 第一个值的计算方法是：平移之后图片的左边缘 + 空白区域
        this.matrixState.setBaseTransform(this.getPaddingLeft() + (screenWidth / 2.0f - (float) (bitmapWidth / 2)),
				                  this.getPaddingTop() + (usableHeight / 2.0f - bitmapHeight / 2), scale);
        // The threshold is the fit scale itself, so a drag with no zoom always springs back on
        // lift.
        this.minScale = scale;
        // Records a measured size bounded by the fitted box; the framework measures again with its
        // own specs in a later layout pass.
        this.onMeasure(MeasureSpec.makeMeasureSpec(bitmapWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.AT_MOST));
    }
	
	/**
	 * Same single- and two-finger handling as onTouchEvent, without a return value.
	 */
	private void handleTouch(MotionEvent event) {
        if (1 == event.getPointerCount()) {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.clickCandidate = true;
                if (this.downPoint == null) {
                    this.downPoint = new PointF(x, y);
                } else {
                    this.downPoint.set(x, y);
                }

                this.touchMode = MODE_DRAG;
            } else {
                if (MotionEvent.ACTION_MOVE == event.getAction() && this.touchMode == MODE_DRAG) {
                    if (Math.abs(this.downPoint.x - x) + Math.abs(this.downPoint.y - y) > 5.0D) {
                        this.clickCandidate = false;
                    }

                    this.matrixState.translateBy(x - this.lastX, y - this.lastY);
                    this.invalidate();
                } else {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        this.touchMode = MODE_IDLE;
                        float scale = this.matrixState.getScale();
						// 缩放后的图片，当宽高小于屏幕时，回弹至屏幕正中心
                        if (scale <= this.minScale) {
                            float translateX = this.matrixState.getTranslateX() - this.matrixState.getBaseTranslateX();
                            float translateY = this.matrixState.getTranslateY() - this.matrixState.getBaseTranslateY();
                            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                            animator.setDuration(300L);
                            animator.setInterpolator(interpolator);
                            animator.addUpdateListener(new ZoomAnimatorUpdateListener(this, translateX, translateY));
                            animator.addListener(new ZoomAnimatorListener(this));
                            animator.start();
                        } else if (scale <= this.minScale) {
                            this.matrixState.applyBaseTransform();
                            this.invalidate();
                        }

                        if (this.clickListener != null && this.clickCandidate) {
                            this.clickListener.onClick(this);
                        }
                    }

                    return;
                }
            }

            this.lastX = x;
            this.lastY = y;
        } else {
		// 两个手指触摸屏幕时进入缩放模式
            if (2 == event.getPointerCount()) {
                this.clickCandidate = false;
                // The second pointer going down records the starting span.
                if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                    this.touchMode = MODE_ZOOM;
                    this.zoomStartDistance = spanDistance(event);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    this.zoomCenterX = (event.getX(0) + event.getX(1)) / 2.0F;
                    this.zoomCenterY = (event.getY(0) + event.getY(1)) / 2.0F;
                    float spanEventDistance = spanDistance(event);
                    this.zoomFactor = spanEventDistance / this.zoomStartDistance;
                    this.matrixState.applyBaseTransform();
                    this.matrixState.zoomAround(this.zoomFactor, this.zoomCenterX, this.zoomCenterY);
                }

                if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                    this.touchMode = MODE_IDLE;
                }

                this.invalidate();
            }
        }

    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must hold at least two: (0, 0)
     * and (30, 40) give 50.
     */
    private static float spanDistance(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float diffX = x0 - x1;
        float diffY = y0 - y1;
        return (float)Math.sqrt(diffX * diffX + diffY * diffY);
	}
	
	/**
	 * Same lift-time check as onTouchEvent: starts the snap-back animation when the scale is at or
	 * below minScale.
	 */
	private void snapBackIfNeeded() {
        float scale = this.matrixState.getScale();
        if (scale <= this.minScale) {
            float translateX = this.matrixState.getTranslateX() - this.matrixState.getBaseTranslateX();
            float translateY = this.matrixState.getTranslateY() - this.matrixState.getBaseTranslateY();
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animator.setDuration(300L);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ZoomAnimatorUpdateListener(this, translateX, translateY));
            animator.addListener(new ZoomAnimatorListener(this));
            animator.start();
        } else if (scale <= this.minScale) {
            this.matrixState.applyBaseTransform();
            this.invalidate();
        }
    }
    
    /**
     * Starts the snap-back animation whatever the scale, from the current offset to the base
     * translation.
     */
    private void animateToCenter() {
        float translateX = this.matrixState.getTranslateX() - this.matrixState.getBaseTranslateX();
        float translateY = this.matrixState.getTranslateY() - this.matrixState.getBaseTranslateY();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ZoomAnimatorUpdateListener(this, translateX, translateY));
        animator.addListener(new ZoomAnimatorListener(this));
        animator.start();
    }

  /**
   * Skips a null or already recycled bitmap, so a second call does not recycle twice.
   */
  private void recycleBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }
    
    /**
     * Canvas needs a mutable bitmap, so an immutable one is copied to a mutable ARGB_8888 bitmap;
     * bitmap must not be null, as its size is read next.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        this.bitmap = bitmap;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        this.canvas = new Canvas(this.bitmap);
        // Each new bitmap gets a fresh MatrixState, discarding any previous pan or zoom before
        // fitToScreen sets the new base.
        this.matrixState = new MatrixState(this.canvas.getMatrix());
        this.fitToScreen();
    }
    
    @Override
    public final void draw(Canvas canvas) {
        // The bitmap is drawn over whatever View.draw produced; the null checks cover a view built
        // with the public constructor before setBitmap.
        super.draw(canvas);
        if (this.bitmap != null && this.matrixState != null) {
            canvas.drawBitmap(this.bitmap, this.matrixState.getMatrix(), this.paint);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        this.clickListener = null;
        super.finalize();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Consumes every event, since it always returns true, and never calls View's handling, so the
     * stored click listener fires only from the lift branch below.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x;
        float y;
		// 单指触摸时的处理
        if (1 == event.getPointerCount()) {
		    x = event.getX();
            y = event.getY();
            // Down starts both a possible click and a drag; the position is saved as lastX, lastY
            // further down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.clickCandidate = true;
                if (this.downPoint == null) {
                    this.downPoint = new PointF(x, y);
                } else {
                    this.downPoint.set(x, y);
                }

                this.touchMode = MODE_DRAG;
            } else {
			    // 单点触控，并且为滑动操作
                if (MotionEvent.ACTION_MOVE == event.getAction() && this.touchMode == MODE_DRAG) {
					// 判断当前点击位置与首次触摸位置的偏移值
                    if (Math.abs(this.downPoint.x - x) + Math.abs(this.downPoint.y - y) > 5.0D) {
                        this.clickCandidate = false;
                    }
					// 进行图片平移操作，上一次的坐标点与这一次的坐标偏移量
                    this.matrixState.translateBy(x - this.lastX, y - this.lastY);
                    this.invalidate();
                } else {
                    // A single-finger move outside drag mode, as after one finger of a pinch
                    // lifts, also lands here and returns without panning or updating lastX, lastY;
                    // panning needs a fresh down.
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        this.touchMode = MODE_IDLE;
                        float scale = this.matrixState.getScale();
						// 缩放后的图片，当宽高小于屏幕时，回弹至屏幕正中心
                        if (scale <= this.minScale) {
                            // The offset from the base translation is handed to
                            // ZoomAnimatorUpdateListener: at fit scale a drag of 120 px is eased
                            // back over 300 ms, while after a pinch below fit scale the scale is
                            // eased back instead.
                            float translateX = this.matrixState.getTranslateX() - this.matrixState.getBaseTranslateX();
                            float translateY = this.matrixState.getTranslateY() - this.matrixState.getBaseTranslateY();
                            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                            animator.setDuration(300L);
                            animator.setInterpolator(interpolator);
                            animator.addUpdateListener(new ZoomAnimatorUpdateListener(this, translateX, translateY));
                            animator.addListener(new ZoomAnimatorListener(this));
                            animator.start();
                        } else if (scale <= this.minScale) {
						    // 如果在缩放过程中小于初始图片时，平移至屏幕中心
                            this.matrixState.applyBaseTransform();
                            this.invalidate();
                        }
                        // A tap still within 5 px fires the listener after any snap-back has
                        // started.
                        if (this.clickListener != null && this.clickCandidate) {
                            this.clickListener.onClick(this);
                            return true;
                        }
                    }
                    return true;
                }
            }
			// 用来记录图片平移时，记录上一次坐标点的位置
            this.lastX = x;
            this.lastY = y;
        } else {
		    // 两个手指触摸屏幕时进入缩放模式
            if (2 == event.getPointerCount()) {
                this.clickCandidate = false;
                // ACTION_POINTER_2_DOWN carries pointer index 1 in the action bits, so this
                // matches only when the second pointer, at index 1, goes down.
                if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                    this.touchMode = MODE_ZOOM;
                    this.zoomStartDistance = spanDistance(event);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Zoom is rebuilt from the base transform on every move, so the factor is
                    // relative to the fit scale and any pan is dropped: fingers starting 200 px
                    // apart and now 300 px apart give 1.5 times the base scale around their
                    // midpoint.
                    this.zoomCenterX = (event.getX(0) + event.getX(1)) / 2.0F;
                    this.zoomCenterY = (event.getY(0) + event.getY(1)) / 2.0F;
                    float spanEventDistance = spanDistance(event);
                    this.zoomFactor = spanEventDistance / this.zoomStartDistance;
                    this.matrixState.applyBaseTransform();
                    this.matrixState.zoomAround(this.zoomFactor, this.zoomCenterX, this.zoomCenterY);
                }

                if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                    // The pointer count still includes the lifting finger on this event, so it
                    // arrives in this branch; idle mode then stops the remaining finger from
                    // panning.
                    this.touchMode = MODE_IDLE;
                }

                this.invalidate();
            }
        }

        return true;
    }

    /**
     * Replaces View's listener storage; see onTouchEvent for when it fires.
     */
    @Override
    public final void setOnClickListener(android.view.View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
