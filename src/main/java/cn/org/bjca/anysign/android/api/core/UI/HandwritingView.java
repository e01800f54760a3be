/*
 * Implements a handwriting surface that draws pen strokes into an offscreen bitmap, erases with a
 * clearing paint, and pans or flings when the writing area is larger than the view. It can also
 * send the written points for remote recognition against one hint grid cell. onTouchEvent is the
 * hub: it rebuilds the full-view and clear-button rectangles, sends multi-pointer events to
 * panning and single-pointer events to the pen or eraser handler by mode, then logs coordinates
 * and, on pen-up, may schedule recognition. Stroke width follows touch speed through
 * calculateStrokeWidth and a Bezier line that draws into the shared canvas. The flags
 * pendingClear, hasPendingDraw and dirty carry a pending wipe of the strokes from one event to the
 * next.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.GridScrollableDoodleView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.DoodleView;
import cn.org.bjca.anysign.android.api.core.utils.TrajectoryRecorder;
import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

import java.util.Timer;

/*
* 手写笔迹view
*/
public class HandwritingView extends DoodleView{


    /** 一些常量*/
    private static final int PEN_COLOR = -16777216;
    /**
     * Namespace that readAttributes reads the custom XML attributes from.
     */
    private final String xml_namespace = "http://schemas.android.com/apk/res/bjca";
    private final String signature_recorder = "signature_recorder";
    private final String actual_height = "actual_height";
    private final String actual_width = "actual_width";
    private final static int default_value = 0;
    /**
     * Bounding box of accepted pen points in view coordinates; resetBounds inverts it (min at the
     * actual size, max at 0) so the first point sets both ends.
     */
    private float minTouchX;
    private float minTouchY;
    private float maxTouchX;
    private float maxTouchY;
    /**
     * Base sizes in raw units; onDrawStart rescales them through ConfigManager.
     */
    private float penWidthMin = 6;
    private float penWidth = 20;
    /**
     * eraser* is the bounding box of the current eraser stroke, used to limit invalidation;
     * touchX/touchY hold the latest pen event, read again by onTouchEvent for logging.
     */
    private float eraserMaxX, eraserMaxY, eraserMinX, eraserMinY, touchX, touchY;
    /**
     * Previous touch position, shared by panning, erasing and pen width calculation.
     */
    private float lastX, lastY;

    /**
     * Visible size; onMeasure reports exactly this, and onSizeChanged overwrites it.
     */
    private int viewWidth, viewHeight;

    /** 编辑区控件实际大小（像素） **/
    private int actualWidth, actualHeight;

    /** 笔迹区域的边距（像素） */
    private int hitPadding = 16;
    /**
     * Given in dip and converted to pixels in onDrawStart.
     */
    private float eraserWidth = 30;
    /**
     * eraserPaint uses the CLEAR transfer mode, so anything it draws becomes transparent pixels in
     * the bitmap.
     */
    private Paint paint = new Paint(), eraserPaint = new Paint();

    /** 是否保存笔迹轨迹（采样信息） **/
    private boolean recordEnabled = false;



    /** 实际区域大于显示区域标志 */
    private boolean oversized = false;

    /** 最近一次落笔的坐标 **/
    private final float[] lastPoint = new float[2];
    /**
     * Supplies pixel scaling and the bubble background; the constructors assign it before
     * initView, which needs it.
     */
    private ConfigManager configManager;
    /**
     * Created only when recording is enabled; each use is guarded by recordEnabled.
     */
    private TrajectoryRecorder recorder;
    /**
     * Draws into bitmap; replaced whenever the bitmap is recreated in onSizeChanged or undo.
     */
    private Canvas canvas;

    /**用来保存手写图片的bitmap*/
    private Bitmap bitmap;
    /**
     * Set after the first drawn MOVE; cropBitmap returns null while it is false, and clear resets
     * it.
     */
    private boolean hasStrokes;
    /**
     * Reused on each eraser event to avoid allocating a rectangle per touch.
     */
    private Rect focusedRect = new Rect();

    /**
     * Chooses between the pen and eraser handlers for single-pointer events.
     */
    private Mode mode = Mode.MODE_PEN;

    /**
     * Reused region for partial invalidation of eraser strokes.
     */
    private final Rect invalidRect = new Rect();
    /**
     * Drives fling scrolling; computeScroll polls it on each frame.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Kept only so the latest bubble is referenced.
     */
    private PopupWindow bubblePopup;
    /**
     * Touches inside this rectangle are consumed by the pen handler without drawing.
     */
    private RectF buttonRect;

    // 移动的最小速度-用于自定义fling操作
    private int mMinimumVelocity;

    /**
     * True while the pen is inside the view, so leaving the view ends the stroke once.
     */
    private boolean drawing = false;

    /**提示格数据*/
    GridScrollableDoodleView.HintBuffer hintGrid;
    /**提交识别的坐标点数据*/
    private StringBuilder pointLog = new StringBuilder();
    /**笔迹的贝塞尔曲线*/
    private BJCAAnySignBezierLine bezierLine;

    /**点击了清除区域，等待清除*/
    private boolean hasPendingDraw = false;
    /**下一次触摸时需要清空显示区域*/
    boolean pendingClear = false;

    /**
     * Runs the delayed recognition check after pen-up.
     */
    private Timer   idleTimer;
    /**整个显示区域*/
    Rect dirtyRect = new Rect();
    /**清空按钮所在的区域*/
    private Rect clearArea = new Rect();
    /**识别未通过，等待清除*/
    public boolean dirty;
    /**
     * Wall-clock times of the previous and current touch event, used to decide when to log a
     * stroke separator.
     */
    private long previousEventTime;
    long lastEventTime;
    /**
     * Recomputed in initView as a seventh of the view size.
     */
    private int clearAreaWidth = 30, clearAreaHeight = 30;
    /**
     * Assigned only by the hint-grid constructor; showBubble and the no-network toast read it.
     */
    Context context;
    /**
     * Handler bound to this view.
     */
    Handler handler = new NetworkErrorHandler(this);
    /**识别任务*/
    RecognitionTask recognitionTask;

