/*
 * Captures handwritten signatures. Each touch event inside the input area updates two pairs of
 * crop extents and feeds a VelocityTracker whose speed sets a stroke width. On moves, the point
 * also goes to a Bezier line that draws onto an off-screen bitmap, and onDraw copies that bitmap
 * to the screen. Alongside the drawing, points can be logged to a PointRecorder, where a width of
 * -1 closes a stroke, and raw coordinates are appended to a StringBuilder. The bitmap is later
 * returned whole or cropped to the written extents plus a margin. Either constructor must run
 * first because it creates the paint setup, bitmap and Bezier line; destroy() releases them, after
 * which touches return false.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.Interface.OnWritingStatusListener;
import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;
import cn.org.bjca.anysign.core.utils.PeriodicThread;
import cn.org.bjca.anysign.core.utils.PointRecorder;

/**
 * BJCAAnySignCmd526TouchViewForApi
 */
public class BJCAAnySignCmd526TouchViewForApi extends View {
    private static final int DEFAULT_PEN_COLOR = Color.BLACK;

    private int strokeCount = 0;

    //--- 保存用户笔迹记录的bitmap以及canvas ---
    private Canvas bitmapCanvas = null;
    private Paint paint = new Paint();
    private Path path = new Path();
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    //--- 触笔最小宽度 ---
    private float minPenWidth = 5.0f;// dp

    //--- 抬笔时的宽度 ---
    private float upStrokeWidth = 0.1f;

    //--- 触笔最大宽度 ---
    private float maxPenWidth = 15.0f;// dp

    //--- 默认宽度 ---
    private float defaultPenWidth = 6.0f;

    private Bitmap cachedBitmap = null;

    //--- 计时器 ---
    PeriodicThread timer;

    //--- 上上次画笔的宽度 ---
    private float prevStrokeWidth = 2;

    //--- 触笔在X Y方向的极大和极小值，用于裁切 ---
    private float minX = 600.0f;
    private float minY = 200.0f;
    private float maxX = 0;
    private float maxY = 0;

    //-- 触笔实际坐标Touch的极大和极小值 ---
    float touchMinX = 600.0f;
    float touchMinY = 200.0f;
    float touchMaxX = 0;
    float touchMaxY = 0;

    //--- 是否已有笔迹 ---
    public boolean isDrawn = false;

    //--- 是否正在输入 ---
    public boolean isWriting = false;

    //--- 是否已销毁 ---
    private boolean destroyed = false;

    //--- 上一个事件是否落在输入区域内 ---
    private boolean hasActiveTouch = false;

    /**
     * Accumulates move points with their widths and renders the curve onto bitmapCanvas; it is
     * cleared when a stroke ends or leaves the area, so the next stroke does not join it.
     */
    private BJCAAnySignBezierLine bezierLine;

    Rect clipRect = new Rect();
    OnInputTimeUpListener inputTimeUpListener;

    //-- 点数据记录器 ---
    private PointRecorder pointRecorder;
    private boolean recordPoints = false;

    private long previousEventTime;
    private long lastEventTime;

    private OnWritingStatusListener writingStatusListener;

    private int penSize = 0;
    /**
     * Obtained lazily on the first event of a stroke and recycled on ACTION_UP, so each stroke's
     * speed comes from its own events only.
     */
    private VelocityTracker velocityTracker;
    private float smoothedVelocity;
    /**
     * When true, the velocity-based width of each event is replaced by penSize.
     */
    private boolean fixedWidth;

    public int INPUT_AREA_WIDTH = 300;

    /**
     * Pixel size of the drawing bitmap and of the measured view; a touch outside 0..viewWidth by
     * 0..viewHeight ends the current stroke. The layout constructor keeps these defaults, initView
     * replaces them, and refreshView sets them to the display size.
     */
    int viewWidth = 600;
    int viewHeight = 300;

