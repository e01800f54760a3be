/*
 * Draws a finger signature onto an offscreen bitmap, records its points, and can send the strokes
 * off for handwriting recognition. onDraw must run once before any touch event, because it creates
 * the bitmap, its canvas and the pen paint. After that, each touch event works out a stroke width
 * from the finger's speed and passes the point to the Bezier helper, which paints it onto the
 * bitmap. The same event also goes to the point recorder, updates the bounding box and is added as
 * text to the coordinate buffer. getDrawing crops the bitmap using that bounding box.
 * startDistinguish sends the coordinate buffer to HwrRecognizer on a new thread.
 */
package cn.org.bjca.anysign.component.signatureview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.bean.ConfigBean;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignBgWordLocType;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignViewConfig;
import cn.org.bjca.anysign.component.signatureview.consts.ViewConsts;
import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.component.signatureview.util.JsonUtil;
import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignXSSPoint;
import cn.org.bjca.anysign.component.signatureview.view.PointBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AnySignSignatureView extends View
{
    /**
     * Size of the offscreen bitmap and of the measured view; the bitmap is allocated from these
     * values once, at the first onDraw.
     */
    private int width = 200;
    private int height = 200;
 
    private Canvas mCanvas;
    private Paint mPaint;
 
    /**
     * Bounding box of every touch point since the last clear; a value of 0 for both minX and minY
     * means no point has been seen yet.
     */
    private float minX = 0;
    private float minY = 0;
    private float maxX = 0;
    private float maxY = 0;
 
    /**
     * Position of the previous touch event, used to measure how far the finger moved for the
     * stroke width.
     */
    private float mX = 0;
    private float mY = 0;
 
    private BJCAAnySignBezierLine mBezier;
    
    private float strokeSpeed = 0;
    /**
     * The two most recent move widths, averaged with each new width to smooth changes in
     * thickness.
     */
    private float mLastWidth = 2.0f;
    private float mLLastWidth = 2.0f;
    /**
     * Timestamps of the previous and current touch events; their difference decides whether a
     * separator goes into sbuilder.
     */
    private long init;
    private long now;
    private Paint backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap backGroundBitmap;
    /**
     * Comma-separated text of "x,y," pairs with "-1,0," separators; this is the stroke data sent
     * for recognition.
     */
    private StringBuilder sbuilder = new StringBuilder();
    private boolean mCanvasInit = false;
    private boolean hasMoved = false;     
    private float calculatedWidth;
    private float doodleSurroundingPadding = 10;//笔迹外侧的空白
	private Context mContext;
	/**
	 * Last crop type passed to getDrawing(type); getPoints uses it to shift the recorded
	 * coordinates.
	 */
	private AnySignImgType anySignImgType = AnySignImgType.SIGN_IMG;
	private int penColor = Color.BLACK;
	private float penSize = 10;
	private int bgWordColor = Color.GRAY;
	private float bgWordSize = 0.8f;
	private String bgWord;
	private float top;
	private float bottom;
	private AnySignBgWordLocType anySignBgWordLocType = AnySignBgWordLocType.CENTER;
	/**
	 * Offsets added to the background word's computed anchor position.
	 */
	private int bgWordLocX = 0;
	private int bgWordLocY = 0;
	private float bgTextCanvasX = 0;
	private float bgTextCanvasY = 0;
	private Paint bgWordPaint;
	private int padding;	
	private VelocityTracker velocityTracker;
	private PointBuffer recorder;
	
    public AnySignSignatureView(Context context)
    {
        super(context);
        mContext = context;
        initView();
    } 
    
    /**
     * 计算笔迹的宽度
     * @param contact 是不是接触屏幕
     * @param up 是不是抬起手指
     * @param dis 当前点到上一个点的距离
     */
    private float calculateStrokeWidth(boolean contact, boolean up,
			double dis) {
		float width;
		float calculateVelocity;
		
		// A short move keeps the previous width, never below the minimum, so that jitter does not
		// change the thickness. An up event skips this check.
		if (dis < ViewConsts.MIN_ENLARGE_DISTANCE&&!up) {
			return Math.max(mLastWidth, ViewConsts.MIN_STROKE_WIDTH);
		}
		// 计算速度
		calculateVelocity = GraphicUtil.calculateVelocity(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
	
		// The velocity is in pixels per second and capped at 3000. A larger penSize lowers the
		// computed speed and so widens the line; for example, velocity 3000 with penSize 10 gives
		// (3000 - 3000) / 2 = 0, which leaves BASE_STROKE_WIDTH.
		strokeSpeed = (calculateVelocity-penSize*300)/2f;

		width = ViewConsts.BASE_STROKE_WIDTH - strokeSpeed	* ViewConsts.SPEED_FACTOR_RATIO;
		// Lifting the finger always returns the fixed end width, whatever the speed.
		if (up){
			return ViewConsts.UP_STROKE_WIDTH;
		}else
		if (contact) {
			// Averages the new width with the two previous ones; for example, 6, 3 and 3 give 4.
			width = (width+mLastWidth+mLLastWidth)/3;
		}
		// Floors the result at MIN_STROKE_WIDTH, since a high speed can push the width below zero.
		if (width > ViewConsts.MIN_STROKE_WIDTH) {
			return width;
		} else {
			return ViewConsts.MIN_STROKE_WIDTH;
		}
    }    
    
    /**
     * Reads view_config.json from the assets, joining its lines with nothing in between. It stores
     * the URL and the rare-word list in the static AnySignViewConfig fields. If an IOException
     * occurs, it is printed and the URL stays as it was.
     */
    private void initConfig(){
        try {
        	StringBuilder stringBuilder = new StringBuilder();

            AssetManager assetManager = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("view_config.json")));
            String line;
            while ((line = bf.readLine()) != null) {
            	stringBuilder.append(line);
            }
        	ConfigBean demo = JsonUtil.fromJson2(stringBuilder.toString(), ConfigBean.class);
        	AnySignViewConfig.url=demo.getUrl();
        	AnySignViewConfig.rareWrods=demo.getRareWords().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }
    
    private void initView()
    {
        mBezier = new BJCAAnySignBezierLine();
        recorder = new PointBuffer();
    }

    /**
     * Rounds half up for non-negative values: 3.5 becomes 4 and 3.4 becomes 3.
     */
    private int parseFloat(float float1){
    	return (int)(float1+.5);
    }
    
    /**
     * clear signature doodle
     */
    public void clearDrawing(){
        // Resetting all four bounds to 0 sets the view back to "no point seen", so the next touch
        // starts a new bounding box.
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        sbuilder = new StringBuilder();
        recorder.clear();
		hasMoved = false;
        backGroundBitmap.eraseColor(Color.TRANSPARENT);
        invalidate(); 
    }    
    
    /**
     * get signature doodle
     *
     * @return	doodle
     */
    public Bitmap getDrawing(){
    	// Returns a full width-by-height copy, but only after at least one move event; a tap alone
    	// yields null.
    	if (hasMoved) {
			Bitmap bit = Bitmap.createBitmap(backGroundBitmap, 0, 0, width,
					height);
			return bit;
		} else {
			return null;
		}
    }
    
    /**
     * get signature doodle,according to type of signature image to intercept image
     * @param anySignImgType     the type of signature image
     * @return					    the result of intercept image
     */    
    public Bitmap getDrawing(AnySignImgType anySignImgType)
    {
    	// The stored type also changes how later getPoints calls offset the coordinates.
    	this.anySignImgType = anySignImgType;
		Bitmap bit = getDrawing();
		if (bit == null) {
			return null;
		}
		int w = bit.getWidth();
		int h = bit.getHeight();
		int x = Math.round(minX);
		int wi = Math.round(maxX);
		padding = Math.round(doodleSurroundingPadding);
		// Moves the left edge out by the padding, clamped at 0. For example, minX 5 with padding
		// 10 gives 5 - 5 = 0, while minX 50 gives 40.
		x = x - (x - padding < 0 ? x : padding);
		// Moves the right edge out by the padding, clamped at the bitmap width, then turns the
		// edge into a width. For example, maxX 195, w 200 and x 0 give 195 + 5 - 0 = 200.
		wi = wi + (wi + padding > w ? w - wi : padding) - x;
		if (anySignImgType == AnySignImgType.SIGN_LR_CUTOUT_IMG) {
			Bitmap bitmap = Bitmap.createBitmap(bit, x, 0, wi, h);
			return bitmap;
		} else{
			if (anySignImgType == AnySignImgType.SIGN_ALL_CUTOUT_IMG) {
				int y = Math.round(minY);
				// The same clamping as for x, applied to the top and bottom edges.
				y = y - (y - padding < 0 ? y : padding);
				int ht = Math.round(maxY);
				ht = ht + (ht + padding > h ? h - ht : padding) - y;
				Bitmap bitmap = Bitmap.createBitmap(bit, x, y, wi, ht);
				return bitmap;
			} else {
				return bit;
			}
		}
	}
    
	/**
	 * get penColor
	 */
	public int getPenColor() {
		return penColor;
	}
	
	/**
	 * get penSize
	 */
	public float getPenSize() {
		return penSize;
	}
	
	/**
	 * get xssPoint
	 */
	public ArrayList<BJCAAnySignXSSPoint> getPoints() {
		// Builds new point objects from the recorder's points. The recorded width is -1 where a
		// finger was lifted, and x and y are shifted to match the crop last requested through
		// getDrawing(type).
		ArrayList<BJCAAnySignXSSPoint> points = new ArrayList<BJCAAnySignXSSPoint>();
		for (int i = 0; i < recorder.getPoints().size(); i++) {
			BJCAAnySignXSSPoint point = new BJCAAnySignXSSPoint();
			if (anySignImgType == AnySignImgType.SIGN_IMG) {
				point.x = recorder.getPoints().get(i).x;
				point.y = recorder.getPoints().get(i).y;
			} else
				 if (anySignImgType == AnySignImgType.SIGN_ALL_CUTOUT_IMG) {
				// The offset is the raw minX, not the padded crop origin used in getDrawing.
				point.x = recorder.getPoints().get(i).x - minX;
				point.y = recorder.getPoints().get(i).y - minY;
			} else if (anySignImgType == AnySignImgType.SIGN_LR_CUTOUT_IMG) {
				point.x = recorder.getPoints().get(i).x - minX;
				point.y = recorder.getPoints().get(i).y;
			}
			point.width = recorder.getPoints().get(i).width;
			point.time = recorder.getPoints().get(i).time;
			points.add(point);
		}
		return points;
	}
    
    @Override
    protected void onDraw(Canvas canvas)
    {		
        // Allocates the drawing surface and paints only once; later size changes do not resize the
        // bitmap.
        if(!mCanvasInit){
        	backGroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(backGroundBitmap);
            mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            
            bgWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgWordPaint.setAntiAlias(true);
            bgWordPaint.setDither(true);
            bgWordPaint.setStyle(Paint.Style.STROKE);
            bgWordPaint.setStrokeCap(Paint.Cap.ROUND);
            bgWordPaint.setStrokeJoin(Paint.Join.ROUND);
            
            mPaint.setColor(penColor);
            mPaint.setStrokeWidth(penSize);
            Paint.FontMetrics fontMetrics = bgWordPaint.getFontMetrics();
            top = fontMetrics.top;
            bottom= fontMetrics.bottom;
            mCanvasInit = true;
        }
        
        // The background word's style is applied on every draw, so setter changes show on the next
        // invalidate.
        bgWordPaint.setColor(bgWordColor);
        bgWordPaint.setStrokeWidth(bgWordSize);
        bgWordPaint.setTextSize(bgWordSize);
        bgWordPaint.setStyle(Paint.Style.FILL);
        bgWordPaint.setTextAlign(Paint.Align.CENTER);  
        
        // The word is drawn on the view's canvas, not on backGroundBitmap, so it never appears in
        // getDrawing output.
        if(bgWord!=null&&bgWord.length()!=0){
            if(anySignBgWordLocType == AnySignBgWordLocType.CENTER){
            	bgWordPaint.setTextAlign(Paint.Align.CENTER);  
            	// The font metric top is negative, so subtracting (top + bottom) / 2 centres the
            	// text's glyph box vertically on the view.
            	bgTextCanvasY = (int) ((canvas.getHeight() / 2) - top / 2 - bottom / 2);   
            	bgTextCanvasX = canvas.getWidth()/2;   	
            }else if(anySignBgWordLocType == AnySignBgWordLocType.TOP_LEFT){
            	bgWordPaint.setTextAlign(Paint.Align.LEFT);
            	bgTextCanvasY = bottom-top;            	
            	bgTextCanvasX=0;    
            }else if(anySignBgWordLocType == AnySignBgWordLocType.TOP_RIGHT){
            	bgWordPaint.setTextAlign(Paint.Align.RIGHT);
            	bgTextCanvasY = bottom-top;            	
            	bgTextCanvasX=canvas.getWidth();
            }else if(anySignBgWordLocType == AnySignBgWordLocType.BOTTOM_LEFT){
            	bgWordPaint.setTextAlign(Paint.Align.LEFT);
            	// The bottom positions use the height field, while the x positions use the canvas
            	// width.
            	bgTextCanvasY = height-(bottom-top);            	
            	bgTextCanvasX=0;
            }else if(anySignBgWordLocType == AnySignBgWordLocType.BOTTOM_RIGHT){
            	bgWordPaint.setTextAlign(Paint.Align.RIGHT);
            	bgTextCanvasY = height-(bottom-top);            	
            	bgTextCanvasX=canvas.getWidth();
            }
            canvas.drawText(bgWord, bgTextCanvasX+bgWordLocX, bgTextCanvasY+bgWordLocY, bgWordPaint);
        }
        
        // The bitmap is drawn after the word, so the strokes cover it.
        if(backGroundBitmap!=null&&!backGroundBitmap.isRecycled()){
			canvas.drawBitmap(backGroundBitmap, 0, 0, backGroundPaint);
		}
        
        super.onDraw(canvas);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With the default of 200 these branches only run if a size of 0 or less was set; the
        // framework's default size is then kept as the new size.
        if(width<=0) width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if(height<=0) height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {   	
        int action = event.getActionMasked();
        // 获取VelocityTracker对象
		if (velocityTracker == null) {
			// A tracker is obtained at the first event of a gesture and released on ACTION_UP, so
			// each gesture measures its own velocity.
			velocityTracker = VelocityTracker.obtain();
		}
		// 添加触摸事件
		velocityTracker.addMovement(event);
		// 计算速度
		velocityTracker.computeCurrentVelocity(1000, 3000);
		
		// 笔画粗细	
		calculatedWidth = calculateStrokeWidth(action != MotionEvent.ACTION_UP,action == MotionEvent.ACTION_UP,
				GraphicUtil.calculateDistance(event.getX(),event.getY(),mX,mY));
		mPaint.setStrokeWidth(calculatedWidth);
				
        if (action==MotionEvent.ACTION_MOVE) {        	
            hasMoved = true;        
            mBezier.addPoint(event.getX(), event.getY(), event.getEventTime(),calculatedWidth);
            // The recorder keeps coordinates and width rounded to integers, together with the
            // event time.
            recorder.addPoint(parseFloat(event.getX()), parseFloat(event.getY()), parseFloat(calculatedWidth),event.getEventTime());
            mBezier.drawBezier(this, mCanvas, mPaint);
            
			mLLastWidth = mLastWidth;
			mLastWidth = calculatedWidth;
        }        
        
        if (action==MotionEvent.ACTION_UP) {
        	// Resets the width history so the next stroke starts thin instead of continuing the
        	// last stroke's width.
        	mLastWidth = mLLastWidth = ViewConsts.MIN_STROKE_WIDTH;
			mPaint.setStrokeWidth(ViewConsts.START_STROKE_WIDTH);
			// A width of -1 marks where the finger was lifted in the recorded points.
			recorder.addPoint(parseFloat(event.getX()), parseFloat(event.getY()), -1, event.getEventTime());
			mBezier.clear();
			// Setting the field to null makes the next event obtain a new tracker.
			velocityTracker.recycle();
			velocityTracker = null;
		}
        
        mX = event.getX();
        mY = event.getY();
        
        // The first point since a clear sets the minimum directly; otherwise it would stay at 0.
        if(minX==0 && minY==0){
            minX = event.getX();
            minY = event.getY();        	
        }
        
        if(minX>event.getX()) minX = event.getX();
        if(minY>event.getY()) minY = event.getY();
        if(maxX<event.getX()) maxX = event.getX();
        if(maxY<event.getY()) maxY = event.getY();        	
               
        	// The first event compares against 0, which gives a huge gap, so no separator is
        	// written. Two events 150 ms apart add "-1,0," before the new pair.
        	init = now;
        	now = System.currentTimeMillis();
        	long times = now - init;
        	if(times>=100&&times<=1000){
        		sbuilder.append(-1+",").append("0"+",");
        	}
        	// Coordinates are truncated, not rounded like those in the recorder.
        	sbuilder.append((int)event.getX()).append(",").append((int)event.getY()).append(",");
        return true;
    }
    
    /**
     * set the location of background word in signature view
     * @param anySignBgWordLocType     the location of background word
     * @param x						   the x axis offset
     * @param y						   the y offset
     */
    public void setBgWordLocation(AnySignBgWordLocType anySignBgWordLocType,int x,int y){
    	this.anySignBgWordLocType = anySignBgWordLocType;
    	this.bgWordLocX = x;
    	this.bgWordLocY = y;
    }
    /**
     * set the location of background word in signature view
     * @param anySignBgWordLocType     the location of background word
     */
    public void setBgWordLocation(AnySignBgWordLocType anySignBgWordLocType){
    	this.anySignBgWordLocType = anySignBgWordLocType;
    }
    /**
     * set the height of signature view
     * @param height
     */
    public void setHeight(int height) {
		// Only takes effect before the first onDraw, which is when the bitmap is created.
		this.height = height;
	}
	/**
	 * set the color of signaturn doodle
	 * 
	 * @param penColor	the color of signaturn doodle
	 */
	public void setPenColor(int penColor) {
		this.penColor = penColor;
		if(mCanvasInit){
			mPaint.setColor(penColor);
		}
	}
	/**
	 * set the size of signaturn doodle
	 * @param penSize the size of signaturn doodle
	 */
	public void setPenSize(int penSize) {
		// Read on each touch as the speed offset, and as the paint's starting width at the first
		// draw.
		this.penSize = penSize;
	}
    
    /**
     * set the width of signature view
     * @param width
     */
    public void setWidth(int width) {
		this.width = width;
	}	
	
	/**
	 * set the background word of signature view
	 *
	 * @param word	content
	 */
	public void setbgWord(String word) {
		bgWord = word;
	}
	/**
	 * set the color of background word of signature view
	 *
	 * @param color	the color of background word of signature view
	 */
	public void setbgWordColor(int color) {
		bgWordColor = color;
	}
	/**
	 * set the size of background word of signature view
	 * @param bgWordSize the size of background word of signature view
	 */
	public void setbgWordSize(float bgWordSize) {
		this.bgWordSize = bgWordSize;
	}	
	
	/**
	 * start handwriting recognition
	 * @param bgWord    界面背景字体
	 * @param lang		the language type
	 * @param handler	callback of handwriting recognition
	 */	
	public void startDistinguish(final String bgWord,final String lang, final Handler handler){
		// Loads the configuration lazily, only when no URL has been set yet.
		if(JsonUtil.isBlank(AnySignViewConfig.url)){
			 initConfig();
		 }
		// A background word that contains a rare word reports success (what 0) right away, without
		// contacting the server.
		if(JsonUtil.containsRareWord(bgWord)){
			 Message obtain = Message.obtain();
			 obtain.what=0;
			 handler.sendMessage(obtain);
			 return;
		}
		// The network call runs off the calling thread; results come back through the handler.
		new Thread(new Runnable() {							
			@Override
			public void run() {
				// Adds the terminator to the shared buffer itself, so it stays there until
				// clearDrawing replaces sbuilder.
				sbuilder.append(-1+",").append("0"+",");
				sbuilder.append("-1"+",").append("-1");
				HwrRecognizer.getInstance().recognize(sbuilder,bgWord,lang,handler);
			}
		}).start();

	}	
}