    /** 触摸速度对笔迹宽窄的影响等级，小于等于0时不启用 **/
    private int speedLevel = -1;

    /**当前提示格序号*/
    int gridIndex;
    /** 识别算法需要用到的参数 */
    private String recognitionParam;
    /**
     * Raw string from the recognition service; the pass/fail code is derived from it.
     */
    private String recognitionResult;
    /**
     * Counts no-network and failed attempts; reset by resetBounds and by a pass in auto mode.
     */
    private int recognizeCount;
    /**
     * Upper limit on attempts before recognitionDone is set.
     */
    private int requiredCount;
    /**是否开启自动识别*/
    private boolean autoRecognize;
    /**
     * Set in onTouchEvent once the attempt limit is reached.
     */
    private boolean recognitionDone;

    /**
     * Reset to zero after a failed recognition.
     */
    public int offsetX, offsetY;

    /** 记录的第一个触摸事件，识别未通过时重新处理 **/
    private MotionEvent pendingEvent;

    /** 当前触摸速度，用于调整线宽 **/
    private float velocity;

    /**抬笔时的线宽**/
    private float minWidth = 0.1f;
    /**
     * endWidth is applied to the paint on pen-up; restWidth seeds lastWidth and prevWidth so the
     * next stroke's smoothing starts from a thin line.
     */
    private float endWidth = 6;
    private float restWidth = 2.5f;

    /**
     * Clamp range for computed widths; the maximum is also the width at zero speed.
     */
    private float minPenWidth = 2.5f;
    private float maxPenWidth = 15;
    /**
     * Pixels of width lost per unit of velocity, e.g. velocity 400 takes 6 off the maximum.
     */
    private final float velocityFactor = 0.015f;
    // 两点间距离小于该值时沿用上一线宽
    private float distanceThreshold = 2;
    /**
     * Widths of the last drawn points, averaged into the next width in calculateStrokeWidth.
     */
    private float lastWidth;
    private float prevWidth;



    /**
     * Code-created view with no explicit sizes; viewWidth and viewHeight stay 0 until
     * onSizeChanged, so the clear area built in initView is empty.
     */
    public HandwritingView (Context context ){
        super(context);
        this.configManager = ConfigManager.getInstance(context);
        initView(context);
    }