    //------X  Y 坐标裁切边缘 --------
    private float interceptMargin = 10f;//dp
    private float pendingOffset = 0;
    /**
     * Position of the previous in-area event; the distance to it decides whether
     * computeStrokeWidth reuses the last width. It is not reset between strokes, so the first
     * event of a stroke is measured from where the previous stroke ended.
     */
    private float lastX;
    private float lastY;
    /**
     * 上次画笔的宽度
     */
    private float lastStrokeWidth = 2;
    /**
     * 两次event的距离小于该值时沿用上次的笔宽
     */
    private float distanceThreshold = 2;//in dip
    /**
     * 滑动速度到画笔宽度的的转化值，值越大，宽度变化越明显。
     */
    private float velocityFactor = 0.015f;

    /**
     * Namespace and attribute name that bjcaInit reads to decide whether points are recorded.
     */
    private String attrNamespace = "http://schemas.android.com/apk/res/bjca";
    private String attrName = "signature_recorder";

    /**
     * Integer coordinates of every in-area event as "x,y," pairs, with "-1,0," inserted when the
     * wall-clock gap since the previous event is 100 to 1000 ms; null after destroy.
     */
    private StringBuilder stringsNew = new StringBuilder();

    //-- 内部对象 ---
    private BJCAAnySignConfigManager configManager;

    //------保存图片时x y坐标值--------
    private int interceptX;
    /**
     * Crop origin from the most recent getInterceptBitmap or getInterceptBitmapForLr call,
     * returned by getmX and getmY.
     */
    private int interceptY;

    /**
     * <p>签名输入板，使用此控件添加到布局中 </p>
     *
     * @param context       上下文环境
     * @param inputWidth    输入框的宽度 单位：像素
     * @param inputHeight   输入框的高度 单位：像素
     * @param recordPoints  是否记录点数据
     * @param useFixedWidth 是否使用固定的笔宽
     */
    public BJCAAnySignCmd526TouchViewForApi(Context context, int inputWidth,
                                            int inputHeight, boolean recordPoints,
                                            boolean useFixedWidth) {
        super(context);
        // Size comes from the arguments here, unlike the layout constructor, which keeps the 600
        // by 300 field defaults.
        initView(context, inputWidth, inputHeight, recordPoints, useFixedWidth);
    }

    /**
     * <p>签名输入板，使用此控件添加到布局中 </p>
     *
     * @param context 上下文环境
     * @param attr    属性 <br/>
     *                signature_recorder 是否记录点
     */
    public BJCAAnySignCmd526TouchViewForApi(Context context, AttributeSet attr) {
        super(context, attr);
        // Only recordPoints is read from the attributes; the bitmap is sized from the field
        // defaults.
        bjcaInit(context, attr);
    }

    /**
     * 计算笔宽度
     *
     * @param isWriting 是否不是抬笔事件
     * @param isUp      是否为抬笔事件
     * @param distance  与上一个点的距离
     * @return 笔宽
     */
    private float computeStrokeWidth(boolean isWriting, boolean isUp, double distance) {
        // The floor width is penSize when positive, otherwise minPenWidth, which is already in
        // pixels after conversion.
        float strokeWidth = minPenWidth;
        if (penSize > 0) {
            strokeWidth = penSize;
        }
        // Very short moves reuse the previous width, never below the floor, so jitter between
        // close points does not change thickness; lift events skip this check.
        if (distance < distanceThreshold && !isUp) {
            return Math.max(lastStrokeWidth, strokeWidth);
        }
        float xVelocity = velocityTracker.getXVelocity();
        float yVelocity = velocityTracker.getYVelocity();
        float velocity = GraphicUtil.calculateVelocity(xVelocity, yVelocity);
        float exVelocity = velocity + 0.0f;
        int penFactor = 300;
        // Speed is in pixels per second, capped at 3000 by the caller, and each penSize step
        // subtracts 300 before halving. Example: velocity 1000 and penSize 2 give smoothed (1000 -
        // 600) / 2 = 200; with maxPenWidth 15 the width is 15 - 200 * 0.015 = 12.
        smoothedVelocity = (exVelocity - penSize * penFactor) / 2.0f;
        float width = maxPenWidth - smoothedVelocity * velocityFactor;

        // Lift events return the fixed thin width, whatever the speed.
        if (isUp) {
            return upStrokeWidth;
        }
        // While writing, the new width is averaged with the two previous widths to smooth changes;
        // for example, 12, 9 and 6 give 9.
        if (isWriting) {
            width = (width + lastStrokeWidth + prevStrokeWidth) / 3.0f;
        }

        // The result never drops below the floor from penSize or minPenWidth.
        if (width > strokeWidth) {
            return width;
        }
        return strokeWidth;
    }

