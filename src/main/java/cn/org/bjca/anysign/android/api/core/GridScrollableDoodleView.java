/*
 * Shows a signer's commitment text as a scrollable grid of handwriting cells, one cell per
 * character, and joins the handwriting into one picture. The constructor runs initialize, which
 * sizes cells and delete icons in onDrawStart, fits the column count to the given width, builds a
 * HintBuffer of per-character hints, and adds one HandwritingView per hint in rows of a vertical
 * LinearLayout. onDraw paints grid lines, delete icons at each cell's top-right corner and faint
 * hint characters, and the child cells are drawn over them. isReady and scrollToUnchecked find the
 * first unwritten or unchecked hint and post scroll or hint runnables. createBitmap scales or
 * redraws each cell and tiles the results row by row into the snapshot.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.HandwritingView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.DoodleListener;
import cn.org.bjca.anysign.android.api.core.UI.Interface.DoodleView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.SignatureCanvas;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen, eraser and undo requests from the canvas interface are forwarded to every cell in turn.
 */
public class GridScrollableDoodleView extends ScrollView implements SignatureCanvas,
        DoodleListener {

    /**
     * Static, so all instances share these icons and each new instance rescales them in
     * onDrawStart; they stay null until onDrawStart has run once.
     */
    private static Bitmap deleteBitmap;

    private static Bitmap deletePressedBitmap;

    /**
     * Default in pixels until onDrawStart replaces it; the field initializers below read this
     * default, not the fitted size.
     */
    int cellHeight = 225;

    int cellWidth = 225;

    public int iconWidth = 30;
    public int iconHeight = 30;
    /**
     * With the 225 default this gives 80 before onDrawStart passes it through getFitPxSize.
     */
    private int markerWidth = (int) (cellWidth * 0.356f);
    private int markerHeight = (int) (cellWidth * 0.356f);

    private int gridLineWidth = 1;

    private int textStrokeWidth = 4;
    /**
     * With the 225 default this is min(60, 60) = 60 before fitting.
     */
    private int textSize = Math.min(60, (int) (cellWidth * 60f / 225f));

    /**
     * Set by fitColumns; HintBuffer placement, drawing and cell lookup all divide by it, so it
     * must be fitted before the HintBuffer is built.
     */
    private int columns = 5;

    // used to check whether a cell is visible or invisible

    final Rect visibleRect = new Rect();

    // bounds of the blank cells at the end of the last row

    private final RectF gridBounds = new RectF();

    // relative position of cell on VISIBLE text container

    private int[] cellIndex = new int[2];

    // used to record the index of the hint being located.

    int currentIndex = -1;

    /**
     * cellWidth * columns, set in initialize.
     */
    private int gridWidth;

    /**
     * cellHeight * rowCount, set in initialize.
     */
    private int gridHeight;

    /**
     * Equal to columns once fitColumns has run; only the vertical grid lines read it.
     */
    private int columnCount = 5;

    /**
     * Ceiling of commitment length / columns, e.g. 11 characters in 4 columns give 3 rows.
     */
    private int rowCount;

    private HintBuffer hintBuffer;

    /**
     * Null until createBitmap runs; getSnapshot returns it as it stands.
     */
    private Bitmap resultBitmap;

    private Paint linePaint;

    private Paint textPaint;

    /**
     * Set at the end of initialize, so onDraw draws nothing until the paints and hint buffer
     * exist.
     */
    private boolean initialized = false;

    List<HandwritingView> cells = new ArrayList<HandwritingView>();

    /**
     * Number of blank cells left in the last row, e.g. 11 characters in 4 columns leave 1.
     */
    private int padding;

    /**
     * Row offset moved in steps of three by startDrawing and stopDrawing.
     */
    private int scrollOffset = 0;

    private final String commitment;

    private final ConfigManager configManager;

    private final Context context;

    /**
     * The same object that fitColumns narrows, so onMeasure reports the fitted width.
     */
    private final ViewGroup.LayoutParams layoutParams;

    private int sidePadding;

    private SignDialogAttribute attribute;

    public GridScrollableDoodleView(Context context, ViewGroup.LayoutParams params,
            int sidePaddingForCols, SignDialogAttribute attribute) {
        super(context);
        // These fields are assigned before initialize because onDrawStart reads sidePadding,
        // layoutParams and configManager.
        this.commitment = attribute.commitment;
        this.configManager = ConfigManager.getInstance(context);
        this.context = context;
        this.layoutParams = params;
        this.sidePadding = sidePaddingForCols;
        this.attribute=attribute;

        // all initialization related to grid is done here
        initialize(params,attribute);
    }

    /**
     * Per-character state: written and checked flags, which delete icon to show and the icon's
     * top-left point in grid coordinates. A new hint starts checked and unwritten.
     */
    public static class HintObject {
        private boolean written = false;
        private boolean checked = true;
        private BmpType bitmapType = BmpType.normal;
        private String text;
        private Point position;

        public HintObject(String text, Point pos) {
            this.text = text;
            this.position = pos;
        }

        public String getText() {
            return text;
        }

        public void setPosition(Point pos) {
            this.position = pos;
        }

        public void setBitmapType(BmpType type) {
            this.bitmapType = type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWritten(boolean written) {
            this.written = written;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isWritten() {
            return written;
        }

        public boolean isChecked() {
            return checked;
        }

        public Point getPosition() {
            return position;
        }

        public static enum BmpType {
            normal, pressed
        }

        /**
         * Returns one of the shared static icons, so the result is null if onDrawStart has not
         * run.
         */
        public Bitmap getBitmap2() {
            return bitmapType == BmpType.normal ? GridScrollableDoodleView.deleteBitmap
                    : GridScrollableDoodleView.deletePressedBitmap;
        }
    }

    /**
     * Inner class, so it reads the enclosing view's cellWidth, iconWidth, columns and
     * configManager as they are when its methods run.
     */
    public class HintBuffer {

        private HintObject[] hints;

        protected int count = 0;

        public HintBuffer(String commitment) {
            buildHints(commitment);
        }

        private void buildHints(String commitment) {
            ArrayList<HintObject> list = new ArrayList<HintObject>();
            // The commitment must be non-empty, since its last character is read before either
            // loop runs.
            char[] charArray = commitment.toCharArray();

            /**
             * 判断签署承诺文本是否以“。”结尾
             */
            int index = cellWidth - iconWidth; 
			if (charArray[charArray.length - 1] == '\u3002') { // 以“。”结尾的文本
            	int x = index;
            	int y = 0;
            	for (int i = 0; i < charArray.length; i++) {
                    /*向数组中添加元素*/
                    list.add(new HintObject(String.valueOf(charArray[i]),new Point(x, y)));// x,y相对控件的坐标
                    // After every columns-th hint the next one wraps to the first column of the
                    // next row.
                    if (list.size() % columns == 0) {
                    	y = y + cellHeight;
                    	x = index;
                    } else
		            	x = x + cellWidth;
				}
            } else {
            	int x = index;
            	int y = 0;
  		      for (int i = 0; i < charArray.length; i++) {
  		    	  	/*向数组中添加元素*/
  		            list.add(new HintObject(String.valueOf(charArray[i]),new Point(x, y)));// x,y相对控件的坐标
  		            if (list.size() % columns == 0) {
  		            	y = y + cellHeight;
  		            	x = index;
  		            } else
  		            	x = x + cellWidth;
  		      }
            }
            hints = list.toArray(new HintObject[list.size()]);
        }

        /**
         * Use this method to reposition all the hints.
         */
        private void layoutHints() {
			// Recomputes every position with the same row-major rule as buildHints using the
			// current sizes; when the config manager holds no bitmap buffer, every written flag is
			// cleared too.
			int index = cellWidth - iconWidth; 
            HintObject[] hints = this.hints;
            
            Bitmap bitmapBuffer = configManager.getBitmapBuffer();
            int x = index;
            int y = 0;

            for (int i = 0, length = hints.length; i < length; i++) {
                hints[i].setPosition(new Point(x, y));
                if (bitmapBuffer == null) {
                    // clear written flag
                    hints[i].written = false;
                }
                // i + 1 because hint i is already placed; with 5 columns the row advances after i
                // = 4.
                if ((i + 1) % columns == 0) { // next line
					y = y + cellHeight;
					x = index;
				} else
					x = x + cellWidth;
            }
        }

        public int size() {
            return hints.length;
        }

        public HintObject getHint(int index) {
            // A negative index such as currentIndex -1 yields null; an index at or past size()
            // throws ArrayIndexOutOfBoundsException.
            if (index < 0)
                return null;
            return hints[index];
        }
    }
    
    /**
     * Scales each axis on its own, so the aspect ratio survives only if the requested sizes are
     * proportional; e.g. 300x200 into 150x150 uses factors 0.5 and 0.75.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) 
    { 
        int height = origin.getHeight(); 
        int width = origin.getWidth();
        
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix(); 
        matrix.postScale(scaleWidth, scaleHeight); 
        
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true); 
        return newBM;
    } 
    
    /**
     * Lines fall only on inner cell borders plus the bottom of the last row; no line is drawn on
     * the top, left or right edge.
     */
    private void drawGrid(Canvas canvas) {
        Paint paint = linePaint;
        int horizontal_y = cellHeight;
        // Filled cells in the last row, with 0 meaning the last row is full.
        int lastRowColums = hintBuffer.size() % columns;
        /*绘制每一行的横线，rowCount为行数*/
        for (int i =0; i < rowCount - 1; i++) {
        	canvas.drawLine(0, horizontal_y, gridWidth, horizontal_y, paint);
            horizontal_y += cellHeight;
        }
        
        /*绘制最后一行的横线*/
        if(rowCount > 0)
        	canvas.drawLine(0, horizontal_y, lastRowColums == 0 ? gridWidth : gridWidth*lastRowColums/columns, horizontal_y, paint);
        
        int vertical_x = cellWidth;
        
        /*绘制每一列的竖线*/
        for (int i =0; i < columnCount - 1; i++) {
            // Line i sits at x = (i + 1) * cellWidth and stops one row short when both cells
            // beside it in the last row are blank; e.g. 5 columns with padding 2 shorten only i =
            // 3, the line between the two blank cells.
            canvas.drawLine(vertical_x, 0, vertical_x, i > (columnCount-1) - padding ? gridHeight-cellHeight : gridHeight, paint);
            vertical_x += cellWidth;
        }
        
 
        // draw recognizing hint
        for (int i = 0, length = hintBuffer.size(); i < length; i++) {
            HintObject hint = hintBuffer.getHint(i);
            canvas.drawBitmap(hint.getBitmap2(), hint.getPosition().x, hint.getPosition().y, paint);
        }
        
    }

    /**
     * E.g. width 1000, sidePadding 40 and cellWidth 225 give 960 / 225 = 4 columns and a width of
     * 900. The width must leave room for one cell, as columns is later a divisor.
     */
    private void fitColumns(ViewGroup.LayoutParams params) {
        columns = (params.width - sidePadding) / cellWidth;
        columnCount = columns;
        params.width = columnCount * cellWidth;
    }

    private void initialize(ViewGroup.LayoutParams params,SignDialogAttribute attribute) {
        // Must come first: it sets cellWidth, cellHeight and icon sizes that fitColumns and
        // HintBuffer depend on.
        onDrawStart();

        fitColumns(params);
        setLayoutParams(params);

        final ConfigManager configManager = this.configManager;
        final RectF gridBounds = this.gridBounds;
        final int columns = this.columns;

        // Built after fitColumns so hint positions use the fitted column count.
        this.hintBuffer = new HintBuffer(commitment);
        configManager.setBitmapBuffer(null);
        gridWidth = cellWidth * columns;
        gridHeight = cellHeight
                * (rowCount = commitment.length() % columns == 0 ? commitment.length() / columns : (commitment.length() / columns + 1));

        padding = (rowCount * columns) - commitment.length(); //补白格数

        // set the boundary of DrawButton rect.
        gridBounds.right = gridWidth;
        gridBounds.bottom = gridHeight;
        gridBounds.top = gridBounds.bottom - cellHeight;
        // E.g. one blank cell gives a rectangle from gridWidth - cellWidth to gridWidth across the
        // last row; each cell receives it through setButtonRect.
        gridBounds.left = gridBounds.right - padding * cellWidth;

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < rowCount; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // E.g. 11 hints in 4 columns leave 11 - 8 = 3 cells for the last row.
            int count = i == (rowCount - 1) ? hintBuffer.size() - ((rowCount - 1) * columns) : columns; // for last row
            for (int j = 0; j < count; j++) {
                // The index (columns * i) + j matches the hint index, so cells and hints pair one
                // to one in the same order.
                HandwritingView cell = new HandwritingView(context,
                        configManager, cellWidth, cellHeight, 0,
                        0, false,attribute.isdistinguish, (columns * i) + j, hintBuffer,attribute.ocrErrorTime);
                cell.setOnTouchListener(new FocusRectTouchListener(this, cell));
                cell.setPenColor(this.attribute.penColor);
                cell.setSpeedLevel(this.attribute.penSize);
                cell.setButtonRect(gridBounds);
                this.cells.add(cell);
                linearLayout.addView(cell);
            }
            mainLayout.addView(linearLayout);
        }
        addView(mainLayout);

        linePaint = new Paint();
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(gridLineWidth);

        textPaint = new Paint();
        textPaint.setColor(0x5f888888);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextSize(textSize);

        initialized = true;
    }

    private void drawHintText(Canvas canvas) { 
        int x = 0;
        int y = 0;

        // Roughly centres each character; cellWidth 225 and textSize 60 give x = 82 and baseline y
        // = 142.
        x = (cellWidth - textSize) / 2;
        y = (cellHeight + textSize) / 2;

        for (int i = 0, length = hintBuffer.size(); i < length; i++) {
            canvas.drawText(hintBuffer.getHint(i).getText(), x, y, textPaint);
            if ((i + 1) % columns == 0) {
                x = (cellWidth - textSize) / 2;
                y += cellHeight;
            } else
                x += cellWidth;
        }
    }

    private void locateCell(int index) {
        // E.g. index 7 with 4 columns gives row 1, column 3; slot 0 holds the row, slot 1 the
        // column.
        cellIndex[0] = index / columns;
        cellIndex[1] = index % columns;
    }

    private boolean locateCellOnScreen(int index) {
        locateCell(index);
        getLocalVisibleRect(visibleRect);
        // Converts to the cell's top-left pixel corner; only that corner is tested, so a cell
        // counts as visible once its corner shows, and on success the offsets become relative to
        // the visible rectangle.
        cellIndex[1] *= cellWidth;
        cellIndex[0] *= cellHeight;
        if (visibleRect.contains(cellIndex[1], cellIndex[0])) {
            cellIndex[1] -= visibleRect.left;
            cellIndex[0] -= visibleRect.top;
            return true;
        }
        return false;
    }

    /**
     * The columns parameter hides the field here, so the caller's value decides wrapping, row
     * count and width.
     */
    @Override
    public Bitmap createBitmap(int bitmapWidth, int bitmapHeight, int columns,
            String commitment) {
    	
            /*  保存生成的Bitmap */
            List<Bitmap> list = new ArrayList<Bitmap>();
            for (int index = 0; index < cells.size(); index++) { 
                Bitmap bitmap = cells.get(index).getBitmap();
                // E.g. 300x200 against 225x225 cells scales by min(0.75, 1.125) to 225x150; the
                // next pass scales by 1 and keeps that size.
                if(bitmapWidth >= cellWidth || bitmapHeight >= cellHeight){
                	float scaleSize = ((float)cellWidth / bitmapWidth) > ((float)cellHeight / bitmapHeight) ? 
                			((float)cellHeight / bitmapHeight) : ((float)cellWidth / bitmapWidth);
                			
                	bitmapWidth = (int) (scaleSize*bitmapWidth);
                	bitmapHeight = (int) (scaleSize*bitmapHeight);
                }
                // A true isdistinguish resizes the cell's bitmap; otherwise the strokes are
                // redrawn from points at the new size.
                Bitmap b = attribute.isdistinguish == true ? scaleBitmap(bitmap, bitmapWidth, bitmapHeight) : renderCell(
                        cells.get(index), bitmapWidth, bitmapHeight);
                list.add(b);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            
            /*承诺文本行数*/
            int textLine = 0;
            if(commitment.length()%columns == 0){
                textLine = commitment.length()/columns;
            }else{
                textLine = commitment.length()/columns+1;
            }
            
            
			int width = 0;
			// A single short line is only as wide as its characters, e.g. 3 hints in 5 columns
			// give 3 * bitmapWidth.
			if (textLine == 1 && hintBuffer.size() < columns) {
				// 只有一行且不够一行的位图宽度
				width = hintBuffer.size() * bitmapWidth;
			}else {
				width = bitmapWidth * columns;
			}
			
			int height = bitmapHeight * textLine;
			
			int x = 0;
			int y = 0;
			
            //创建结果图片
            resultBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            
            // Reads list by hint index, relying on initialize having made one cell per hint.
            for (int j = 0; j < hintBuffer.size(); j++) {
            	/*绘制结果图片，x,y的值不是相对控件patent坐标，而是相对分图area的坐标*/   	
                canvas.drawBitmap(list.get(j), x, y, paint);
                
                if ((j + 1) % columns == 0) 
                {
    				x = 0;
    				y = y + bitmapHeight;
    				
    			} 
    			else 
    			{
    				x = x + bitmapWidth;
    			}
			}

            return resultBitmap;
    }
    
    /**
     * 根据给定的高度和宽度，将笔迹几何相似的渲染到位图上
     * @param doodleView  需要渲染的单个承诺字获取到的字元view
     * @param newWidth 原始图片所调整成位图的宽度
     * @param newHeight 原始图片所调整成位图的高度
     * @return 根据所给的长度和宽度，渲染出来的位图
     */
    public Bitmap renderCell(HandwritingView doodleView,int newWidth,int newHeight){
    	Bitmap bitmapFromPoints_origin = doodleView.getBitmap();
    	int originHeight =  bitmapFromPoints_origin.getHeight();
    	int originWidth =  bitmapFromPoints_origin.getWidth();
    	// Tall originals keep their aspect ratio, e.g. 200x300 with newWidth 150 give newHeight
    	// 225.
    	if(originHeight > originWidth){
    		newHeight = (int) ((float)originHeight*((float)newWidth/originWidth));
    	}

    	Bitmap bitmapFromPoints = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
    	Canvas canvasCtrl = new Canvas(bitmapFromPoints);	

    	// Coordinates come as x, y strings in pairs; a "-1" in the x slot ends the stroke and its
    	// pair is skipped by the loop step.
    	String[] arr_PointX_PointY = doodleView.getPointArray();

    	/**  获取笔信息	，包括粗、字体颜色、笔类型 */
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);// 画笔消锯齿
    	paint.setColor(this.attribute.penColor);// 画笔颜色
    	paint.setDither(true);// 画笔防抖动
    	paint.setStyle(Paint.Style.STROKE);// 画笔类型
    	paint.setStrokeCap(Paint.Cap.ROUND); // 画笔尖部的形状
    	paint.setStrokeWidth(1f);
    	paint.setStrokeJoin(Paint.Join.ROUND); // 画笔当两端有交接点的时候 使用圆角或者方瓦
    	
    	float mX = 0;
    	float mY = 0;
    	float scaleSize = 0f;
    	boolean startNewStroke = true;
    	// The factor is newHeight / originWidth when newWidth >= newHeight, else newWidth /
    	// originHeight; e.g. 225x225 into 150x150 gives 0.667, mapping (90, 45) to (60, 30).
    	for (int i = 0; i < arr_PointX_PointY.length; i += 2) {
    		if (arr_PointX_PointY[i].equals("-1")) {
    			startNewStroke = true;
    			continue;
    		}
    		/*放大/缩小比例*/
    		scaleSize = newWidth>=newHeight? ((float)newHeight/(float)originWidth) : ((float)newWidth/(float)originHeight);
    		/*获取压缩后的点信息*/
    		float pointX = Float.parseFloat(arr_PointX_PointY[i])* scaleSize;
    		float pointY = Float.parseFloat(arr_PointX_PointY[i + 1])*scaleSize;
    		// Truncated and kept at least 1, e.g. penSize 5 at 0.667 gives 3.
    		int strokeLevel = (int) (this.attribute.penSize * scaleSize);
    		if(strokeLevel == 0)
    			strokeLevel = 1;
    		paint.setStrokeWidth(strokeLevel);
    		// A stroke's first point draws a zero-length segment from itself, then later points
    		// join on.
    		if (startNewStroke) {
    			startNewStroke = false;
    			mX = pointX;
    			mY = pointY;
    		}

    		canvasCtrl.drawLine(mX, mY, pointX, pointY, paint);// 画出修改后的图形
    		mX = pointX;
    		mY = pointY;
    	}
    	
    	return bitmapFromPoints;
    }

    public void clearHints() {
        // Restores every hint to checked and unwritten, the same state a new HintObject has.
        for (int i = 0; i < hintBuffer.size(); i++) {
            hintBuffer.getHint(i).setChecked(true);
            hintBuffer.getHint(i).setWritten(false);
        }
    }

    public synchronized void scrollToRow(final int row) {
        // post defers the scroll to the view's message queue on the UI thread.
        post(new SmoothScrollRunnable(this,row));
    }
    
    public synchronized void scrollToRowIfValid(final int row) {
        // Negative rows are ignored.
        if (row < 0)
            return;
        Runnable runnable = new ScrollRunnable(this, row);
        post(runnable);
    }

    /**
     * 查找第一个未通过检查的承诺字，若其格子可见则显示识别提示。
     * 
     * @return true 表示全部通过
     */
    public boolean scrollToUnchecked() {
        currentIndex = -1;
        for (int i = 0; i < hintBuffer.size(); i++) {
            if (!hintBuffer.getHint(i).checked) {
                currentIndex = i;
                break;
            }
        }

        if (currentIndex == -1)
            return true;

        // Only shows the hint when the cell's corner is visible; it never scrolls, and returns
        // false whenever any hint is unchecked.
        if (locateCellOnScreen(currentIndex)) {
            post(new RecognizingHintRunnable(this));
        }
        return false;
    }

    @Override
    public boolean isReady() {
        currentIndex = -1;
        for (int i = 0; i < hintBuffer.size(); i++) {
            if (!hintBuffer.getHint(i).written) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex == -1)
            return true;

        int row = currentIndex / columns;
        // The scroll is queued before SignHintRunnable on the same queue, so it runs first.
        if (!locateCellOnScreen(currentIndex)) {
            scrollToRowIfValid(row);
        }
        post(new SignHintRunnable(this));
        return false;
    }

    @Override
    public void startDrawing() {
        // Moves three rows back, and not at all if that would go below row 0.
        if (scrollOffset - 3 < 0) {
            return;
        }
        scrollOffset -= 3;
        scrollToRow(scrollOffset);
    }

    @Override
    public void stopDrawing() {
        // E.g. with rowCount 7 the offset goes 0, 3, 6 and then stops.
        if (scrollOffset >= rowCount - 3) {
            return;
        }
        scrollOffset += 3;
        scrollToRow(scrollOffset);
    }

    @Override
    public void reset() {
        for (int i = 0; i < cells.size(); i++) {
            HandwritingView handwritingView = cells.get(i);
            // Every cell switches to eraser; saveCanvas switches them all back to pen.
            handwritingView.setMode(DoodleView.Mode.MODE_ERASER);
        }
    }

    @Override
    public void saveCanvas() {
        for (int i = 0; i < cells.size(); i++) {
            HandwritingView handwritingView = cells.get(i);
            handwritingView.setMode(DoodleView.Mode.MODE_PEN);
        }
    }

	@Override
    public void onDrawStart() {
    	// read parameters from configuration manager.
    	ConfigManager configManager = this.configManager;

    	cellHeight = configManager.getFitPxSize(cellHeight);
    	cellWidth = configManager.getFitPxSize(cellWidth);
    	// In portrait, three cells fit across, e.g. width 1080 and sidePadding 40 give (1080 - 40
    	// - 10) / 3 = 343.
    	if(configManager.getScreenWidthPixals()<configManager.getScreenHeightPixals()){
			cellWidth = (configManager.getScreenWidthPixals()-sidePadding-10)/3;
		}
    	// Spreads leftover height over the whole rows that fit, e.g. height 1000 and cellWidth 300
    	// give 300 + 100 / 3 = 333; otherwise cells are square.
    	cellHeight = layoutParams.height / cellWidth > 0 && layoutParams.height % cellWidth != 0 ? cellWidth
				+ layoutParams.height % cellWidth
				/ (layoutParams.height / cellWidth) : cellWidth;
    	markerWidth = configManager.getFitPxSize(markerWidth);
    	markerHeight = configManager.getFitPxSize(markerHeight);
    	textSize = configManager.getFitPxSize(textSize);
    	gridLineWidth = configManager.getFitPxSize(gridLineWidth);
    	textStrokeWidth = configManager.getFitPxSize(textStrokeWidth);

    	// delete icons are scaled to a seventh of the cell size
    	 iconHeight = cellHeight/7;
    	 iconWidth = cellWidth/7;
         // The drawables must be BitmapDrawable instances, else the cast throws
         // ClassCastException.
         deleteBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) this.configManager.getGridDelete()).getBitmap(),iconWidth,iconHeight,true);
         deletePressedBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) this.configManager.getGridDeleteP()).getBitmap(),iconWidth,iconHeight,true);
            
    }

    @Override
    public void undo() {
        for (int i = 0; i < cells.size(); i++) {
            HandwritingView handwritingView = cells.get(i);
            handwritingView.undo();
        }
    }

    @Override
    public Bitmap getSnapshot() {
        // Null until createBitmap has run.
        return resultBitmap;
    }

    public boolean  hasStrokes() {
        // True as soon as any one cell reports isRecognitionDone.
        for (HandwritingView cell : cells) {
            if (cell.isRecognitionDone())
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	/*绘制格子*/
        if (initialized) {
            // Drawn before the children, which the view draws afterwards over the grid and hint
            // text.
            drawGrid(canvas);
            /*绘制承诺字*/
            drawHintText(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepts, so touches go to the cells first and the view does not take over a
        // drag from them.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = this.layoutParams;
        // Uses the stored params, whose width fitColumns set to columnCount * cellWidth.
        if (layoutParams.height > 0 && layoutParams.width > 0)
            setMeasuredDimension(layoutParams.width, layoutParams.height);
    }

}