    /**
     * XML constructors read record and actual-size attributes before ConfigManager is set and
     * initView runs.
     */
    public HandwritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        this.configManager = ConfigManager.getInstance(context);
        initView(context);
    }

    public HandwritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        this.configManager = ConfigManager.getInstance(context);
        initView(context);
    }

    /** 构造函数 **/
    public HandwritingView(Context c, ConfigManager configManager, int viewWidth, int viewHeight,
                           int actualWidth, int actualHeight, boolean recordEnabled){
        // Actual size is raised to at least the view size; e.g. view 600x400 with actual 600x1200
        // keeps 1200 and sets oversized, enabling two-finger panning.
        super(c);

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        this.actualHeight = (actualHeight >= viewHeight) ? actualHeight : viewHeight;
        this.actualWidth = (actualWidth >= viewWidth) ? actualWidth : viewWidth;
        this.configManager = configManager;
        if ( actualHeight > viewHeight || actualWidth > viewWidth ) {
            this.oversized = true;
        }
        this.recordEnabled = recordEnabled;
        if (recordEnabled) {
            this.recorder = new TrajectoryRecorder();
        }
        initView(c);
    }

    /** 构造函数 **/
    public HandwritingView(Context c, ConfigManager configManager, int viewWidth, int viewHeight,
                           int actualWidth, int actualHeight, boolean recordEnabled,
                           boolean autoRecognize, int gridIndex, GridScrollableDoodleView.HintBuffer hintGrid, int count){
        // Like the previous constructor but also ties the view to one hint grid cell for auto
        // recognition.
        super(c);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        this.actualHeight = (actualHeight >= viewHeight) ? actualHeight : viewHeight;
        this.actualWidth = (actualWidth >= viewWidth) ? actualWidth : viewWidth;
        this.configManager = configManager;
        if ( actualHeight > viewHeight || actualWidth > viewWidth ) {
            this.oversized = true;
        }
        this.recordEnabled = recordEnabled;
        if (recordEnabled) {
            this.recorder = new TrajectoryRecorder();
        }
        this.autoRecognize = autoRecognize;
        this.gridIndex = gridIndex;
        // Reads the cell's hint text up front, so hintGrid must be non-null and gridIndex a valid
        // index.
        this.recognitionParam = hintGrid.getHint(gridIndex).getText();
        this.hintGrid = hintGrid;
        this.context = c;
        // Number of recognition attempts allowed before recognitionDone is set.
        this.requiredCount = count;
        initView(c);
    }

    /*** 计算笔尖宽度 **/
    private float calculateStrokeWidth(boolean isMotionEventMove, boolean isMotionEventUp,
                                       double distance) {
        // Width is chosen in three stages: reuse for tiny moves, speed-based width on pen-up or
        // moves, then smoothing and a lower clamp.
        float curWidth = 0;

        // Points closer than distanceThreshold keep the last width (at least minPenWidth) so
        // jitter does not make the line flicker; pen-up always goes on to compute a speed.
        if (distance < distanceThreshold && !isMotionEventUp) {
            curWidth = Math.max(lastWidth, minPenWidth);
            return curWidth;
        }
        // Reads the tracker's last computed velocity, which handlePenTouch computes in pixels per
        // second capped at 3000.
        float curSpeed = velocity = GraphicUtil.calculateVelocity(
                velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
        // With a speed level set, the speed is shifted and halved; e.g. level 2 and speed 1000
        // give (1000 - 600) / 2 = 200.
        if (speedLevel > 0) {
            velocity = (curSpeed - speedLevel * 300) / 2;
        }

        // With maxPenWidth 15 and velocity 200, width is 15 - 0.015 * 200 = 12.
        curWidth = maxPenWidth - velocityFactor * velocity;

        // A pen-up always ends on the hairline minWidth, regardless of speed.
        if (isMotionEventUp) {
            return minWidth;
        }

        // isMotionEventMove is true for every action except UP, so DOWN is smoothed too; e.g. new
        // width 12 with last and previous 9 gives (12 + 9 + 9) / 3 = 10.
        if (isMotionEventMove) {
            // 与前两次线宽取平均，使线宽变化平滑
            curWidth = (curWidth + lastWidth + prevWidth) / 3;
        }

        // Fast strokes can push the width negative, so it is floored at minPenWidth.
        if (curWidth < minPenWidth) {
            curWidth = minPenWidth;
        }
        return curWidth;
    }

    /**
     * Rounds half up for non-negative values, e.g. 3.5 becomes 4; negative values move toward
     * zero.
     */
    private int roundToInt(float val) {
        return (int) (val + 0.5);
    }

    /**
     * Expands a coordinate by hitPadding: subtraction is floored at 0, e.g. padding 16 turns 10
     * into 0 and 40 into 24; addition is unbounded.
     */
    private int offsetCoordinate(float value, boolean isSub) {
        int result = (int) value;
        if (isSub) {
            result = ((result - hitPadding) >= 0) ? result - hitPadding : 0;
        } else {
            result = result + hitPadding;
        }
        return result;
    }

    /**
     * resetBounds runs first so the touch bounds start inverted; onDrawStart must run before the
     * Bezier line is built so it gets the scaled pen width.
     */
    private void initView(Context context) {
        resetBounds();
        onDrawStart();

        // Minimum fling speed in pixels per second, compared against the two-finger release speed.
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setKeepScreenOn(true);

        this.scroller = new Scroller(getContext());

        setFocusable(true);
        setFocusableInTouchMode(true);

        paint.setAntiAlias(true);
        paint.setColor(PEN_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(penWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Alpha 0 plus CLEAR mode makes every eraser draw punch transparent holes in the bitmap.
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(eraserWidth);


        // Created after scaling, so it draws with the scaled penWidth.
        bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, penWidth);
        // Example: a 700x350 view gives a 100x50 clear button.
        clearAreaWidth = viewWidth/7;
        clearAreaHeight = viewHeight/7;
    }

    /** xml 文件配置 **/
    private void readAttributes(AttributeSet attrs) {
        // Recording defaults to off when the attribute is absent.
        this.recordEnabled = attrs.getAttributeBooleanValue(
                xml_namespace, signature_recorder, false);
        if (recordEnabled) {
            this.recorder = new TrajectoryRecorder();
        }
        // Missing size attributes leave 0; onSizeChanged later raises the actual size to at least
        // the view size.
        this.actualWidth = attrs.getAttributeIntValue(xml_namespace, actual_width, default_value);
        this.actualHeight = attrs.getAttributeIntValue(xml_namespace, actual_height, default_value);
    }

    /**
     * Two-finger panning: the content follows the finger and a fast release starts a fling.
     */
    private void handleTouchAction(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Delta from the last point to the current one, so dragging right scrolls left,
                // keeping the content under the finger.
                int dx = (int) (lastX - event.getX());
                int dy = (int)(lastY - event.getY());
                scrollBy(dx, dy);
                savePoint(event);
                velocityTracker.addMovement(event);
                break;

            // The release speed is the length of the velocity vector, e.g. (300, 400) gives 500
            // px/s.
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000); //转为 1 秒单位
                float xVelocity = velocityTracker.getXVelocity(); //手指移动的速度
                float yVelocity = velocityTracker.getYVelocity(); //手指移动的速度
                float velocity = (float) Math.pow(Math.pow(xVelocity,2)+Math.pow(yVelocity,2),0.5);

                //velocity>mMinimumVelocity的时候才触发滑动
                if (Math.abs(velocity) > mMinimumVelocity){
                    // Negated velocity because scroll offsets move opposite to the finger; bounds
                    // come from the scroll range getters.
                    scroller.fling(getScrollX(),getScrollY(),(int)-xVelocity, (int)-yVelocity,
                            getMinScrollX(),getMaxScrollX(),getMinScrollY(),getMaxScrollY());
                }
                // The tracker is released after each gesture; handlePenTouch and onTouchEvent
                // obtain a new one when needed.
                if (velocityTracker != null){
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                invalidate(); // 通知视图重绘
                break;

            case MotionEvent.ACTION_DOWN:
            {
                // A new touch stops any running fling before recording the start point.
                abortFling();
                savePoint(event);
                event.getPointerCount();
                break;
            }
        }
    }


    /**
     * Eraser strokes draw transparent lines segment by segment and invalidate only their padded
     * bounding box.
     */
    private void handleEraserTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int pad=Math.round(hitPadding);

        // Shifts the touch by the focused rect's top-left corner before it is tracked and drawn;
        // pen touches get no such shift.
        getFocusedRect(focusedRect);
        x += focusedRect.left;
        y += focusedRect.top;
        if (x > eraserMaxX) {
            eraserMaxX = x;
        }
        if (x < eraserMinX) {
            eraserMinX = x;
        }
        if (y > eraserMaxY) {
            eraserMaxY = y;
        }
        if (y < eraserMinY) {
            eraserMinY = y;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Clears a line from the previous point to this one with eraserPaint's width and
                // round caps.
                canvas.drawLine(lastX, lastY, x, y, eraserPaint);
                invalidRect.set(
                        Math.round(eraserMinX) - pad,
                        Math.round(eraserMinY) - pad,
                        Math.round(eraserMaxX) + pad,
                        Math.round(eraserMaxY) + pad);
                lastX = x;
                lastY = y;
                invalidate(invalidRect);
                break;
            // Resets the bounding box to inverted extremes so the next stroke's first point sets
            // it.
            case MotionEvent.ACTION_UP:
                eraserMaxX = 0;
                eraserMaxY = 0;
                eraserMinX = viewWidth;
                eraserMinY = viewHeight;
                // Routes through setPoint, which runs setRect on the whole view and clears the
                // cell's written flag.
                setPoint(new Point(Math.round(x), Math.round(y)));
                break;
        }

    }

    /**
     * Remembers the touch position for the next delta in panning or width calculation.
     */
    private void savePoint(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
    }

    /**
     * Returns true when the event was accepted inside the view; onTouchEvent ignores the result.
     */
    private boolean handlePenTouch(MotionEvent event) {
        boolean result = false;

        BJCAAnySignBezierLine hwBezierLine = bezierLine;
        touchX = event.getX();
        touchY = event.getY();
        // Touches on the external button reset the current curve and are not drawn.
        if(buttonRect != null && buttonRect.contains(touchX, touchY)) {
            hwBezierLine.clear();
            return true;
        }

        // The tracker may have been recycled by a previous pen-up or pan release.
        if ( velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // 如果触屏落在设备可视范围外，则无效
        if ( touchX >= 0 && touchY >= 0 && touchX <= viewWidth && touchY <= viewHeight) {
            // Only points within 0..viewWidth and 0..viewHeight are drawn; anything outside ends
            // the stroke below.
            this.drawing = true;

            // Both bounding boxes grow to include this point; the touch box drives cropping and
            // the eraser box is reset by the eraser handler.
            if (touchX > maxTouchX) {
                maxTouchX = touchX;
            }
            if (touchX < minTouchX) {
                minTouchX = touchX;
            }
            if (touchY > maxTouchY) {
                maxTouchY = touchY;
            }
            if (touchY < minTouchY) {
                minTouchY = touchY;
            }
            if (touchX > eraserMaxX) {
                eraserMaxX = touchX;
            }
            if (touchX < eraserMinX) {
                eraserMinX = touchX;
            }
            if (touchY > eraserMaxY) {
                eraserMaxY = touchY;
            }
            if (touchY < eraserMinY) {
                eraserMinY = touchY;
            }

            lastPoint[0] = touchX;
            lastPoint[1] = touchY;

            // Velocity is computed per event so calculateStrokeWidth sees the current speed,
            // capped at 3000 px/s.
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(1000, 3000);
            // 当出现下一笔，则清除上一笔
            if (pendingClear ) {
                // A wipe left pending by a failed recognition or a pending rectangle runs on the
                // next accepted touch.
                clearRect(dirtyRect);
                pendingClear = false ;
            }

            // 点击清除按钮
            if ( clearArea.contains((int)touchX, (int)touchY) && hintGrid != null ) {
                // Only views bound to a hint grid treat the clear area as a button; hasPendingDraw
                // makes setRect erase the whole view.
                this.hasPendingDraw = true;
                redrawDirtyRect();
                result = false;
                return result;
            } else {

                double totalLength;
                int action = event.getActionMasked();
                // Every action other than UP counts as a move for width smoothing.
                boolean isMove = action != MotionEvent.ACTION_UP;
                boolean isUp = action == MotionEvent.ACTION_UP;

                // Distance from the previous accepted point, compared against distanceThreshold.
                totalLength = GraphicUtil.calculateDistance(touchX, touchY, lastX, lastY);
                // 启用自适应轨迹宽度
                float curWidth = calculateStrokeWidth(isMove, isUp, totalLength);
                // The paint width is set for every action, including DOWN and UP.
                paint.setStrokeWidth(curWidth);

                // Only MOVE draws; DOWN and UP are bookkeeping.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:{
                        // 在清除按钮区域按下
                        if (clearArea.contains((int) touchX, (int) touchY)) {
                            // Unreachable in practice once the outer clear-area check has already
                            // returned, but it performs the same erase.
                            this.hasPendingDraw = true;
                            redrawDirtyRect();
                            return false;
                        }

                        // Without auto recognition, the cell is marked written as soon as the pen
                        // touches down.
                        if (!autoRecognize && this.hintGrid != null) {
                            hintGrid.getHint(gridIndex).setWritten(true);
                        }
                        // Runs the clear-button and dirty-state handling for the down event.
                        onTouchMove(event);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:{
                        // Adds the point with its time and width; drawBezier then renders the
                        // curve into the bitmap canvas.
                        hwBezierLine.addPoint(touchX, touchY, event.getEventTime(), curWidth);
                        // Recorded samples are rounded to integers; width -1 elsewhere marks
                        // pen-up.
                        if (this.recordEnabled) {
                            this.recorder.addPointValues(roundToInt(touchX), roundToInt(touchY), roundToInt(curWidth), event.getEventTime());
                        }
                        hwBezierLine.drawBezier(this, canvas, paint);

                        // Both history widths take the new value, so the next smoothing averages
                        // the new width with twice this one.
                        lastWidth = curWidth;
                        prevWidth = curWidth;
                        hasStrokes = true;
                    }
                    break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing inside the clear area triggers the button handling.
                        if (clearArea.contains((int) touchX, (int) touchY)) {
                            this.onTouchDown(event);
                        }
                        break;
                }
            }
            result = true;

            // Updated only for accepted points, so the next distance is measured from the last
            // point inside the view.
            lastX = touchX;
            lastY = touchY;

        }else {
            // 当多点触屏第一点落在可视区域内，移动到界面外， 则无效
            if ( this.drawing ) {
                // A pen-up marker is recorded where the finger left the view.
                if (this.recordEnabled) {
                    this.recorder.addPointValues(roundToInt(touchX), roundToInt(touchY), -1, event.getEventTime());
                }
                // Resets the curve so re-entering starts a new stroke instead of joining across
                // the gap.
                hwBezierLine.clear();
                this.drawing = false;
            }
            result = false;
        }

        return result;
    }

    /**
     * x轴最小值
     */
    private int getMinScrollX()
    {
        // Scrolling never goes left of or above the bitmap origin.
        return 0;
    }

    /**
     * x轴最大值
     */
    private int getMaxScrollX()
    {
        // Example: actual width 2000 and view width 800 allow scrolling up to 1200; smaller
        // content gives 0.
        int maxx = actualWidth - getWidth();
        return (maxx < 0) ? 0 : maxx;
    }

    /**
     * y轴最小值
     */
    private int getMinScrollY()
    {
        return 0;
    }

    /**
     * y轴最大值
     */
    private int getMaxScrollY()
    {
        // Same rule vertically, floored at 0.
        int maxy = actualHeight - getHeight(); //签字画板高度max
        return (maxy < 0) ? 0 : maxy;
    }

    /**
     * Every scroll, including fling steps from computeScroll, is clamped into the scroll range.
     */
    @Override
    public void scrollTo(int x, int y)
    {

        x = Math.min(Math.max(x, getMinScrollX()), getMaxScrollX());
        y = Math.min(Math.max(y, getMinScrollY()), getMaxScrollY());

        super.scrollTo(x,y);

    }

    /**
     * Stops a fling still in progress.
     */
    private void abortFling(){
        if ( !scroller.isFinished()){
            scroller.abortAnimation();
        }
    }

    /**
     * Inverted bounds mean "no points yet"; getSignBitmap relies on max < min to return null.
     */
    private void resetBounds() {
        minTouchX = actualWidth;
        minTouchY = actualHeight;
        maxTouchX = 0;
        maxTouchY = 0;
        recognizeCount = 0;
    }

    /** 清除整个显示区域 */
    private void redrawDirtyRect() {
        // dirty is cleared because the whole view has just been wiped or shown as pending.
        setRect(dirtyRect);
        invalidate(dirtyRect);
        this.dirty = false;
    }

    /**
     * Sets both the paint and the Bezier track, since the curve draws with its own color.
     */
    public void setPenColor(int color) {
        paint.setColor(color);
        if (bezierLine != null) {
            bezierLine.setTrackColor(color);
        }

    }

    @Override
    public void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    /**
     * Resets the whole view through setRect and marks the cell unwritten when the index is in
     * range.
     */
    @Override
    public void setPoint(Point point) {
        setRect(dirtyRect);
        if (this.hintGrid != null && -1 < this.gridIndex && this.gridIndex < this.hintGrid.size()) {
            this.hintGrid.getHint(this.gridIndex).setWritten(false);
        }

    }

    /**
     * 点击过清除区域时擦除指定区域，否则在该区域绘制待清除的提示
     */
    @Override
    public void setRect(Rect draw)
    {
        // The hasPendingDraw flag is consumed, so only one erase follows each clear-button press.
        if (this.hasPendingDraw) {
            canvas.drawRect(draw, eraserPaint);
            invalidate(draw);
            this.hasPendingDraw = false;
            if (this.hintGrid != null) {
                hintGrid.getHint(this.gridIndex).setWritten(false);
            }
            // Erasing also discards the logged points for recognition.
            this.pointLog = new StringBuilder();
        } else {
            // Without a pending button press, the area is shown as pending instead and wiped on
            // the next touch.
            this.drawPendingRect(draw);
        }
    }

    public void setButtonRect(RectF buttonRect)
    {
        this.buttonRect = buttonRect;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Builds a fresh text popup each call and anchors it below this view at the given offsets;
     * needs the context field set by the hint-grid constructor.
     */
    public void showBubble( String msg, int xOffset, int yOffset )
    {
        TextView tView = new TextView(context);
        tView.setTextColor(Color.WHITE);
        tView.setTextSize(15);
        tView.setText(msg);
        tView.setPadding(25, 20, 20, 20);
        this.bubblePopup = new PopupWindow(tView);
        bubblePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        bubblePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bubblePopup.setBackgroundDrawable(this.configManager.getBubble());
        bubblePopup.setFocusable(true);
        bubblePopup.setOutsideTouchable(true);
        bubblePopup.showAsDropDown(this, xOffset, yOffset);
    }

    /**
     * 返回记录的坐标点数据
     */
    public String [] getPointArray() {
        // Splitting drops the trailing empty token left by the final comma.
        return pointLog.toString().split(",");
    }

    /**
     * Runs one recognition: snapshots the log on the main thread, calls the service in the
     * background, and applies the result on the main thread.
     */
    public class RecognitionTask extends AsyncTask<Integer, Void, String>{

        /**
         * Copy of pointLog taken at start, so later touches appending to pointLog do not change
         * what is sent.
         */
        private StringBuilder sentLog;

        /** 追加笔画结束标记 */
        @Override
        protected void onPreExecute() {
            // Appends the "-1,0," stroke break and "-1,-1" end marker, which count toward the
            // 20-token minimum.
            pointLog.append("-1,").append("0,");
            pointLog.append("-1").append(",").append("-1");
            sentLog = new StringBuilder(pointLog);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            // Returns "0", "1" or "2", as recognize documents.
            return recognize(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            onRecognized(result);
        }

        /**
         * Applies the result to the hint cell and the drawing; runs on the main thread, where the
         * toast and invalidation happen.
         */
        protected void onRecognized(String result) {
            super.onPostExecute(recognitionResult);
            // No network: the attempt is counted and the strokes are wiped or marked pending
            // through setRect.
            if (result.equals("0")) { // 无网络
                recognizeCount++;
                Toast.makeText(context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                pendingClear = true;
                setRect(dirtyRect);
                invalidate(dirtyRect);

            } else if (result.equals("1")) { // 未通过
                // A failure marks the cell checked but unwritten.
                recognizeCount++;
                if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                    hintGrid.getHint(gridIndex).setChecked(true);
                }
                if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                    hintGrid.getHint(gridIndex).setWritten(false);
                }
                // Logs service codes other than the three listed.
                if (recognitionResult != null && !recognitionResult.equals("0") && !recognitionResult.equals("-1") && !recognitionResult.equals("10102")) {
                    Log.e("distinguish error code:", recognitionResult);
                }
                try {
                    // dirty makes handleClearButton wipe the view when the stored first event is
                    // replayed outside the clear area.
                    dirty = true;
                    onTouchMove(pendingEvent);
                    // Frees pendingEvent so onTouchEvent captures the next first event.
                    pendingEvent = null;
                    offsetX = offsetY = 0;
                    pointLog = new StringBuilder();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (result.equals("2")) { // 通过
                // Only auto mode resets the attempt counter on a pass.
                if (autoRecognize) {
                    recognizeCount = 0;
                }
                hintGrid.getHint(gridIndex).setChecked(true);
                hintGrid.getHint(gridIndex).setWritten(true);
                pointLog = new StringBuilder();
            }
        }

        // 识别返回值 : 0代表无网络, 1代表未通过, 2代表通过
        protected String recognize(Integer... arg0) {
            // Network is checked first, so an offline device never counts the log length.
            if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(getContext())) {
                return "0";
            }

            // 坐标数据过少时不提交识别
            if (sentLog.toString().split(",").length < 20) {
                // Fewer than 20 tokens skips the service; e.g. 7 points (14 tokens) plus the 4 end
                // tokens gives 18, while 8 points gives 20 and is sent.
                return "1";
            }

            // Service code "0" means a pass; any other code is a failure.
            recognitionResult = BJCAAnySignOCRObj.getSingleton().recognition(sentLog, recognitionParam);
            if (!recognitionResult.equals("0")) {
                return "1";
            }

            return "2";
        }
    }

    /**
     * True once the attempt count reached requiredCount on a pen-up.
     */
    public boolean isRecognitionDone(){
        return recognitionDone;
    }
    /**
     * 清除按钮点击,或当前区域的指定状态查询
     * @return true表示处理了清除按钮的按下、抬起或清除了未通过识别的笔迹，false表示其他状态
     */
    public boolean handleClearButton(MotionEvent event) {
        // Guards the replay of pendingEvent, which may be null.
        if (event == null ) {
            return false;
        }
        try {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            // Clear-button press shows the pressed image on DOWN and wipes on UP.
            if (this.clearArea.contains(x, y)) {

                if (this.recognitionTask != null && this.recognitionTask.isCancelled()) {
                    this.recognitionTask.cancel(true);
                }

                if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                    hintGrid.getHint(gridIndex).setChecked(true);
                }

                // On release the cell is reset to unwritten with the normal image, and the view is
                // erased if hasPendingDraw was set on the press.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                        hintGrid.getHint(gridIndex).setWritten(false);
                    }
                    hintGrid.getHint(gridIndex).setBitmapType(GridScrollableDoodleView.HintObject.BmpType.normal);
                    this.setRect(dirtyRect);
                    invalidate(dirtyRect);
                    return true;
                }
                // 清除按钮按下效果
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Only the button image changes here; nothing is erased until release.
                    hintGrid.getHint(gridIndex).setBitmapType(GridScrollableDoodleView.HintObject.BmpType.pressed);
                    invalidate(dirtyRect);
                    return true;
                }
            } else {
                // After a failed recognition, any touch outside the button wipes the strokes now
                // and again on the next touch, then clears dirty.
                if ( dirty ) {
                    if ( this.recognitionTask != null && this.recognitionTask.isCancelled() ) {
                        this.recognitionTask.cancel(true);
                    }
                    if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                        hintGrid.getHint(gridIndex).setChecked(true);
                    }
                    if (-1 < gridIndex && gridIndex < hintGrid.size()) {
                        hintGrid.getHint(gridIndex).setWritten(false);
                    }
                    hintGrid.getHint(gridIndex).setBitmapType(GridScrollableDoodleView.HintObject.BmpType.normal);
                    pendingClear = true;
                    setRect(dirtyRect);
                    invalidate(dirtyRect);
                    dirty = false;
                    return true;
                }
                if ( dirtyRect.contains(x, y) ) {
                    // Index 0 is excluded here, unlike the other range checks.
                    if (gridIndex > 0 && gridIndex < hintGrid.size()) {
                        hintGrid.getHint(gridIndex).setBitmapType(GridScrollableDoodleView.HintObject.BmpType.normal);
                        invalidate(dirtyRect);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception inside is printed and yields false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pads the stroke bounds by hitPadding, clamped to the bitmap, and writes them into rect even
     * when there are no strokes.
     */
    @Override
    public Bitmap cropBitmap(Rect rect)
    {
        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        int left = Math.round(minTouchX);
        int top = Math.round(minTouchY);
        int right = Math.round(maxTouchX);
        int bottom = Math.round(maxTouchY);

        int rectHeight, rectWidth;

        // Example with padding 16 and bitmap 800x400: min (10, 50) and max (300, 200) give left 0,
        // top 34, right 316, bottom 216.
        if ( left - hitPadding >= 0 ) {
            left = left - hitPadding;
        } else {
            // Sets left to 0 when padding would go negative.
            left -= left;
        }

        if ( top - hitPadding >= 0) {
            top = top - hitPadding;
        } else {
            top -= top;
        }

        if ( right + hitPadding <= bitmapWidth ) {
            right = right + hitPadding;
        } else {
            // Sets right to the bitmap width when padding would overflow it.
            right += bitmapWidth - right;
        }

        if (bottom + hitPadding <= bitmapHeight) {
            bottom = bottom + hitPadding;
        } else {
            bottom += bitmapHeight - bottom;
        }

        rectWidth = right - left;
        rectHeight = bottom - top;
        if (rect != null) {
            rect.set(left, top, left + rectWidth, top + rectHeight);
        }

        // The rectangle is still reported before this early return, so callers get bounds even
        // without strokes.
        if (!this.hasStrokes) {
            return null;
        }

        return Bitmap.createBitmap(this.bitmap, left, top, rectWidth, rectHeight);
    }
    @Override
    public void clear(){
        // Wipes the pixels but keeps the bitmap and canvas; bounds and the stroke flag are reset
        // after.
        bitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
        resetBounds();
        hasStrokes = false;
    }

    /** 设置笔迹速度对笔锋影响 **/
    public void setSpeedLevel(int level) {
        // Negative levels become 10; 0 stays 0 and disables speed shifting, since only levels
        // above 0 are applied.
        speedLevel = Math.abs(level<0?10:level);
    }

    /**
     * Both touch hooks delegate to the clear-button handling.
     */
    @Override
    public void onTouchDown(MotionEvent event){
        this.handleClearButton(event);
    }
    @Override
    public Paint getPenPaint(){
        return this.paint;
    }
    /**
     * 清空指定区域
     * @param draw
     */
    public void clearRect(Rect draw) {
        // CLEAR-mode paint makes the rectangle transparent in the bitmap.
        canvas.drawRect(draw, eraserPaint);
        canvas.drawColor(Color.TRANSPARENT);
        invalidate(draw);
    }

    @Override
    public void onTouchMove(MotionEvent event){
        this.handleClearButton(event);
    }
    @Override
    public void computeScroll()
    {
        // Advances the fling one step per frame and requests another frame until the scroller
        // finishes.
        if ( scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public Paint getEraserPaint(){
        return this.eraserPaint;
    }

    /**
     * Wipes the rectangle, tints the whole canvas translucent red in auto mode, and arms
     * pendingClear so the next touch wipes it again.
     */
    public void drawPendingRect(Rect rect) {
        canvas.drawRect(rect, eraserPaint);
        // drawARGB fills the entire bitmap, not only the rectangle.
        if (this.autoRecognize) {
            canvas.drawARGB(100, 255, 0, 0);
        }
        invalidate(rect);
        this.pendingClear = true;
    }

    @Override
    public Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * Crops the stroke area with padding on the top-left, trimmed to the bitmap.
     */
    @Override
    public Bitmap getSignBitmap()
    {
        if (maxTouchX < minTouchX || maxTouchY < minTouchY) {
            return null;
        }
        // Example with padding 16: min x 100 and max x 300 give left 84 and width 216.
        int left = offsetCoordinate(minTouchX, true);
        int top = offsetCoordinate(minTouchY, true);
        int width = offsetCoordinate(maxTouchX - minTouchX, false);
        // Width and height are clipped so the crop stays inside the bitmap. With no strokes, min >
        // max, so null is returned above.
        width = left + width > bitmap.getWidth() ? bitmap.getWidth() - left : width;
        int height = offsetCoordinate(maxTouchY - minTouchY, false);
        height = top + height > bitmap.getHeight() ? bitmap.getHeight() - top : height;
        return Bitmap.createBitmap(this.bitmap, left, top, width, height);
    }

    /**
     * 是否已有笔迹
     */
    public boolean hasStrokeData(){
        return this.hasStrokes;
    }

    /**
     * Each call rescales the current values, so a second call would scale them again; initView
     * calls it once.
     */
    @Override
    public void onDrawStart()
    {
        this.penWidth = this.configManager.getFlexablePxSize(Math.round(this.penWidth));
        this.penWidthMin = this.configManager.getFlexablePxSize(Math.round(this.penWidthMin));

        this.hitPadding = this.configManager.getFitPxSize(this.hitPadding);

        // Eraser width is converted from dip, unlike the pen sizes.
        this.eraserWidth = this.configManager.dipToPixel(this.eraserWidth);

        this.minPenWidth = this.configManager.getFlexablePxSize(Math.round(this.minPenWidth));
        this.maxPenWidth = this.configManager.getFlexablePxSize(Math.round(this.maxPenWidth));

    }

    /**
     * The old canvas targets the recycled bitmap, so a new canvas must be created with the same
     * filter.
     */
    @Override
    public void undo(){
        // undo recycles the whole bitmap and replaces it with a blank one of the full canvas
        // size.
        if (this.bitmap == null ||this.bitmap.isRecycled()) {
            return;
        } else {
            this.bitmap.recycle();
            this.bitmap = Bitmap.createBitmap(this.actualWidth, this.actualHeight, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)));
        }
    }
    @Override
    public Mode getMode(){
        return mode;
    }

    /**
     * Draws the stroke bitmap at the origin; scrolling applies through the view's canvas
     * translation.
     */
    @Override
    protected void onDraw(Canvas canvas){
        Bitmap bitmap = this.bitmap;
        Paint paint = this.paint;

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, 0, 0, paint);
        }

        super.onDraw(canvas);
    }
    /**
     * Reports the stored size regardless of the parent's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * Recreates the bitmap and canvas on each size change, discarding existing strokes, then
     * adopts the new view size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = Bitmap.createBitmap(
                this.actualWidth,
                this.actualHeight,
                Bitmap.Config.ARGB_8888);

        // Anti-alias and bitmap filtering are cleared on every draw through this canvas.
        this.canvas = new Canvas(this.bitmap);
        this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)));
        // 设置bitmap所有像素点的颜色是透明颜色 canvas也就得到背景也是透明的
        this.canvas.drawColor(Color.TRANSPARENT);

        this.viewHeight = h;
        this.viewWidth = w;

        // Actual size is raised to at least the new view size, and oversized is set if it remains
        // larger.
        this.actualHeight = (this.actualHeight >= h) ? this.actualHeight : h;
        this.actualWidth = (this.actualWidth >= w) ? this.actualWidth : w;

        if (this.actualHeight > h
                || this.actualWidth > w) {
            this.oversized = true;
        }
    }

    /**
     * Routes each event to panning, pen or eraser, logs points for recognition, and on pen-up may
     * schedule recognition; always consumes events except a DOWN on the clear area.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        // Keeps the first event after construction or after a failed recognition, to replay
        // through handleClearButton.
        if (pendingEvent == null ) {
            pendingEvent = event;
        }
        // The full view and the top-right clear button are rebuilt from the current view size on
        // every event.
        dirtyRect.left = 0;
        dirtyRect.right = viewWidth;
        dirtyRect.top = 0;
        dirtyRect.bottom = viewHeight;

        clearArea.left = viewWidth - clearAreaWidth;
        clearArea.right = viewWidth;
        clearArea.top = 0;
        clearArea.bottom = clearAreaHeight;

        // Applies a pending wipe before any new drawing.
        if (pendingClear) {
            clearRect(dirtyRect);
            pendingClear = false;
        }


	    // Panning needs more than one pointer and content larger than the view; drawing and
	    // erasing need exactly one pointer.
	    if ( event.getPointerCount() > 1 && this.oversized ) {
	      this.handleTouchAction(event);
	    }
	    if ( event.getPointerCount() == 1 && (this.mode == Mode.MODE_PEN) ) {
	      	this.handlePenTouch(event);
	    } else if ( event.getPointerCount() == 1 && this.mode == Mode.MODE_ERASER ) {
	        this.handleEraserTouch(event);
	    }
	    // previousEventTime keeps the old timestamp so the DOWN case can measure the gap since the
	    // previous event.
	    this.previousEventTime = this.lastEventTime;
	    this.lastEventTime = System.currentTimeMillis();
	    
	    switch (event.getActionMasked()) {
		    // No break: after the checks, DOWN falls through so its point is logged like a move.
		    case MotionEvent.ACTION_DOWN:{
                // Returning false for a DOWN ends delivery of the rest of this gesture to the
                // view.
                if (this.clearArea.contains((int) event.getX(), (int) touchY)) {
                    this.hasPendingDraw = true;
                    redrawDirtyRect();
                    return false;
                }
                // 两次落笔间隔在该范围内时记录笔画分隔标记
                if (this.lastEventTime - this.previousEventTime >= 100 && this.lastEventTime - this.previousEventTime <= 1000) {
                    // A stroke break is logged only for gaps of 100 to 1000 ms, e.g. a 50 ms or 2
                    // s gap adds none.
                    this.pointLog.append("-1,").append("0,");
                }
		    }
		    case MotionEvent.ACTION_MOVE:
		    {
                // Logs the last pen coordinates as integer pairs, each followed by a comma.
                this.pointLog.append((int)this.touchX).append(",").append((int)this.touchY).append(",");
		    }
		    break;
		    
		    case MotionEvent.ACTION_UP:
                // Seeds the width history with restWidth so the next stroke starts thin.
                this.prevWidth = this.lastWidth = this.restWidth;
                this.paint.setStrokeWidth(this.endWidth);

                // Width -1 marks the pen-up sample.
                if (this.recordEnabled) {
                    this.recorder.addPointValues(roundToInt(this.touchX), roundToInt(this.touchY), -1, event.getEventTime());
                }

                // Ending the curve keeps the next stroke from connecting to this one.
                this.bezierLine.clear();
                // The tracker is released each pen-up; the next event obtains a new one.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                // Lets the clear button and dirty state react to the release.
                this.onTouchDown(event);
                if ( this.autoRecognize && this.hintGrid != null) {
                    // Recognition needs non-empty formatted hint text or a required count of 0;
                    // with count 0 the attempt check fails at once and the view is marked done.
                    if ( !BJCAAnySignGenUtil.format(recognitionParam).equals("") || this.requiredCount == 0 ) {

                        // While attempts remain, a network check runs after 800 ms and this event
                        // returns before marking the cell written.
                        if (this.recognizeCount < this.requiredCount) {
                            NetworkCheckTask checkTask = new NetworkCheckTask(this);
                            this.idleTimer = new Timer();
                            this.idleTimer.schedule(checkTask, 800);
                            return true;
                        }
                        this.recognitionDone = true;
                    }
                    // Reached when auto recognition is on and no check was scheduled.
                    this.hintGrid.getHint(gridIndex).setWritten(true);
                }
		    	break;
	    }

        // Consumes the event so the view keeps receiving the gesture.
        return true;
    }
}