    /**
     * 设置笔迹颜色
     */
    public void setPenColor(int color) {
        paint.setColor(color);
        if (bezierLine != null) {
            // The Bezier line keeps its own track colour, so it is updated too; it is null after
            // destroy.
            bezierLine.setTrackColor(color);
        }
    }

    public StringBuilder getStrings() {
        // Returns the live builder, not a copy, so later touches keep appending to what the caller
        // holds until resetStrings swaps in a new one.
        return stringsNew;
    }

    public void resetStrings() {
        stringsNew = new StringBuilder();
    }

    /**
     * 挂接定时器事件对象
     */
    public void setOnInputTimeUpListener(
            OnInputTimeUpListener inputTimeUpListener) {
        this.inputTimeUpListener = inputTimeUpListener;
    }

    private static int roundToInt(float value) {
        // Rounds half up for non-negative values: 3.5 gives 4 and 3.4 gives 3; negative values
        // truncate toward zero, so -0.7 gives 0.
        return (int) (value + 0.5);
    }

    /**
     * 清除画板
     */
    private void clearBitmap() {
        // Erases to transparent, so crops and previews carry no background colour.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * 按给定尺寸初始化输入板
     */
    private void initView(Context context, int inputWidth, int inputHeight,
                          boolean recordPoints, boolean useFixedWidth) {
        this.recordPoints = recordPoints;
        // The recorder exists only when recording is on; every later use checks recordPoints
        // first.
        if (recordPoints) {
            pointRecorder = new PointRecorder();
        }
        viewWidth = inputWidth;
        viewHeight = inputHeight;
        this.fixedWidth = useFixedWidth;

        // Minima start at the far edge and maxima at 0, so the first in-area point sets all four
        // extents.
        minX = this.viewWidth;
        minY = this.viewHeight;
        maxX = 0;
        maxY = 0;

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(defaultPenWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);

        configManager = BJCAAnySignConfigManager.getInstance(context);

        // Must follow getting configManager and precede creating the bitmap and Bezier line,
        // because it converts the dp fields to pixels and maxPenWidth is handed to the Bezier
        // line.
        convertDimensionsToPixels();

        // ARGB_4444 here, while the layout constructor and refreshView use ARGB_8888.
        bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight,
                Bitmap.Config.ARGB_4444);
        bitmapCanvas = new Canvas(bitmap);

        // Clears no flags and adds anti-aliasing and bitmap filtering to everything drawn on this
        // canvas.
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        bitmapCanvas.drawColor(Color.TRANSPARENT);

        bezierLine = new BJCAAnySignBezierLine(context,
                BJCAAnySignStrokeCap.AAROUND, maxPenWidth);
    }

