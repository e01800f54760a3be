/*
 * Builds and runs a handwriting signature board inside an Activity. init, called directly or
 * through the two-argument constructor, stores the context and signature object, measures the
 * screen with adjustViewDip, and prepares a screen-sized touch view and a stroke renderer.
 * showSignatureDialog then picks one of three boards from the signature object's settings and
 * builds its view tree, which getMySingleView returns: a landscape single-page board, a portrait
 * multiword board, or a full-screen board with a toolbar. Widget events go to helper listener
 * objects that each receive this instance. confirm copies the recorded stroke points into the
 * signature object, notifies the confirm listener and ends the Activity through finishSignature.
 * scaleSignature renders the strokes, or joins the page bitmaps, into the output image. init must
 * run before anything else, because nearly every method reads context, configManager and
 * signatureObj.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.android.api.plugin.video.AnysignVideoView;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.DipAdjustableView;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.utils.NavigationBarUtils;
import cn.org.bjca.anysign.core.utils.StrokeRenderView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BJCAAnySignAbsSingleInputApi implements View.OnTouchListener, BJCAAnySignISingleInputApi, DipAdjustableView {
	/**
	 * Package-visible static defaults, shared by every instance of this class rather than held per
	 * board.
	 */
	static float defaultSignWidth = 200f;
	static float defaultSignHeight = 200f;
	
	/**
	 * When true, confirm may send the signature to recognition before accepting it. It is only
	 * changed through setHasCustomSignature, which also re-arms recognizeEnabled and resets
	 * ocrErrorCount.
	 */
	private boolean hasCustomSignature = false;
	/**
	 * confirm runs recognition only when this flag and signatureObj.isdistinguish are both true.
	 */
	boolean recognizeEnabled = true;
	
	/**
	 * Set only by setOldContext. When useOldContext is true, finishSignature finishes oldContext
	 * and returns before any cleanup of the touch view, renderer or context.
	 */
	private Context oldContext = null;
	private boolean useOldContext = false;
	
	/**
	 * Request codes passed to ActivityCompat.requestPermissions, so the Activity's permission
	 * result can tell the two requests apart. The video request asks for audio, storage and camera
	 * together; the camera request asks for the camera only.
	 */
	public final static int PERMISSION_REQUEST_VIDEO_SIGN = 0xC9;
	public final static int PERMISSION_REQUEST_CAMERA_SIGN = 0xCA;
	/**
	 * Each handler is built with this instance at field initialisation. touchDistinguish posts to
	 * distinguishHandler when no network is available.
	 */
	public  Handler permissionHandler = new SingleInputMessageHandler(this);
	Handler hintHandler = new InputMessageHandler(this);
	Handler timeUpHandler = new DrawResultHandler(this);
	Handler distinguishHandler = new ConfirmResultHandler(this);
	Context context;
	BJCAAnySignSignatureObj signatureObj;
	/**
	 * The screen and display sizes below are filled by adjustViewDip. The board builders read
	 * them, so adjustViewDip, which init calls, must run before any builder.
	 */
	private int screenWidth;
	private int screenHeight;
	private int displayWidth;
	private int displayHeight;
	private int boardHeight;
	/**
	 * Container stacked above the touch view in the landscape and full-screen boards. The camera
	 * preview and video view are placed inside it.
	 */
	private RelativeLayout overlayLayout;
	/**
	 * Size of the writing area, set by the board builders. startCameraPreview and
	 * startVideoPreview size their previews from these values, so a builder must set them first.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Right margin shared by the landscape confirm text, the clear button and the default preview
	 * position. It is widened on phones that use gesture navigation and have no navigation bar.
	 */
	private int buttonMarginRight;
	/**
	 * Root view of the landscape and full-screen boards. getMySingleView returns it for every
	 * board type except multiword.
	 */
	private LinearLayout portraitLayout;
	/**
	 * Root view of the portrait multiword board. It is built only by buildPortraitBoard.
	 */
	private LinearLayout multiwordLayout;
	private static final int CAMERA_PREVIEW_SIZE = 100;
    
	/**
	 * contentWidth is also the per-page x offset that confirm adds when it merges multiword pages.
	 */
	private int contentWidth;
	
	private int contentHeight;

	private int titleWidth;

	private int titleHeight;
	
	/**
	 * Static, so every instance shares one value. Each board builder overwrites it for the device
	 * class, and it sets the relative size of the highlighted title span.
	 */
	private static float textScale = 1.5f;
	Bitmap pictureBitmap;
	/**
	 * Set to true by confirm just before onConfirm is delivered.
	 */
	public boolean isConfirmed = false;
	private TextView titleView;
	TextView hintTextView;
	/**
	 * Text field of the multiword board. updateHintText reads its text length and cursor position
	 * in units of four.
	 */
	BJCAAnySignCustomizedEditText inputEditText;
	/**
	 * Created by init and used by cropSignatureBitmap and scaleSignature. finishSignature sets it
	 * to null when the signature object has no custom signature.
	 */
	private StrokeRenderView signatureRenderer;
	/**
	 * init creates a screen-sized instance. Each board builder then replaces it with one sized to
	 * its own writing area.
	 */
	BJCAAnySignCmd526TouchViewForApi touchView;
	private AlertDialog.Builder permissionDialogBuilder;
	private AlertDialog permissionDialog;
	BaseCameraAgent cameraAgent;
	Preview cameraPreview;
	/**
	 * May be null; every place that calls it checks first.
	 */
	BJCAAnySignOnConfirmListener confirmListener;
	int pageIndex;
	/**
	 * Reset to -1 by init.
	 */
	int lastPageIndex = -1;
	String signText;
	BJCAAnySignConfigManager configManager;
	/**
	 * Counts recognition failures. confirm compares it with signatureObj.ocrErrorTime.
	 * showSignatureDialog and setHasCustomSignature reset it, and so does updateHintText whenever
	 * the hint advances.
	 */
	int ocrErrorCount = 0;
	/**
	 * Time of the last accepted showSignatureDialog call, used for the one-second debounce.
	 */
	long lastShowTime = 0;

	/**
	 * Message codes for the handlers. touchDistinguish sends MODE_SECONDARY to distinguishHandler
	 * when the network is unavailable.
	 */
	private static final int MODE_PRIMARY = 0x01;
	private static final int MODE_SECONDARY = 0x02;
	private static final int MODE_TERTIARY = 0x03;
	private static final int MODE_QUATERNARY = 0x04;
	private static final int MODE_QUINARY = 0x05;
	private static final int MODE_SENARY = 0x06;
	private static final int MODE_SEPTENARY = 0x04;
	/**
	 * A call to showSignatureDialog that arrives less than 1000 ms after the last accepted call is
	 * ignored.
	 */
	private static final int MIN_SHOW_INTERVAL_MS = 1000;
	boolean permissionRequested = false;
	/**
	 * Static and shared. confirm sets it to true once the recognition failure limit is reached and
	 * confirmation goes ahead without recognition. init and the start of confirm clear it.
	 */
	public static boolean isMaxOCR = false;
	/**
	 * Point strings for the multiword board, one per page. confirm merges them into allPoints and
	 * then empties this list.
	 */
	List<String> multiwordTexts = new ArrayList<String>();
	private List<String> allPoints = new ArrayList<String>();
	/**
	 * Bitmaps for the multiword board, one per page. scaleSignature joins them left to right into
	 * a single image.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * touchDistinguish does not start another recognition thread while this one is alive and no
	 * progress dialog is showing.
	 */
	Thread recognizeThread;
	ProgressDialog progressDialog ;
	/**
	 * Marked volatile so that a write on one thread is seen by the others.
	 */
	volatile boolean running = true;
	/**
	 * The default of 40 is replaced with the real length of signName when buildPortraitBoard runs.
	 */
	int signNameLength = 40;
	CharSequence signName;

	/**
	 * Leaves every field unset. init must be called before the object is used.
	 */
	public BJCAAnySignAbsSingleInputApi() {

	}

	/**
	 * The cast throws ClassCastException if signatureObj is not a BJCAAnySignSignatureObj.
	 */
	public BJCAAnySignAbsSingleInputApi(Context context, Object signatureObj) {
		init(context, (BJCAAnySignSignatureObj) signatureObj);
	}

	/**
	 * Checks that the inclusive span [from, to] lies inside a non-null title and that to is at
	 * least 1. For a six-character title, from 2 and to 4 passes, and the span later covers
	 * indices 2 through 4. from 0 with to 0 fails, because to must be greater than zero.
	 */
	private static boolean isTitleSpanValid(BJCAAnySignSignatureObj signatureObj) {
		return signatureObj.titleSpanFromOffset >= 0 &&
				signatureObj.titleSpanFromOffset <= signatureObj.titleSpanToOffset &&
				signatureObj.titleSpanToOffset < signatureObj.title.length() &&
				signatureObj.titleSpanToOffset > 0;
	}

	/**
	 * Requests fullscreen and landscape orientation on the host Activity, then builds the
	 * single-page board. context must be an Activity.
	 */
	private void enterLandscapeMode()
	{
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		buildLandscapeBoard();
	}

	/**
	 * The portrait counterpart of enterLandscapeMode: requests fullscreen and portrait
	 * orientation, then builds the multiword board.
	 */
	private void enterPortraitMode()
	{
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		buildPortraitBoard();
	}

	/**
	 * Builds the full-screen board with a bottom toolbar for pen colour, pen width, clear and
	 * confirm, plus a back control. showSignatureDialog's select-module branch builds the same
	 * layout inline.
	 */
	private void buildFullScreenBoard()
	{
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		viewWidth = displayWidth;
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Sizes here come from the live display metrics rather than from configManager. For a
		// height of 1080, viewHeight is 918, titleTopPx is 54 and widgetSizePx is 75.
		int heightPixels = (dm.heightPixels);
		int marginPx = (int) (displayWidth * 0.04);
		int basePx = 20;
		int tipTextPx = 90;
		viewHeight = (int) (heightPixels * .85);
		int titleTopPx = (int) (heightPixels * .05);
		marginPx = configManager.getFitPxSize(marginPx);
		// basePx goes through getFitPxSize twice, while the other sizes go through it once.
		basePx = configManager.getFitPxSize(configManager.getFitPxSize(basePx));
		tipTextPx = configManager.getFitPxSize(tipTextPx);
		titleTopPx = configManager.getFitPxSize(titleTopPx);
		int widgetSizePx = (int) (heightPixels * .07);
		int boardFrameHeight = viewHeight;

		// Devices that are not below 7 inches get smaller text and a taller frame: 92 percent of
		// the height instead of 85 percent.
		if (!configManager.isBelow7InchDevice()) {
			marginPx = configManager.getFitPxSize((int) (displayWidth * 0.02));
			basePx = configManager.getFitPxSize(15);
			tipTextPx = configManager.getFitPxSize(35);
			boardFrameHeight = (int) (heightPixels * .92);
		}

		FrameLayout myView = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, boardFrameHeight);
		myView.setLayoutParams(params);
		myView.setPadding(0, 0, 0, configManager.getFitPxSize(20));
		
		myView.setBackgroundColor(Color.WHITE);
		overlayLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		overlayLayout.setLayoutParams(overlayParams);
		
		portraitLayout = new LinearLayout(context);
		LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		portraitLayout.setLayoutParams(portraitParams);
		portraitLayout.setOrientation(LinearLayout.VERTICAL );
		portraitLayout.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(context);
        title.setPadding(0, titleTopPx, 0, 0);
        // The fitted tipTextPx is fitted once more here and passed to setTextSize, which treats
        // the value as scaled pixels.
        title.setTextSize(configManager.getFitPxSize(tipTextPx));
        title.setLayoutParams(new ViewGroup.LayoutParams(displayWidth,viewHeight));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#F6F6F6"));
        title.setText("请在此区域内\n满屏签名");
        myView.addView(title);
        // This touch view replaces the one made in init. The pen is forced to black at size 8,
        // whatever signatureObj requested.
        touchView = new BJCAAnySignCmd526TouchViewForApi(context,viewWidth,viewHeight, true, signatureObj.isNoBrushes);
		touchView.setPenColor(Color.BLACK);
		// Writes black back into signatureObj, so that later stroke rendering uses the same colour
		// as the screen.
		signatureObj.penColor = Color.BLACK;
		touchView.setPenSize(8);
		myView.addView(touchView);
		myView.addView(overlayLayout);
		
		LinearLayout.LayoutParams layLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layLp.setMargins(10, marginPx, 0, 0);
		
		TextView backBtnTextView = new TextView(context);
		backBtnTextView.setLayoutParams(layLp);
		backBtnTextView.setText("返回");
		
		backBtnTextView.setTextColor(Color.parseColor("#6A9DF0"));
		backBtnTextView.setTextSize(basePx);
		
		ImageView backBtnImageView = new ImageView(context);
		LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
				widgetSizePx, widgetSizePx);
		imageViewLp.setMargins(marginPx, marginPx, 0, 0);
		backBtnImageView.setLayoutParams(imageViewLp);
		backBtnImageView.setImageDrawable(configManager.getWhiteBackBtn());
		// The listener is registered on the text view's layout pass and receives both back-button
		// views.
		backBtnTextView.getViewTreeObserver().addOnGlobalLayoutListener(
				new SquareLayoutListener(this, backBtnTextView, backBtnImageView));
		
		LinearLayout backLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams backLPs = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backLayout.setLayoutParams(backLPs);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.addView(backBtnImageView);
		backLayout.addView(backBtnTextView);
		
		RelativeLayout buttonLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonLPs = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.15));
		buttonLayout.setLayoutParams(buttonLPs);
		
		// Horizontal tool bar holding the color, pen width and clear groups
		LinearLayout toolLayout = new LinearLayout(context);
		toolLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout penWidthLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams penWidthLPs = new RelativeLayout.LayoutParams(
				widgetSizePx * 2 + 300, (int) (heightPixels * 0.15));
		penWidthLPs.addRule(RelativeLayout.CENTER_VERTICAL);
		penWidthLayout.setOrientation(LinearLayout.VERTICAL);
		penWidthLayout.setLayoutParams(penWidthLPs);
		
		LinearLayout penColorLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams penColorLPs = new RelativeLayout.LayoutParams(
				penWidthLPs.width, (int) (heightPixels * 0.1));
		penColorLPs.addRule(RelativeLayout.CENTER_VERTICAL);
		penColorLayout.setLayoutParams(penColorLPs);
		penColorLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView redPenImageView = new ImageView(context);
		LinearLayout.LayoutParams redPenLPs = new LinearLayout.LayoutParams(
				widgetSizePx, widgetSizePx);
		redPenLPs.leftMargin = 100;
		redPenImageView.setLayoutParams(redPenLPs);
		redPenImageView.setImageDrawable(configManager.getWhiteRedBtn());
		redPenImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageView blackPenImageView = new ImageView(context);
		LinearLayout.LayoutParams blackPenImageViewLPs = new LinearLayout.LayoutParams(
				widgetSizePx, widgetSizePx);
		blackPenImageViewLPs.leftMargin = 100;
		blackPenImageViewLPs.rightMargin = 100;
		blackPenImageView.setLayoutParams(blackPenImageViewLPs);
		blackPenImageView.setImageDrawable(configManager.getWhiteBlackBtnSel());
		blackPenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		penColorLayout.addView(redPenImageView);
		penColorLayout.addView(blackPenImageView);
		
		RelativeLayout colorTextViewLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams colorLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		colorLayoutParams.leftMargin = 80;
		colorLayoutParams.rightMargin = 80;
		colorTextViewLayout.setLayoutParams(colorLayoutParams);
		colorTextViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView colorTextView = new TextView(context);
        colorTextView.setText("颜色");
        colorTextViewLayout.addView(colorTextView);
		
		penWidthLayout.addView(penColorLayout);
		penWidthLayout.addView(colorTextViewLayout);
		
		toolLayout.addView(penWidthLayout);
		
		View line = new View(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, (int) (heightPixels * 0.08));
		lineParams.topMargin = 20;
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(Color.parseColor("#000000"));
		toolLayout.addView(line);
		
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		// The thin and middle buttons share these parameters. The wide button gets its own copy
		// with an extra right margin of 80.
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(widgetSizePx, widgetSizePx);
		lineParam.topMargin = 20;
		lineParam.leftMargin = 80;

		ImageView thinPenImageView = new ImageView(context);
        thinPenImageView.setLayoutParams(lineParam);
        thinPenImageView.setImageDrawable(configManager.getWhiteThinBtn());
		
		ImageView middlePenImageView = new ImageView(context);
		middlePenImageView.setLayoutParams(lineParam);
		middlePenImageView.setImageDrawable(configManager.getWhiteMiddleSEL());
		
		ImageView widePenImageView = new ImageView(context);
		LinearLayout.LayoutParams widePenParam = new LinearLayout.LayoutParams(widgetSizePx, widgetSizePx);
		widePenParam.topMargin = 20;
		widePenParam.leftMargin = 80;
		widePenParam.rightMargin = 80;
		widePenImageView.setLayoutParams(widePenParam);
		widePenImageView.setImageDrawable(configManager.getWhiteWideBtn());
		
		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageLayout.addView(thinPenImageView);
		imageLayout.addView(middlePenImageView);
		imageLayout.addView(widePenImageView);
		
		RelativeLayout thickLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams thickLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		thickLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		thickLayoutParams.topMargin = 10;
		thickLayout.setLayoutParams(thickLayoutParams);
		thickLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView thickTextView = new TextView(context);
		thickTextView.setText("粗细");
		thickLayout.addView(thickTextView);
		
		lineLayout.addView(imageLayout);
		lineLayout.addView(thickLayout);
		toolLayout.addView(lineLayout);
		
		View line2 = new View(context);
		LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(1, (int) (heightPixels * 0.08));
		lineParams2.leftMargin = 10;
		lineParams2.topMargin = 20;
		line2.setLayoutParams(lineParams2);
		line2.setBackgroundColor(Color.parseColor("#000000"));
		toolLayout.addView(line2);
		
		LinearLayout clearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams clearLayoutParams = new LinearLayout.LayoutParams(
				(int) (displayWidth * 0.07), (int) (heightPixels * 0.15));
		clearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		clearLayoutParams.leftMargin = 80;
		clearLayoutParams.topMargin = 20;
		clearLayout.setLayoutParams(clearLayoutParams);
		clearLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout clearIconLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams clearIconLayoutParams = new LinearLayout.LayoutParams(
				(int) (displayWidth * 0.07), ViewGroup.LayoutParams.WRAP_CONTENT);
		clearIconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		clearIconLayoutParams.gravity = RelativeLayout.CENTER_HORIZONTAL;
		clearIconLayout.setLayoutParams(clearIconLayoutParams);
		ImageView clearImageView = new ImageView(context);
		LinearLayout.LayoutParams clearImageViewLP = new LinearLayout.LayoutParams(
				widgetSizePx, widgetSizePx);
		clearImageViewLP.topMargin = 10;
		clearImageView.setLayoutParams(clearImageViewLP);
		clearImageView.setBackground(configManager.getWhiteClearBtn());
		clearIconLayout.addView(clearImageView);
		clearLayout.addView(clearIconLayout);

		TextView clearTextView = new TextView(context);
        clearTextView.setText("清屏");
        RelativeLayout clearTextLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams clearTextLayoutParams = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        clearTextLayoutParams.topMargin = 10;
        clearTextLayout.setLayoutParams(clearTextLayoutParams);
        clearTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        clearTextLayout.addView(clearTextView);
        clearLayout.addView(clearTextLayout);
		toolLayout.addView(clearLayout);
		
		ImageView sigImageView = new ImageView(context);
		RelativeLayout.LayoutParams sigImageViewLP = new RelativeLayout.LayoutParams(
				(int) (displayWidth * 0.15), (int) (heightPixels * 0.1));
		sigImageViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
		sigImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sigImageViewLP.rightMargin = 100;
		sigImageView.setLayoutParams(sigImageViewLP);
		sigImageView.setImageDrawable(configManager.getWhiteTrueBtn());
		
		buttonLayout.addView(toolLayout);
		buttonLayout.addView(sigImageView);
		// The writing-status listener receives the title view that overlays the writing area.
		touchView.setOnIsWritingStatusListener(new WritingStatusListener(this, title));
		// A single touch listener instance is attached to all eight toolbar and back views, and it
		// is given each of them.
		ToolbarTouchListener touchListener = new ToolbarTouchListener(this, sigImageView, clearLayout,
				backLayout, redPenImageView, blackPenImageView, thinPenImageView, middlePenImageView, widePenImageView);
		//设置点击事件监听
		sigImageView.setOnTouchListener(touchListener);
		backLayout.setOnTouchListener(touchListener);
		clearLayout.setOnTouchListener(touchListener);
		redPenImageView.setOnTouchListener(touchListener);
		blackPenImageView.setOnTouchListener(touchListener);
		thinPenImageView.setOnTouchListener(touchListener);
		middlePenImageView.setOnTouchListener(touchListener);
		widePenImageView.setOnTouchListener(touchListener);
		
		myView.addView(backLayout);
	
		View divider = new View(context);
		// A width of viewWidth minus 20 with a left margin of 10 leaves a 10-pixel gap at each
		// end.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(viewWidth - 20, 1);
		dividerParams.leftMargin = 10;
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.parseColor("#000000"));
		// The views stack top to bottom: writing frame, divider, toolbar.
		portraitLayout.addView(myView);
		portraitLayout.addView(divider);
		portraitLayout.addView(buttonLayout);
	
	}

	/**
	 * Ends the signing Activity. When a custom signature is present, the touch view, renderer,
	 * configManager and context are kept rather than released.
	 */
	final void finishSignature()
	{
		if (useOldContext)
		{
			((Activity) oldContext).finish();
			return;
		}
		if (signatureObj.customSignature == null) {
			// Destroys the touch view before the Activity finishes.
			finalizeAPI();
			signatureRenderer = null;
		}
		if (context != null) {
			((Activity) context).finish();
		}
		// context is cleared only after finish has been called on it, since that call needs the
		// reference.
		if (signatureObj.customSignature == null) {
			configManager = null;
			context = null;
		}
		// The permission dialog is dismissed last. It depends on its own field, not on context.
		dissDialog();
	}

	/**
	 * Builds the portrait multiword board. Top to bottom it holds a button bar, a title, a divider
	 * row, a row with the input field and clear button, a hidden focus field, the writing frame
	 * with a one-character hint, and a bottom filler.
	 */
	private void buildPortraitBoard() {
		// A non-positive titleSize is replaced with MATCH_PARENT. The local titleSize declared
		// below is a separate value used for the button text.
		if (signatureObj.titleSize <= 0) {
			signatureObj.titleSize = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		
		int marginPx;
		int titlePaddingPx;
        int titleSize;
        int hintTextSize;
        int writeSignHeight;
        int editSignWidth;
        int editSignHeight;
		int hitSignHeight;
        // Sizes are taken as fractions of the configured screen. For example, with a screen height
        // of 2000 on a small device, writeSignHeight and hitSignHeight are each 1067.
        if(configManager.isBelow7InchDevice())
        {
        	textScale = 1.5f;
            titleSize = configManager.getFitPxSize(17);
            writeSignHeight = (int)(configManager.getScreenHeightPixals()*.5337);
            editSignWidth = (int)(configManager.getScreenWidthPixals() * 0.84);
            editSignHeight = (int) (displayHeight * 0.08);
            hitSignHeight = (int)(configManager.getScreenHeightPixals()*.5337);
        	marginPx = configManager.getFitPxSize((int) (displayWidth * 0.02));
            titlePaddingPx = (int) (displayHeight * 0.02);
            hintTextSize = configManager.getFitPxSize(14);
        } else {
        	textScale = 1.2f;
            titleSize = configManager.getFitPxSize(8);
            writeSignHeight = (int)(configManager.getScreenHeightPixals() * .65);
            editSignWidth = (int)(configManager.getScreenWidthPixals() * 0.8757);
            editSignHeight = (int) (displayHeight * 0.065);
            hitSignHeight = (int)(configManager.getScreenHeightPixals() * .65);
        	marginPx = configManager.getFitPxSize((int) (displayWidth * 0.02));
            titlePaddingPx = (int) (displayHeight * 0.02);
            hintTextSize = configManager.getFitPxSize(11);
        }

		multiwordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.setLayoutParams(linearLayoutParams);
		multiwordLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		multiwordLayout.setOrientation(LinearLayout.VERTICAL );
		multiwordLayout.setBackgroundColor(Color.WHITE);

		FrameLayout myView = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, contentHeight);
		params.topMargin = 15;
		myView.setPadding(15, 0, 15, 0);
		myView.setLayoutParams(params);
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.setGravity(Gravity.RIGHT);
		
		// A 1×1 focusable field with no input type requests focus, so initial focus lands here
		// rather than on inputEditText.
		EditText fakeText= new EditText(context);
		fakeText.setFocusable(true);
	    fakeText.setFocusableInTouchMode(true);
	    fakeText.setLayoutParams(new LinearLayout.LayoutParams(1, 1));  
	    fakeText.setInputType(InputType.TYPE_NULL);  
	    fakeText.requestFocus();
		
		hintTextView = new TextView(context);
		RelativeLayout hintLayout = new RelativeLayout(context);
		// The hint frame is as tall as the writing area. The hint text inside it shows one
		// character of signName at a time.
		hintLayout.setLayoutParams(new ViewGroup.LayoutParams(contentWidth,hitSignHeight));
		hintLayout.setBackground(configManager.getSuperSignAcrossMiBackground());
		
		hintTextView.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, contentHeight));
		hintTextView.setTextSize(signatureObj.hintTextSize);
		hintTextView.setGravity(Gravity.CENTER);
		hintTextView.setTextColor(signatureObj.hintTextColor);
		// If construction fails, the error is only printed and touchView keeps the instance made
		// in init.
		try {
			touchView = new BJCAAnySignCmd526TouchViewForApi(context, displayWidth, writeSignHeight, true, signatureObj.isNoBrushes);
		} catch (Throwable throwable) {
            throwable.printStackTrace();
		}
		touchView.setPenColor(signatureObj.penColor);
		touchView.setPenSize(signatureObj.penSize);
		// The hint character is added only when the signature object asks for background text.
		if(signatureObj.isShowBgText){
			hintLayout.addView(hintTextView);
		}
        relativeLayout.addView(hintLayout);
        myView.addView(relativeLayout);
		myView.addView(touchView);
		
		RelativeLayout clearLayout = new RelativeLayout(context);
		int clearLayoutHeight = (int)((configManager.getScreenHeightPixals() * 0.15));
		clearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,clearLayoutHeight));
		ImageButton clearImageButton = new ImageButton(context);
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams((int)(configManager.getScreenWidthPixals() * 0.16),ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		clearImageButton.setLayoutParams(layoutParams);
		clearImageButton.setBackground(configManager.isBelow7InchDevice() ? configManager.getSuperSignDeleteSigned() : configManager.getSuperSignDeleteSquareSigned());

		inputEditText = new BJCAAnySignCustomizedEditText(context);
		inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		inputEditText.setBackgroundColor(Color.WHITE);
		// Calls setShowSoftInputOnFocus(false) by reflection, so focusing the field does not open
		// the soft keyboard. If the method cannot be found or invoked, the exception is printed
		// and the default keyboard behaviour stays.
		try
		{
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			setShowSoftInputOnFocus.invoke(inputEditText, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		inputEditText.setHorizontallyScrolling(false);
		inputEditText.setLongClickable(false);
		inputEditText.setGravity(Gravity.CENTER_VERTICAL);
		inputEditText.setMyTextChangeListener(new TextChangeListener(this));
		inputEditText.setOnClickListener(new ClearClickListener(this));
		
		// The input field and the transparent overlay share these parameters and are the same
		// size. The overlay is added after the field in the RelativeLayout, so it sits on top and
		// receives touches first.
		ViewGroup.LayoutParams inputEditLayoutParams =new ViewGroup.LayoutParams(editSignWidth , boardHeight);
		
		inputEditText.setLayoutParams(inputEditLayoutParams);
		
		View tipsBoardView = new View(context);
		tipsBoardView.setLayoutParams(inputEditLayoutParams);
		tipsBoardView.setBackgroundColor(Color.TRANSPARENT);
		tipsBoardView.setOnTouchListener(new BlockTouchListener(this));
		
		clearLayout.addView(inputEditText);
		clearLayout.addView(tipsBoardView);
		clearLayout.addView(clearImageButton);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		titleView =  new TextView(context);
		titleView.setLayoutParams(new ViewGroup.LayoutParams( titleWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, titlePaddingPx, 0, titlePaddingPx);
		titleView.setTextSize(17f);
		titleView.setTextColor(signatureObj.titleColor);
		// valueOf("END") resolves to TextUtils.TruncateAt.END.
		titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		if (signatureObj.title != null) {
			SpannableString spannableString = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				// The span end passed is to + 1 because Spannable ends are exclusive. With from 2
				// and to 4, characters 2, 3 and 4 are enlarged, coloured and made bold.
				spannableString.setSpan(new RelativeSizeSpan(textScale), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#008CE6")), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(spannableString);
		}
		// signName must be non-null and non-empty, because the first hint character is taken with
		// subSequence(0, 1).
		signName = signatureObj.signName;
		signNameLength = signName.length();
		hintTextView.setText(signName.subSequence(0, 1));
		
		touchView.setOnInputTimeUpListener(new InputTimeUpListener(this));
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL );
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#d4d4d4"));
		
		TextView tipsTextView = new TextView(context);
		tipsTextView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		tipsTextView.setText("手写签名");
        tipsTextView.setGravity(Gravity.CENTER_VERTICAL);
        tipsTextView.setTextSize(hintTextSize);
        tipsTextView.setTextColor(Color.parseColor("#666666"));
        tipsTextView.setPadding(configManager.getFitPxSize(10), 0, configManager.getFitPxSize(10), 0);
        
        Drawable drawable = configManager.getSuperSignPen();
        drawable.setBounds(0, 0, 44, 44);
        tipsTextView.setCompoundDrawables(drawable, null, null, null);
        tipsTextView.setCompoundDrawablePadding(10);
        
        // Only the divider line is added to this row.
        linearLayout.addView(line);
        
		Button positiveButton = new Button(context);
		Button negativeButton = new Button(context);
		
		RelativeLayout.LayoutParams positiveLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		positiveLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		positiveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		positiveLayoutParams.setMargins(0, 0, marginPx, 0);
		RelativeLayout.LayoutParams negativeLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		negativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		negativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		negativeLayoutParams.setMargins(marginPx, 0, 0, 0);
		positiveButton.setLayoutParams(positiveLayoutParams);
		negativeButton.setLayoutParams(negativeLayoutParams);
		
		positiveButton.setText("确认");
		positiveButton.setTextColor(Color.parseColor("#008CE6"));
		positiveButton.setTextSize(titleSize);
		positiveButton.setBackgroundColor(Color.TRANSPARENT);
		negativeButton.setText("取消");
		negativeButton.setTextColor(Color.parseColor("#FF5454"));
		negativeButton.setTextSize(titleSize);
		negativeButton.setBackgroundColor(Color.TRANSPARENT);
		
		final RelativeLayout buttonBar = new RelativeLayout(context);
		buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		buttonBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		buttonBar.addView(negativeButton);
	    buttonBar.addView(positiveButton);
		
		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		bottomLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		
		// Order and size of each child: the button bar at editSignHeight, then the title and the
		// divider row, then the input row at boardHeight, the hidden focus field, the writing
		// frame at hitSignHeight, and the filler taking the remaining height.
		multiwordLayout.addView(buttonBar,displayWidth,editSignHeight);
		multiwordLayout.addView(titleView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.addView(linearLayout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		multiwordLayout.addView(clearLayout,displayWidth,boardHeight);
		multiwordLayout.addView(fakeText);
		multiwordLayout.addView(myView,displayWidth,hitSignHeight);
		multiwordLayout.addView(bottomLayout,displayWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		
		positiveButton.setOnClickListener(new ConfirmClickListener(this));
		
		negativeButton.setOnClickListener(new CancelClickListener(this));
		
		clearImageButton.setOnClickListener(new DeleteClickListener(this));
	}

	/**
	 * Builds the landscape single-page board: a header with confirm and cancel text, a writing
	 * frame holding an optional title, the touch view and a camera or video overlay, and a footer
	 * with the clear button.
	 */
	@SuppressWarnings("deprecation")
	private void buildLandscapeBoard()
	{
		viewWidth = displayWidth;

		int titleTopPx;
		int titleTextPx;
		int basePx;
		int marginPx;
		int headerHeight;
		int layoutHeightPx;

		// Small devices use 72 percent of displayHeight for the writing area, and larger ones
		// 82.03 percent. For a displayHeight of 1000 on a phone, viewHeight is 720 and
		// headerHeight is 117.
		if (configManager.isBelow7InchDevice()) {
			viewHeight = (int) (displayHeight * .72);
			textScale = 1.3f;
			titleTopPx = configManager.getFitPxSize((int) (displayHeight * 0.05));
			titleTextPx = configManager.getFitPxSize(14);
			basePx = configManager.getFitPxSize(20);
			marginPx = configManager.getFitPxSize((int) (displayWidth * 0.04));
			headerHeight = (int) (displayHeight * 0.1173);
			layoutHeightPx = (int) (displayHeight * .72);
			buttonMarginRight = marginPx;
			// On phones with gesture navigation and no navigation bar, the right margin grows to 6
			// percent of the width.
			if (!NavigationBarUtils.hasNavigationBar(context) && NavigationBarUtils.isGestureNavigationEnabled(context)) {
				buttonMarginRight = configManager.getFitPxSize((int) (displayWidth * 0.06));
			}
		}else{
			viewHeight = (int) (displayHeight * .8203);
			textScale = 1.2f;
			titleTopPx = configManager.getFitPxSize((int) (displayHeight * 0.01));
			titleTextPx = configManager.getFitPxSize(8);
			basePx = configManager.getFitPxSize(8);
			marginPx = configManager.getFitPxSize((int) (displayWidth * 0.02));
			headerHeight = (int) (displayHeight * 0.0833);
			layoutHeightPx = (int) (displayHeight * .8203);

			buttonMarginRight = marginPx;
		}

		FrameLayout myView = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, displayHeight);
		myView.setLayoutParams(params);
		myView.setPadding(0, 0, 0, configManager.getFitPxSize(20));
		myView.setBackgroundColor(Color.WHITE);
		overlayLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		overlayLayout.setLayoutParams(overlayParams);
		portraitLayout = new LinearLayout(context);
		LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		portraitLayout.setLayoutParams(portraitParams);
		portraitLayout.setOrientation(LinearLayout.VERTICAL);
		// The title is drawn only when one is set. Its optional span is highlighted the same way
		// as in the portrait board.
		if (signatureObj.title != null) {
			TextView title = new TextView(context);
			title.setPadding(0, titleTopPx, 0, 0);
			title.setTextSize(titleTextPx);
			title.setLayoutParams(new ViewGroup.LayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#9C9C9C"));

			SpannableString spannableString = new SpannableString(signatureObj.title);
			if (isTitleSpanValid(signatureObj)) {
				spannableString.setSpan(new RelativeSizeSpan(textScale), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#008CE6")), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			title.setText(spannableString);
			myView.addView(title);
		}

		// Previews are started after viewWidth, viewHeight and overlayLayout have been set,
		// because startCameraPreview and startVideoPreview read all three.
		if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
			if (isPhotoCaptureAllowed()) {
				startCameraPreview();
			}
		}
		if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO) {
			if (isVideoCaptureAllowed()) {
				startVideoPreview();
			}
		}

		// overlayLayout is added after the touch view, so any preview inside it is drawn above the
		// strokes.
		touchView = new BJCAAnySignCmd526TouchViewForApi(context,viewWidth,viewHeight, true, signatureObj.isNoBrushes);
		touchView.setPenColor(signatureObj.penColor);
		touchView.setPenSize(signatureObj.penSize);
		myView.addView(touchView);
		myView.addView(overlayLayout);
		
		TextView confirmTextView = new TextView(context);
		TextView cancelTextView = new TextView(context);
		ImageButton clearImageButton = new ImageButton(context);
		
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, buttonMarginRight, 0);
		
        // The clear icon is 1.87 percent of the width by 3.33 percent of the height. It is centred
        // in a 7 percent by 10 percent container, which gives it a larger touch target.
        RelativeLayout.LayoutParams imageButtonLayoutParams = new RelativeLayout.LayoutParams(
                (int) (displayWidth * 0.0187),
                (int) (displayHeight * 0.0333));
        imageButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams cancelTextViewparams =new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelTextViewparams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelTextViewparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cancelTextViewparams.setMargins(marginPx, 0, 0, 0);
 
		confirmTextView.setLayoutParams(layoutParams);
		clearImageButton.setLayoutParams(imageButtonLayoutParams);
		cancelTextView.setLayoutParams(cancelTextViewparams);
		
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		layout.addView(confirmTextView);
		layout.addView(cancelTextView);
		confirmTextView.setText("确认");
		confirmTextView.setTextColor(Color.parseColor("#008CE6"));
		cancelTextView.setText("取消");
		cancelTextView.setTextColor(Color.parseColor("#FF5454"));
		clearImageButton.setBackground(configManager.getRowClearBtn());
		confirmTextView.setTextSize(basePx);
		cancelTextView.setTextSize(basePx);
		
		RelativeLayout retreatLayout = new RelativeLayout(context);
		retreatLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		retreatLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));

		RelativeLayout clearButtonLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams clearButtonLayoutParams =new RelativeLayout.LayoutParams(
				(int) (displayWidth * 0.07),
				(int) (displayHeight * 0.1));
		clearButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		clearButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearButtonLayoutParams.setMargins(0, 0, buttonMarginRight, 0);
		clearButtonLayout.setLayoutParams(clearButtonLayoutParams);
		clearButtonLayout.addView(clearImageButton);
		retreatLayout.addView(clearButtonLayout);
		// A single listener serves the confirm text, the cancel text, the clear container and the
		// clear icon.
		InputTouchListener touchListener = new InputTouchListener(this, confirmTextView, clearButtonLayout,
				clearImageButton, cancelTextView);
		confirmTextView.setOnTouchListener(touchListener);
		cancelTextView.setOnTouchListener(touchListener);
		clearButtonLayout.setOnTouchListener(touchListener);
		clearImageButton.setOnTouchListener(touchListener);
		
		// The header uses headerHeight, the frame uses layoutHeightPx, and the footer fills the
		// remaining height.
		portraitLayout.addView(layout,viewWidth,headerHeight);
		portraitLayout.addView(myView,viewWidth,layoutHeightPx);
		portraitLayout.addView(retreatLayout,viewWidth,ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Requires cameraAgent, which only startCameraPreview creates. The result goes to a callback
	 * that receives this instance.
	 */
	void takePicture()
	{
		cameraAgent.takePicture(null, new CameraPictureCallback(this));

	}

	/**
	 * Adds a camera preview to overlayLayout and creates the agent that takePicture uses. It must
	 * be called after a board builder has set viewWidth, viewHeight and overlayLayout.
	 */
	final void startCameraPreview(){
		cameraPreview = new Preview(context, viewWidth,viewHeight,true, CAMERA_PREVIEW_SIZE);
		cameraPreview.post(new FaceDetectionEnabler(this));
		cameraPreview.setCameraCallback(new CameraInitCallback(this));

	
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		// A preview width of 0 selects the default: bottom-right, a quarter of viewWidth wide,
		// with the height taken from the screen aspect ratio. A 1920×1080 screen with viewWidth
		// 1920 gives 480×270. Any other width gives a square of that size at the configured x and
		// y.
		if (signatureObj.getCameraPreviewWidth() == 0)
		{
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			float aspectRatio = (float)screenWidth/screenHeight;
			layoutParams.width = viewWidth / 4;
			layoutParams.height = (int)(layoutParams.width/aspectRatio);
			layoutParams.rightMargin = buttonMarginRight;
		}
		else
		{
			layoutParams.width = signatureObj.getCameraPreviewWidth();
			layoutParams.height = signatureObj.getCameraPreviewWidth();
			layoutParams.leftMargin = signatureObj.getCameraPreview_X();
			layoutParams.topMargin = signatureObj.getCameraPreview_Y();
		}
		
		cameraPreview.setLayoutParams(layoutParams);
		overlayLayout.addView(cameraPreview);
		// Checks the permission again and hides the preview when capture is not allowed. This
		// check can trigger another permission request.
		if (!isPhotoCaptureAllowed())
		{
			cameraPreview.setVisibility(View.INVISIBLE);
		}
		
		// The agent is created whether or not the preview is visible.
		cameraAgent = new InputCameraAgent(this, cameraPreview);
	}

	AnysignVideoView videoView;

	/**
	 * Places the video view with the same size and position rules as the camera preview. The view
	 * is attached only when the video view returns a non-null view.
	 */
	final void startVideoPreview(){
		videoView = new AnysignVideoView(context, signatureObj.VideoMsg,
				signatureObj.VideoTime);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		if (signatureObj.getCameraPreviewWidth() == 0)
		{
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			float aspectRatio = (float)screenWidth/screenHeight;
			layoutParams.width = viewWidth / 4;
			layoutParams.height = (int)(layoutParams.width/aspectRatio);
			layoutParams.rightMargin = buttonMarginRight;
		}
		else
		{
			layoutParams.width = signatureObj.getCameraPreviewWidth();
			layoutParams.height = signatureObj.getCameraPreviewWidth();
			layoutParams.leftMargin = signatureObj.getCameraPreview_X();
			layoutParams.topMargin = signatureObj.getCameraPreview_Y();
		}
		
		relativeLayout.setLayoutParams(layoutParams);
		if (videoView.getView() != null)
		{
			relativeLayout.addView(videoView.getView());
			overlayLayout.addView(relativeLayout);
		}

		// The dialog listener receives the container holding the video view.
		videoView.setOnDialogListener(new VideoDialogListener(this, relativeLayout));
	}

	/**
	 * The conditions short-circuit in order, so the camera permission is checked, and requested if
	 * missing, only when openCamera is true. While a request is pending the method returns false.
	 */
	final boolean isPhotoCaptureAllowed() {
		return signatureObj != null
				&& signatureObj.openCamera
				&& requestCameraPermission() == 0
				&& signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
	}

	/**
	 * Returns true only when video is requested and all three permissions are already granted. A
	 * missing permission triggers a request and returns false.
	 */
	boolean isVideoCaptureAllowed()
	{
		return isCameraRequested()
				&& requestMissingPermissions() == 0;
	}

	final boolean isCameraRequested()
	{
		return signatureObj != null
				&& signatureObj.openCamera
				&& signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
	}

	private String[] requiredPermissions = new String[] {
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.CAMERA
	};

	private List<String> missingPermissions = new ArrayList<String>();

	/**
	 * Returns a flag, not a count: 0 when everything is granted, or 1 when at least one permission
	 * is missing. For example, with audio and camera both missing, one request is sent for both
	 * and the method returns 1.
	 */
	private int requestMissingPermissions() {
		missingPermissions.clear();
		int requiredCount = 0;

		for (int i = 0; i < requiredPermissions.length; i++) {
			if (ContextCompat.checkSelfPermission(
					context,
					requiredPermissions[i])
					!= PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(requiredPermissions[i]);
			}
		}

		if (!missingPermissions.isEmpty()) {
			requiredCount = 1;
			ActivityCompat.requestPermissions(
					(Activity) context,
					missingPermissions.toArray(new String[missingPermissions.size()]),
					PERMISSION_REQUEST_VIDEO_SIGN);
		}

		return requiredCount;
	}

	/**
	 * Returns 1 and requests the camera permission under PERMISSION_REQUEST_CAMERA_SIGN when it is
	 * not granted. Otherwise it returns 0.
	 */
	private int requestCameraPermission() {
		int requiredCount = 0;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 没有相机权限
			requiredCount = 1;
			ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CAMERA_SIGN);
		}
		return requiredCount;
	}

	/**
	 * The dialog is built at most once, because an existing builder makes the method return. It is
	 * also skipped when camera video mode is active. showDialog can later show the stored dialog
	 * again.
	 */
	private void showCameraPermissionDialog() {
		if (permissionDialogBuilder != null || signatureObj.openCamera&& signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO) {
			return;
		}
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
			permissionDialog =null;
		}
		permissionDialogBuilder = new AlertDialog.Builder(context);
		permissionDialogBuilder.setTitle("请打开相机权限!");
		permissionDialogBuilder.setNegativeButton("取消",
				new PermissionDialogClickListener(this));
		permissionDialogBuilder.setPositiveButton("设置",
				new PermissionSettingsListener(this));
		permissionDialog = permissionDialogBuilder.show();
		permissionDialog.setCancelable(false);
	}

	/**
	 * Fits the strokes to the target box by its shorter side. For a 400×200 bitmap and a 300×100
	 * target, finalHeight is 100 and finalWidth is 200. Because the bitmap is wider than tall, the
	 * ratio is 100 / 400 = 0.25, and the points are rendered at that scale.
	 */
	protected final Bitmap cropSignatureBitmap(float bitmapWidth, float bitmapHeight, float targetWidth, float targetHeight){

		float originalRatio;
		float finalWidth;
		float finalHeight;

		if (targetWidth >= targetHeight) {
			finalHeight = targetHeight;
			finalWidth = targetHeight * bitmapWidth / bitmapHeight;
		} else {
			finalWidth = targetWidth;
			finalHeight = targetWidth * bitmapHeight / bitmapWidth;
		}

		if (bitmapWidth >= bitmapHeight) {
			originalRatio = finalHeight / bitmapWidth;
		} else {
			originalRatio = finalWidth / bitmapHeight;
		}

		return signatureRenderer.renderStrokes(originalRatio,
				(int) finalWidth, (int) finalHeight,
				touchView.getPointsRecordString(),
				signatureObj.penColor,
				touchView.getmX(), touchView.getmY());
	}

	/**
	 * Editor positions are divided by 4 to index into signName. A cursor at 8 shows character
	 * index 2. When the text length divided by 4 equals the length of signName, the hint is
	 * cleared. An index outside the name leaves the hint unchanged.
	 */
	protected final void updateHintText(){
		int inputLength = inputEditText.getSelectionStartWithoutLineBreak() / 4;
		if (inputEditText.getEditableWithoutLineBreak().length() / 4 == signName.length()) {
			hintTextView.setText("");
		}else if (inputLength>=0 && inputLength<signName.length()) {
			ocrErrorCount = 0;
			hintTextView.setText(signName.subSequence(inputLength, inputLength+1));
		}
	}
	
	/**
	 * Computes every size the builders use. displayWidth equals the configured screen width.
	 * displayHeight is the configured screen height, raised to at least getFitPxSize(100). For a
	 * configured height of 2000, boardHeight is 360 on a small device and 220 otherwise.
	 */
	@Override
	public void adjustViewDip() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int displayWidthPixels = wm.getDefaultDisplay().getWidth();
		int displayHeightPixels = wm.getDefaultDisplay().getHeight();
		screenWidth = configManager.getScreenWidthPixals();
		int screenHeightPixals = configManager.getScreenHeightPixals();
		screenHeight = screenHeightPixals;
		int screenWidthPixals = screenWidth;
		titleWidth = (int)(0.9*displayWidthPixels);
		titleHeight = (int)(0.2*displayHeightPixels);
		contentWidth = screenWidthPixals;
		contentHeight = (int)(0.6*screenHeightPixals);
        if(configManager.isBelow7InchDevice()){
        	boardHeight = (int)(0.18*screenHeight);
        }else{
        	boardHeight = (int)(0.11*screenHeight);
        }
		int w = Math.min(screenWidth, screenWidthPixals);

		int h = screenHeight < screenHeightPixals ? screenHeight : screenHeightPixals;
		int minHeight = configManager.getFitPxSize(100);
		if (h < minHeight) {
			h = minHeight;
		}
		displayWidth = w;
		displayHeight = h;
	}

	/**
	 * Notifies the listener of the cancellation before the Activity is finished.
	 */
	@Override
	public void cancel() {
		if(confirmListener != null) {
			confirmListener.onCancel();
		}
		
		finishSignature();
	}
	
	@Override
	public void clearDrawing() {
		if(touchView != null) {
			touchView.clearDrawing();
		}
	}

	/**
	 * Finishes signing. If a custom signature is present and recognition is enabled, recognition
	 * runs and the method returns early, unless the failure limit is reached. With ocrErrorTime 3
	 * and ocrErrorCount 3, recognition is skipped, isMaxOCR becomes true and confirmation
	 * continues. An ocrErrorTime of 0 or less sets no limit.
	 */
	@Override
	public void confirm() {
		if (hasCustomSignature) {
			isMaxOCR =false;
			if (signatureObj.isdistinguish && recognizeEnabled) {
				if (!(signatureObj.ocrErrorTime > 0 && ocrErrorCount >= signatureObj.ocrErrorTime)) {
					touchDistinguish();
					return;
				}
				isMaxOCR = true;
			}
		}
		// On the multiword board, each page's points are shifted right by the page index times
		// contentWidth, so the pages line up side by side. Page 0 is kept unchanged.
		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			if (multiwordTexts != null && multiwordTexts.size() > 0) {
				String pageText;
				String lines[];
				for (int i = 0; i < multiwordTexts.size(); i++) {

					String normal = multiwordTexts.get(i);
					if (i == 0) {
						allPoints.add(normal);
					} else {
						pageText = multiwordTexts.get(i);
						lines = pageText.split("\n");

						int shiftedX = 0;
						StringBuffer stringBuffer = new StringBuffer();
						for (String line : lines) {
							// Each line has the form x,a,b,c. Only x is shifted and the first four
							// fields are rebuilt. With contentWidth 1080 on page 2, x = 10 becomes
							// 2170.
							String fields[] = line.split(",");
							int page = i;
							int x = Integer.parseInt(fields[0]);
							// Shift each page's x coordinates by the page offset
							shiftedX = x + (contentWidth * page);
							fields[0] = "" + shiftedX;
							stringBuffer = stringBuffer.append(shiftedX + "," + fields[1] + "," + fields[2] + "," + fields[3] + "\n");

						}
						allPoints.add(stringBuffer.toString());
					}
				}
			}

			multiwordTexts.clear();

			StringBuilder pointStrackString = new StringBuilder();
			for (String p : allPoints) {
				pointStrackString.append(p);
			}

			if (signatureObj != null) {
				signatureObj.pointStrackString = pointStrackString.toString();
			}
		}else{
			// On the other boards, the point string comes straight from the current touch view.
			if (touchView != null) {
				signatureObj.pointStrackString = touchView.getPointsRecordString();
			}
		}
		// isConfirmed is set before onConfirm is called, so the listener sees it as true. The
		// Activity is finished afterwards.
		isConfirmed = true;
		if(confirmListener != null){
			confirmListener.onConfirm();
		}
		
		finishSignature();
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * Notifies the listener and wipes the strokes, but leaves the Activity open.
	 */
	@Override
	public void dismiss() {
		if(confirmListener != null) {
			confirmListener.onDismiss();
		}
		
		clearDrawing();
	}
	
	/**
	 * Dismisses the permission dialog while keeping the reference, so showDialog can show it
	 * again.
	 */
	public void dissDialog() {
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
	}
	
	/**
	 * Destroys the touch view and clears the reference. Calling it again does nothing.
	 */
	public void finalizeAPI()
	{
		if (touchView != null)
		{
			touchView.destroy();
			touchView = null;
		}
	}

	@Override
	public Context getAnySignViewContext() {
		return context;
	}
	
	/**
	 * Maps the display rotation to degrees and subtracts 90. ROTATION_0 gives -90, ROTATION_90
	 * gives 0, and ROTATION_270 gives 180.
	 */
	public int getDeviceDegree(){
		int degree = 0;
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}
		return degree - 90;
	}

	@Override
	public View getDoodleView() {
		return touchView;
	}

	/**
	 * Returns null if showSignatureDialog has not yet built the matching board.
	 */
	@Override
	public View getMySingleView() {
		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			return multiwordLayout;
		}
		return portraitLayout;
	}

	public BJCAAnySignSignatureObj getmToShow_sign() {
		return signatureObj;
	}

	/**
	 * configManager must be set up before adjustViewDip, which reads it. The initial touch view
	 * covers the whole configured screen. If its construction fails, the error is only printed.
	 */
	public void init(Context context, BJCAAnySignSignatureObj signatureObj) {
		this.context = context;
		this.signatureObj = signatureObj;
		configManager = BJCAAnySignConfigManager.getInstance(context);
		configManager.checkNeedReConfig();
		adjustViewDip();
		try {
			touchView = new BJCAAnySignCmd526TouchViewForApi(context, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals(), true, signatureObj.isNoBrushes);
		} catch (Throwable throwable) {
            throwable.printStackTrace();
		}
		touchView.setPenColor(signatureObj.penColor);
		touchView.setPenSize(signatureObj.penSize);
		isMaxOCR = false;
		lastPageIndex = -1;
		signatureRenderer = new StrokeRenderView(context);
	}
	
	/**
	 * Returns false when there is no touch view or no recorded point string.
	 */
	@Override
	public boolean isDrawn() {
		if (touchView == null || touchView.getPointsRecordString() == "" || touchView.getPointsRecordString() == null) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Rotates the bitmap by the given number of degrees, then returns a mutable RGB_565 copy,
	 * which has no alpha channel.
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
        return resizedBitmap.copy(Bitmap.Config.RGB_565, true); 
	}
	
	/**
	 * On the multiword board, page bitmaps are joined left to right, and the result takes the
	 * height of the first page. Pages 500 and 600 wide give an image 1100 wide. The method returns
	 * null when the first page is null, and the result stays null when the list is empty.
	 */
	public Bitmap scaleSignature(float scale) {
		Bitmap result = null;
		if(signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType)
		{
			if(bitmaps != null && bitmaps.size()>0)
			{
				Bitmap combined = null;
				Bitmap next = null;
				Bitmap merged = null;
				Canvas canvas = null;
				Paint paint = new Paint(Paint.DITHER_FLAG);
				// Join the page bitmaps side by side
				for (int i = 0; i < bitmaps.size(); i++) {
					if (i == 0) {
						combined = bitmaps.get(i);
						if (combined == null) {
							return null;
						}
					} else {
						next = bitmaps.get(i);
						merged = Bitmap.createBitmap(combined.getWidth() + next.getWidth(), combined.getHeight(), Bitmap.Config.ARGB_8888);
						canvas = new Canvas();
						canvas.setBitmap(merged);
						canvas.drawBitmap(combined, 0, 0, paint);
						canvas.drawBitmap(next, combined.getWidth(), 0, paint);
						combined = merged.copy(Bitmap.Config.ARGB_8888, false);
					}
				}
				result = combined;
			}
		}
		else
		{
			// On the other boards, the larger of the two ratios is used, so the output covers at
			// least the requested box. For a 1000×500 bitmap and a 200×200 request, the ratios are
			// 0.2 and 0.4, so the method renders at 0.4 into 400×200.
			Bitmap intercept = touchView.getInterceptBitmap();
			float bitmapWidth = intercept.getWidth();
			float bitmapHeight = intercept.getHeight();
			int widthToShow = (int) signatureObj.single_width;
			int heightToShow = (int) signatureObj.single_height;

			float widthRatio = widthToShow / bitmapWidth;
			float heightRatio = heightToShow / bitmapHeight;

			if (widthRatio > heightRatio) {
				heightToShow = (int) (bitmapHeight * widthRatio);
			} else {
				widthToShow = (int) (bitmapWidth * heightRatio);
				widthRatio = heightRatio;
			}

			result = signatureRenderer.renderStrokes(widthRatio,
					widthToShow, heightToShow,
					touchView.getPointsRecordString(),
					signatureObj.penColor,
					touchView.getmX(), touchView.getmY());
		}

		return result;
	}

	/**
	 * Requires the multiword board, because only buildPortraitBoard creates inputEditText.
	 */
	final void setEditableEnable(boolean enable) {
		inputEditText.setEnabled(enable);
	}

	/**
	 * Re-arms recognition and clears the failure count each time it is called.
	 */
	public void setHasCustomSignature(boolean hasCustomSignature) {
		this.hasCustomSignature = hasCustomSignature;
		recognizeEnabled = true;
		ocrErrorCount = 0;
	}

	@Deprecated
	public void setOldContext(Context oldContext)
	{
		// After this call, finishSignature only finishes oldContext and releases nothing.
		useOldContext = true;
		this.oldContext = oldContext;
	}

	@Override
	public void setOnConfirmListener(BJCAAnySignOnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public void setmToShow_sign(BJCAAnySignSignatureObj mToShow_sign) {
		this.signatureObj = mToShow_sign;
	}

	/**
	 * In camera photo mode, when the camera permission is still missing, shows the dialog built
	 * earlier if it exists and is not already showing.
	 */
	public void showDialog()
	{
		if(signatureObj.openCamera && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO)
		{
	        if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
	        {
	            if (permissionDialog != null)
	            {
	                if (!permissionDialog.isShowing())
	                {
	                	permissionDialog.show();
	                }
	            }
	        }
		}
		else if(signatureObj.openCamera && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO)
		{
		}
	}

	/**
	 * Picks and builds the board once, ignoring repeat calls within one second. openCamera forces
	 * the landscape single page. The word-number type becomes a single page for names shorter than
	 * 5 characters (a 4-character name gives landscape) and multiword otherwise.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void showSignatureDialog() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastShowTime < MIN_SHOW_INTERVAL_MS) {
			return;
		}
		lastShowTime = currentTime;
		ocrErrorCount = 0;
		if (signatureObj.openCamera) {
			// The chosen type is written back into signatureObj, so later calls to
			// getMySingleView, confirm and scaleSignature follow the same board.
			signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
			enterLandscapeMode();
		} else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignWordNumberTransformType) {
			if (signatureObj.signName.length() < 5) {
				signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
				enterLandscapeMode();
			} else {
				signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
				enterPortraitMode();
			}
		} else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignSinglePageType) {
			enterLandscapeMode();
		} else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
			enterPortraitMode();
		} else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignSelectModuleType) {
			((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			viewWidth = displayWidth;
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int heightPixels = (dm.heightPixels);
			int marginPx = (int) (displayWidth * 0.04);
			int basePx = 20;
			int tipTextPx = 90;
			viewHeight = (int) (heightPixels * .85);
			int titleTopPx = (int) (heightPixels * .05);
			marginPx = configManager.getFitPxSize(marginPx);
			basePx = configManager.getFitPxSize(configManager.getFitPxSize(basePx));
			tipTextPx = configManager.getFitPxSize(tipTextPx);
			titleTopPx = configManager.getFitPxSize(titleTopPx);
			int widgetSizePx = (int) (heightPixels * .07);
			int boardFrameHeight = viewHeight;

			if (!configManager.isBelow7InchDevice()) {
				marginPx = configManager.getFitPxSize((int) (displayWidth * 0.02));
				basePx = configManager.getFitPxSize(15);
				tipTextPx = configManager.getFitPxSize(35);
				boardFrameHeight = (int) (heightPixels * .92);
			}

			FrameLayout myView = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, boardFrameHeight);
			myView.setLayoutParams(params);
			myView.setPadding(0, 0, 0, configManager.getFitPxSize(20));

			myView.setBackgroundColor(Color.WHITE);
			overlayLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			overlayLayout.setLayoutParams(overlayParams);

			portraitLayout = new LinearLayout(context);
			LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			portraitLayout.setLayoutParams(portraitParams);
			portraitLayout.setOrientation(LinearLayout.VERTICAL );
			portraitLayout.setBackgroundColor(Color.WHITE);
			TextView title = new TextView(context);
			title.setPadding(0, titleTopPx, 0, 0);
			title.setTextSize(configManager.getFitPxSize(tipTextPx));
			title.setLayoutParams(new ViewGroup.LayoutParams(displayWidth,viewHeight));
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.parseColor("#F6F6F6"));
			title.setText("请在此区域内\n满屏签名");
			myView.addView(title);
			touchView = new BJCAAnySignCmd526TouchViewForApi(context,viewWidth,viewHeight,true, signatureObj.isNoBrushes);
			touchView.setPenColor(Color.BLACK);
			signatureObj.penColor =Color.BLACK;
			touchView.setPenSize(8);
			myView.addView(touchView);
			myView.addView(overlayLayout);

			LinearLayout.LayoutParams layLp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layLp.setMargins(10, marginPx, 0, 0);

			TextView backBtnTextView = new TextView(context);
			backBtnTextView.setLayoutParams(layLp);
			backBtnTextView.setText("返回");

			backBtnTextView.setTextColor(Color.parseColor("#6A9DF0"));
			backBtnTextView.setTextSize(basePx);

			ImageView backBtnImageView = new ImageView(context);
			LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(
					widgetSizePx, widgetSizePx);
			imageViewLp.setMargins(marginPx, marginPx, 0, 0);
			backBtnImageView.setLayoutParams(imageViewLp);
			backBtnImageView.setImageDrawable(configManager.getWhiteBackBtn());
			backBtnTextView.getViewTreeObserver().addOnGlobalLayoutListener(
					new SquareLayoutListener(this, backBtnTextView, backBtnImageView));

			LinearLayout backLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams backLPs = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			backLayout.setLayoutParams(backLPs);
			backLayout.setOrientation(LinearLayout.HORIZONTAL);
			backLayout.addView(backBtnImageView);
			backLayout.addView(backBtnTextView);

			RelativeLayout buttonLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams buttonLPs = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.15));
			buttonLayout.setLayoutParams(buttonLPs);

			// Horizontal tool bar holding the color, pen width and clear groups
			LinearLayout toolLayout = new LinearLayout(context);
			toolLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout penWidthLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams penWidthLPs = new RelativeLayout.LayoutParams(
					widgetSizePx * 2 + 300, (int) (heightPixels * 0.15));
			penWidthLPs.addRule(RelativeLayout.CENTER_VERTICAL);
			penWidthLayout.setOrientation(LinearLayout.VERTICAL);
			penWidthLayout.setLayoutParams(penWidthLPs);

			LinearLayout penColorLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams penColorLPs = new RelativeLayout.LayoutParams(
					penWidthLPs.width, (int) (heightPixels * 0.1));
			penColorLPs.addRule(RelativeLayout.CENTER_VERTICAL);
			penColorLayout.setLayoutParams(penColorLPs);
			penColorLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView redPenImageView = new ImageView(context);
			LinearLayout.LayoutParams redPenLPs = new LinearLayout.LayoutParams(
					widgetSizePx, widgetSizePx);
			redPenLPs.leftMargin = 100;
			redPenImageView.setLayoutParams(redPenLPs);
			redPenImageView.setImageDrawable(configManager.getWhiteRedBtn());
			redPenImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageView blackPenImageView = new ImageView(context);
			LinearLayout.LayoutParams blackPenImageViewLPs = new LinearLayout.LayoutParams(
					widgetSizePx, widgetSizePx);
			blackPenImageViewLPs.leftMargin = 100;
			blackPenImageViewLPs.rightMargin = 100;
			blackPenImageView.setLayoutParams(blackPenImageViewLPs);
			blackPenImageView.setImageDrawable(configManager.getWhiteBlackBtnSel());
			blackPenImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			penColorLayout.addView(redPenImageView);
			penColorLayout.addView(blackPenImageView);

			RelativeLayout colorTextViewLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams colorLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			colorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			colorLayoutParams.leftMargin = 80;
			colorLayoutParams.rightMargin = 80;
			colorTextViewLayout.setLayoutParams(colorLayoutParams);
			colorTextViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView colorTextView = new TextView(context);
			colorTextView.setText("颜色");
			colorTextViewLayout.addView(colorTextView);

			penWidthLayout.addView(penColorLayout);
			penWidthLayout.addView(colorTextViewLayout);

			toolLayout.addView(penWidthLayout);

			View line = new View(context);
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, (int) (heightPixels * 0.08));
			lineParams.topMargin = 20;
			line.setLayoutParams(lineParams);
			line.setBackgroundColor(Color.parseColor("#000000"));
			toolLayout.addView(line);

			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(widgetSizePx, widgetSizePx);
			lineParam.topMargin = 20;
			lineParam.leftMargin = 80;

			ImageView thinPenImageView = new ImageView(context);
			thinPenImageView.setLayoutParams(lineParam);
			thinPenImageView.setImageDrawable(configManager.getWhiteThinBtn());

			ImageView middlePenImageView = new ImageView(context);
			middlePenImageView.setLayoutParams(lineParam);
			middlePenImageView.setImageDrawable(configManager.getWhiteMiddleSEL());

			ImageView widePenImageView = new ImageView(context);
			LinearLayout.LayoutParams widePenParam = new LinearLayout.LayoutParams(widgetSizePx, widgetSizePx);
			widePenParam.topMargin = 20;
			widePenParam.leftMargin = 80;
			widePenParam.rightMargin = 80;
			widePenImageView.setLayoutParams(widePenParam);
			widePenImageView.setImageDrawable(configManager.getWhiteWideBtn());

			LinearLayout imageLayout = new LinearLayout(context);
			imageLayout.setOrientation(LinearLayout.HORIZONTAL);
			imageLayout.addView(thinPenImageView);
			imageLayout.addView(middlePenImageView);
			imageLayout.addView(widePenImageView);

			RelativeLayout thickLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams thickLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			thickLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			thickLayoutParams.topMargin = 10;
			thickLayout.setLayoutParams(thickLayoutParams);
			thickLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView thickTextView = new TextView(context);
			thickTextView.setText("粗细");
			thickLayout.addView(thickTextView);

			lineLayout.addView(imageLayout);
			lineLayout.addView(thickLayout);
			toolLayout.addView(lineLayout);

			View line2 = new View(context);
			LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(1, (int) (heightPixels * 0.08));
			lineParams2.leftMargin = 10;
			lineParams2.topMargin = 20;
			line2.setLayoutParams(lineParams2);
			line2.setBackgroundColor(Color.parseColor("#000000"));
			toolLayout.addView(line2);

			LinearLayout clearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams clearLayoutParams = new LinearLayout.LayoutParams(
					(int) (displayWidth * 0.07), (int) (heightPixels * 0.15));
			clearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			clearLayoutParams.leftMargin = 80;
			clearLayoutParams.topMargin = 20;
			clearLayout.setLayoutParams(clearLayoutParams);
			clearLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout clearIconLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams clearIconLayoutParams = new LinearLayout.LayoutParams(
					(int) (displayWidth * 0.07), ViewGroup.LayoutParams.WRAP_CONTENT);
			clearIconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			clearIconLayoutParams.gravity = RelativeLayout.CENTER_HORIZONTAL;
			clearIconLayout.setLayoutParams(clearIconLayoutParams);
			ImageView clearImageView = new ImageView(context);
			LinearLayout.LayoutParams clearImageViewLP = new LinearLayout.LayoutParams(
					widgetSizePx, widgetSizePx);
			clearImageViewLP.topMargin = 10;
			clearImageView.setLayoutParams(clearImageViewLP);
			clearImageView.setBackground(configManager.getWhiteClearBtn());
			clearIconLayout.addView(clearImageView);
			clearLayout.addView(clearIconLayout);

			TextView clearTextView = new TextView(context);
			clearTextView.setText("清屏");
			RelativeLayout clearTextLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams clearTextLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			clearTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			clearTextLayoutParams.topMargin = 10;
			clearTextLayout.setLayoutParams(clearTextLayoutParams);
			clearTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			clearTextLayout.addView(clearTextView);
			clearLayout.addView(clearTextLayout);
			toolLayout.addView(clearLayout);

			ImageView sigImageView = new ImageView(context);
			RelativeLayout.LayoutParams sigImageViewLP = new RelativeLayout.LayoutParams(
					(int) (displayWidth * 0.15), (int) (heightPixels * 0.1));
			sigImageViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
			sigImageViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sigImageViewLP.rightMargin = 100;
			sigImageView.setLayoutParams(sigImageViewLP);
			sigImageView.setImageDrawable(configManager.getWhiteTrueBtn());

			buttonLayout.addView(toolLayout);
			buttonLayout.addView(sigImageView);
			touchView.setOnIsWritingStatusListener(new WritingStatusListener(this, title));
			ToolbarTouchListener touchListener = new ToolbarTouchListener(this, sigImageView, clearLayout,
					backLayout, redPenImageView, blackPenImageView, thinPenImageView, middlePenImageView, widePenImageView);
			//设置点击事件监听
			sigImageView.setOnTouchListener(touchListener);
			backLayout.setOnTouchListener(touchListener);
			clearLayout.setOnTouchListener(touchListener);
			redPenImageView.setOnTouchListener(touchListener);
			blackPenImageView.setOnTouchListener(touchListener);
			thinPenImageView.setOnTouchListener(touchListener);
			middlePenImageView.setOnTouchListener(touchListener);
			widePenImageView.setOnTouchListener(touchListener);

			myView.addView(backLayout);

			View divider = new View(context);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(viewWidth - 20, 1);
			dividerParams.leftMargin = 10;
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundColor(Color.parseColor("#000000"));
			portraitLayout.addView(myView);
			portraitLayout.addView(divider);
			portraitLayout.addView(buttonLayout);
		}
	}

	/**
	 * Shows a non-cancelable spinner and starts recognition on a separate thread. If the spinner
	 * is not showing and a recognition thread is still alive, the method returns without doing
	 * anything. Without a network, the method sends MODE_SECONDARY to distinguishHandler and
	 * starts no thread.
	 */
	public void touchDistinguish() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			if (recognizeThread != null && recognizeThread.isAlive()) {
				return;
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍等。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(context)) {
			distinguishHandler.sendEmptyMessage(MODE_SECONDARY);
			return;
		}
		recognizeThread = new OcrRecognizeThread(this);
		recognizeThread.start();
	}

	/**
	 * Reads the recorded video on the calling thread and hands the data to the listener. It then
	 * dismisses the spinner and calls confirm, which finishes the Activity. videoView must have
	 * been created by startVideoPreview.
	 */
	public void touchVideoData() {
		final String videoData;
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍等。。。");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		videoData = videoView.ReadFile();
		if (confirmListener != null) {
			confirmListener.onVideoConfirm(videoData);
		}
		progressDialog.dismiss();
		confirm();
	}
}