    /**
     * 根据布局属性初始化输入板
     *
     * @param context 上下文
     * @param attrs   布局属性
     */
    private void bjcaInit(Context context, AttributeSet attrs) {
        // 获取参数，判断是否记录点数据
        recordPoints = attrs.getAttributeBooleanValue(attrNamespace, attrName,
                false);
        if (recordPoints) {
            pointRecorder = new PointRecorder();
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(defaultPenWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);

        configManager = BJCAAnySignConfigManager.getInstance(context);

        convertDimensionsToPixels();

        // 使用最大像素深度的图片作为画板
        bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight,
                Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        bitmapCanvas.drawColor(Color.TRANSPARENT);

        bezierLine = new BJCAAnySignBezierLine(context,
                BJCAAnySignStrokeCap.AAROUND, maxPenWidth);
    }

    /**
     * 处理触碰事件的逻辑
     */
    private boolean handleTouchEvent(MotionEvent event) {
        // After destroy() the fields are nulled, so events are refused before any of them is used.
        if (destroyed) {
            return false;
        }
        isWriting = true;
        // Created once on the first event; each in-area event below either starts it or resumes
        // it.
        if (timer == null) {
            timer = new WritingTimeoutTask(this, 900);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        float strokeWidth;

        Paint paint = this.paint;

        BJCAAnySignBezierLine paintQuadLine = bezierLine;

        float x = event.getX();
        float y = event.getY();
        // 事件代码
        int action = event.getActionMasked();

        // 超出输入区域
        if (x < 0 || y < 0
                || x > BJCAAnySignCmd526TouchViewForApi.this.viewWidth
                || y > BJCAAnySignCmd526TouchViewForApi.this.viewHeight) {
            // Only the first out-of-area event after an in-area one closes the stroke: it logs a
            // -1 end marker and clears the Bezier line, so re-entering starts a fresh curve
            // instead of joining across the gap. Further outside events just return false.
            if (hasActiveTouch) {
                if (recordPoints) {// 超出边缘时结束当前笔画的记录
                    pointRecorder.addPoint((int) (x + 0.5), (int) (y + 0.5), -1,
                            event.getEventTime());
                }
                paintQuadLine.clear();//超出区域直接清笔锋
                hasActiveTouch = false;
            }
            return false;
        }
        hasActiveTouch = true;

        // The crop extents and the touch extents get the same updates here and are reset together
        // elsewhere.
        if (x > maxX) {
            maxX = x;
        }
        if (x < minX) {
            minX = x;
        }
        if (y > maxY) {
            maxY = y;
        }
        if (y < minY) {
            minY = y;
        }

        if (x > touchMaxX)
            touchMaxX = x;
        if (x < touchMinX)
            touchMinX = x;
        if (y > touchMaxY)
            touchMaxY = y;
        if (y < touchMinY)
            touchMinY = y;

        // Velocity is computed in pixels per second, capped at 3000, from this stroke's events
        // only.
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000, 3000);
        // ACTION_DOWN and ACTION_MOVE count as writing; ACTION_UP yields the thin lift width.
        strokeWidth = computeStrokeWidth(action != MotionEvent.ACTION_UP,
                action == MotionEvent.ACTION_UP,
                GraphicUtil.calculateDistance(x, y, lastX, lastY));
        if (fixedWidth) {//固定笔宽
            strokeWidth = penSize;
        }
        paint.setStrokeWidth(strokeWidth);
        // ACTION_DOWN时调用输写状态回调
        if (action == MotionEvent.ACTION_DOWN) {
            if (writingStatusListener != null) {
                writingStatusListener.onIsWriting();
            }
        }
        //在Move的时候绘制贝塞尔曲线
        if (action == MotionEvent.ACTION_MOVE) {
            // Only moves add curve points and draw, so a curve begins with the first move sample;
            // recorded points carry the rounded width.
            paintQuadLine.addPoint(x, y, event.getEventTime(), strokeWidth);
            // record pixel value
            if (recordPoints) {
                pointRecorder.addPoint(roundToInt(x), roundToInt(y),
                        roundToInt(strokeWidth), event.getEventTime());
            }
            paintQuadLine.drawBezier(this, bitmapCanvas, paint);
            // Shifts the width history so computeStrokeWidth can average the last two widths with
            // the next one.
            prevStrokeWidth = lastStrokeWidth;
            lastStrokeWidth = strokeWidth;
            isDrawn = true;

        }

        // The timer is started on first use and resumed afterwards, on every in-area event
        // including ACTION_UP.
        if (!timer.isAlive()) {
            timer.start();
        } else {
            timer.resumeTicking();
        }

        // 抬笔时恢复笔宽
        if (action == MotionEvent.ACTION_UP) {
            // Resets the width history to the minimum so the next stroke's first average starts
            // thin, and restores the default paint width.
            lastStrokeWidth = prevStrokeWidth = minPenWidth;
            paint.setStrokeWidth(defaultPenWidth);

            // 笔画结束，宽度记为-1
            if (recordPoints) {
                // A width of -1 marks the end of a stroke in the recorded point data, the same
                // marker used when a stroke leaves the area.
                pointRecorder.addPoint(roundToInt(x), roundToInt(y), -1, event.getEventTime());
            }
            paintQuadLine.clear();
            // Recycled and nulled so the next event obtains a fresh tracker for the next stroke.
            velocityTracker.recycle();
            velocityTracker = null;
        }

        lastX = x;
        lastY = y;
        // Uses wall-clock time, not event time. Example: events 50 ms apart add nothing, 300 ms
        // apart add the separator, and 1500 ms apart add nothing.
        previousEventTime = lastEventTime;
        lastEventTime = System.currentTimeMillis();
        if (lastEventTime - previousEventTime >= 100 && lastEventTime - previousEventTime <= 1000)
            stringsNew.append("-1,0,");
        // Coordinates are truncated here, unlike the rounded values given to the recorder.
        stringsNew.append(((int) x)).append(",").append(((int) y)).append(",");    //保存数组

        return true;
    }

    private void convertDimensionsToPixels() {
        BJCAAnySignConfigManager config = configManager;

        // The fields start in dp and are converted in place, so each call multiplies them again.
        interceptMargin = config.dipToPixel(interceptMargin);
        minPenWidth = config.dipToPixel(minPenWidth);
        maxPenWidth = config.dipToPixel(maxPenWidth);
        distanceThreshold = config.dipToPixel(distanceThreshold);
        defaultPenWidth = config.dipToPixel(defaultPenWidth);

        // Below 7 inches, both width limits are divided by 0.9 times the screen height over 600;
        // for example, a 1000 px screen gives a ratio of 1.5, so a 30 px maximum becomes 20 px.
        if (config.isBelow7InchDevice()) {
            float heightRatio = (float) (config.getScreenHeightPixals() * 0.9 / 600.0);

            minPenWidth /= heightRatio;
            maxPenWidth /= heightRatio;
        }
    }

    /**
     * 清除签名板
     */
    public void clearDrawing() {
        if (writingStatusListener != null) {
            writingStatusListener.onClear();
        }
        isDrawn = false;
        resetStrings();
        clearBitmap();
        invalidate();
        // Extents return to empty, so the next crop measures only new strokes.
        minX = this.viewWidth;
        minY = this.viewHeight;
        maxX = 0;
        maxY = 0;

        touchMaxX = 0;
        touchMinX = this.viewWidth;
        touchMaxY = 0;
        touchMinY = this.viewHeight;
        if (recordPoints) {
            pointRecorder.clear();
        }
    }

    /**
     * 销毁签名输入板
     */
    public void destroy() {
        // Set first so any later touch returns before reaching the nulled fields; the bitmap
        // getters below need a view that has not been destroyed.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (configManager != null) {
            configManager.clearBuffer();
            configManager = null;
        }
        bitmapCanvas = null;
        paint = null;
        path = null;
        bitmap = null;
        bitmapPaint = null;
        cachedBitmap = null;
        velocityTracker = null;
        bezierLine = null;

        clipRect = null;
        inputTimeUpListener = null;
        stringsNew = null;

        timer = null;
        pointRecorder = null;
    }


    public Bitmap getFixedBitmap() {
        // Returns the full viewWidth by viewHeight region, uncropped.
        return Bitmap.createBitmap(bitmap, 0, 0, viewWidth, viewHeight);
    }

    /**
     * 获取裁剪后的笔迹图片
     *
     * @return 裁剪后的图片
     */
    public Bitmap getInterceptBitmap() {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Extents are rounded to pixels, then each side is widened by interceptMargin but clamped
        // to the bitmap.
        int intLeft = Math.round(minX);
        int intUpper = Math.round(minY);
        int intRight = Math.round(maxX);
        int intLower = Math.round(maxY);

        int intMargin = Math.round(interceptMargin);

        // Example with margin 10: a left of 4 becomes 0 at the edge and a left of 50 becomes 40; a
        // right of 595 in a 600-wide bitmap becomes 600, and a right of 300 becomes 310.
        intLeft = intLeft - (intLeft - intMargin < 0 ? intLeft : intMargin);

        intUpper = intUpper - (intUpper - intMargin < 0 ? intUpper : intMargin);

        intRight += (intRight + intMargin > bitmapWidth ? (bitmapWidth - intRight) : intMargin);

        intLower += (intLower + intMargin > bitmapHeight ? (bitmapHeight - intLower) : intMargin);
        int rectWidth = intRight - intLeft;
        int rectHeight = intLower - intUpper;

        // The crop origin is saved so callers can place the crop back onto the full view.
        interceptX = intLeft;
        interceptY = intUpper;
        return Bitmap.createBitmap(bitmap,
                intLeft,
                intUpper,
                rectWidth,
                rectHeight);
    }

    /**
     * 获取只在左右方向裁剪的笔迹图片
     *
     * @return 裁剪后的图片
     */
    public Bitmap getInterceptBitmapForLr() {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Same margin clamping as getInterceptBitmap, but horizontal only; the full height is
        // kept.
        int intLeft = Math.round(minX);
        int intRight = Math.round(maxX);

        int intMargin = Math.round(interceptMargin);

        intLeft = intLeft - (intLeft - intMargin < 0 ? intLeft : intMargin);

        intRight += (intRight + intMargin > bitmapWidth ? (bitmapWidth - intRight) : intMargin);
        int rectWidth = intRight - intLeft;

        interceptX = intLeft;
        interceptY = bitmapHeight;
        return Bitmap.createBitmap(bitmap,
                intLeft,
                0,
                rectWidth,
                bitmapHeight);
    }

    /**
     * 获取用户笔迹点的数据
     *
     * @return 点数据，未开启记录时为null
     */
    public String getPointsRecordString() {
        // Returns null when recording is off, since no recorder exists.
        if (!recordPoints) {
            return null;
        }
        return pointRecorder.dumpText();
    }

    /**
     * 最近一次裁剪的起点X
     */
    public float getmX() {
        return interceptX;
    }

    /**
     * 最近一次裁剪的起点Y
     */
    public float getmY() {
        return interceptY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn only while valid, so a redraw after destroy draws nothing from it.
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to the bitmap size and ignores the parent's specs.
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    public void setPenSize(int penSize) {
        // Negative sizes are made positive and capped at 15: -20 gives 15 and -4 gives 4.
        this.penSize = Math.min(Math.abs(penSize), 15);
    }

    public void resetCorners() {
        // The same extent reset as clearDrawing, without touching the bitmap, strings or recorder,
        // so the next crop covers only strokes drawn after this call.
        minX = this.viewWidth;
        minY = this.viewHeight;
        maxX = 0;
        maxY = 0;

        touchMaxX = 0;
        touchMinX = this.viewWidth;
        touchMaxY = 0;
        touchMinY = this.viewHeight;
    }

    // 按屏幕尺寸重建画板
    public void refreshView(Context context) {
        // Sizes the bitmap to the full display; the old bitmap is recycled, so existing strokes
        // are lost, and the extents are not reset.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.viewWidth = windowManager.getDefaultDisplay().getWidth();
        this.viewHeight = windowManager.getDefaultDisplay().getHeight();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight,
                Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        bitmapCanvas.drawColor(Color.TRANSPARENT);
        postInvalidate();
    }

    public void setImagePreview(Bitmap imgBackground, Bitmap imgForeground) {
        // Previous strokes are erased first; the images are drawn unscaled at the origin,
        // background then foreground, and the extents and isDrawn are left unchanged.
        clearBitmap();
        if (imgBackground != null) {
            bitmapCanvas.drawBitmap(imgBackground, 0, 0, null);
        }
        if (imgForeground != null) {
            // The foreground is drawn at the bitmap's origin, over the background.
            bitmapCanvas.drawBitmap(imgForeground, 0, 0,
                    null);
        }
        invalidate();
    }

    public void setOnIsWritingStatusListener(OnWritingStatusListener writingStatusListener) {
        // Receives onIsWriting on each in-area ACTION_DOWN and onClear from clearDrawing.
        this.writingStatusListener = writingStatusListener;
    }
}
