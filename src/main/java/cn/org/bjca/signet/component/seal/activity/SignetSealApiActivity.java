/*
 * Hosts a full-screen handwriting pad built entirely in code, with a bottom toolbar for pen
 * colour, three pen widths, clearing and confirming. Every outcome is reported once through the
 * static resultCallback as a SealResult carrying an image string, an error code and a message. The
 * request code in the launching intent picks how the screen starts: code 2 preloads a Base64 image
 * from a file and shows it over the pad, and code 1 first secures camera permission and hands off
 * to CaptureSignActivity, whose result is relayed back. The confirm, back, cancel, error and
 * camera paths each build a result, call the callback and finish.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealCallBackBase;
import cn.org.bjca.signet.component.seal.consts.SetSignImgConst;
import cn.org.bjca.signet.component.seal.utils.FileUtil;
import cn.org.bjca.signet.component.seal.utils.ImageUtil;
import cn.org.bjca.signet.component.seal.utils.NotchScreenUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 签名界面Activity，签名结果通过回调返回
 */
public class SignetSealApiActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,SetSignImgConst {

	/**
	 * Receives every result this activity produces. It is static and is read without a null check,
	 * so the caller must assign it before starting the activity.
	 */
	public static SealCallBackBase resultCallback;
	/**
	 * Base64 text of the image to return. It is set from the file under request code 2 and cleared
	 * when the user touches the preloaded image or clears the pad. On confirm it is filled from
	 * the drawing if it is still empty.
	 */
	private String signImageSrc;
	private String distinguishContent;
	/**
	 * True while red is the selected pen colour. It starts false to match the black pen and the
	 * black-selected icon that initView sets up.
	 */
	private boolean penRed = false;
	//设置画笔粗细等级，2为中等
	private int penSizeLevel = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Selects the start mode. Any code other than 1, 2 and 4 just shows the empty pad.
		int reqCode = extras.getInt("BUNDLE_REQ_CODE");
		switch (reqCode) {
			case 2:
				// The file holds the Base64 image text. It is read whole into signImageSrc, which
				// the posted layout step in initView later decodes and lays over the pad.
				String signImgFileName = getExternalFilesDir(null)+"/seal/seal_picture.txt";
				signImageSrc = FileUtil.readFileToString(signImgFileName);
				//删除文件
				FileUtil.deleteFile(signImgFileName);
				break;
			case 1:
				// This only starts the permission or capture step, and initView still builds the
				// pad afterwards. The outcome arrives later through onRequestPermissionsResult or
				// onActivityResult.
				checkCameraPermission();
				break;
			case 4:
				distinguishContent = extras.getString("BUNDLE_DISTINGUISH_CONTENET");
				break;
			default:
				break;
		}
		// Runs for every request code after the switch, so signImageSrc is already set by the time
		// the posted layout step checks it.
		initView();
	}

	/**
	 * Builds the whole view tree in code and wires all toolbar handlers. The signature view and
	 * its overlays are attached only later, in a posted runnable, once the canvas has a measured
	 * size.
	 */
	private void initView(){
		// These sizes are computed once and reused by many views below. For example,
		// tool_image_size serves as the icon edge, the back button's left margin and the confirm
		// button's side padding.
		int padding_margin_1 = NotchScreenUtil.dpToPx(this, 1);
		int padding_margin = NotchScreenUtil.dpToPx(this, 3);
		int tool_image_padding = NotchScreenUtil.dpToPx(this, 5);
		int signed_padding = NotchScreenUtil.dpToPx(this, 10);
		int padding_15 = NotchScreenUtil.dpToPx(this, 15);
		int line_height = NotchScreenUtil.dpToPx(this, 25);
		int tool_image_size = NotchScreenUtil.dpToPx(this, 35);

		Drawable red,redSelect,black,blackSelect,small,smallSelect,middle,middleSelect,big,bigSelect,back,clear;
		// All twelve drawables load before any view exists. If one asset is missing, the
		// IOException path reports an error result and returns before setContentView, so no
		// partial screen is shown.
		try {
			red = loadAssetDrawable("SealImg/image/bjca_seal_red.png");
			redSelect = loadAssetDrawable("SealImg/image/bjca_seal_red_select.png");
			black = loadAssetDrawable("SealImg/image/bjca_seal_black.png");
			blackSelect = loadAssetDrawable("SealImg/image/bjca_seal_black_select.png");
			small = loadAssetDrawable("SealImg/image/bjca_seal_small.png");
			smallSelect = loadAssetDrawable("SealImg/image/bjca_seal_small_select.png");
			middle = loadAssetDrawable("SealImg/image/bjca_seal_middle.png");
			middleSelect = loadAssetDrawable("SealImg/image/bjca_seal_middle_select.png");
			big = loadAssetDrawable("SealImg/image/bjca_seal_big.png");
			bigSelect = loadAssetDrawable("SealImg/image/bjca_seal_big_select.png");
			back = loadAssetDrawable("SealImg/image/bjca_seal_back.png");
			clear = createClearButtonDrawable();
		} catch (IOException e) {
			e.printStackTrace();
			finishWithError("assets下缺少必要文件");
			return;
		}

//加载布局
		LinearLayout rootLLayout = new LinearLayout(this);
		rootLLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootLLayout.setOrientation(LinearLayout.VERTICAL);
		rootLLayout.setBackgroundColor(Color.WHITE);

//外面所有视图控件父容器 包括白板、返回按钮、提示信息等
		RelativeLayout canvasRLayout = new RelativeLayout(this);
		// Weight 1 lets the canvas take all the height left over after the divider and toolbar,
		// which keep their wrapped height.
		LinearLayout.LayoutParams canvasRLayoutParams=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		canvasRLayoutParams.weight=1;
		canvasRLayout.setLayoutParams(canvasRLayoutParams);


//返回按钮 结构 父布局->图片视图+文字提示
		LinearLayout backFrame = new LinearLayout(this);
		RelativeLayout.LayoutParams backFrameParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backFrameParams.topMargin = padding_15;
		backFrameParams.leftMargin = tool_image_size;
		backFrame.setLayoutParams(backFrameParams);

		final ImageView backImage = new ImageView(this);
		backImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		backImage.setImageDrawable(back);
		backFrame.addView(backImage);


		final TextView backTitle = new TextView(this);
		backTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		backTitle.setTextColor(Color.parseColor("#2276FF"));
		backTitle.setTextSize(18);
		backTitle.setText("返回");
		backTitle.setPadding(signed_padding, 0, 0, 0);
		backFrame.addView(backTitle);
		// Once layout has measured the label, the back icon is resized to a square as tall as the
		// text. The listener then removes itself, so this resize runs only on the first layout
		// pass.
		backTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int measuredHeight = backTitle.getHeight();
				ViewGroup.LayoutParams layoutParams = backImage.getLayoutParams();
				layoutParams.width = measuredHeight;
				layoutParams.height = measuredHeight;
				backImage.setLayoutParams(layoutParams);
				backTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// Tapping the back button reports a cancel, the same as the hardware back key.
		backFrame.setOnClickListener(v -> finishWithCancel());

//提示文字
		final TextView tvPrompt=new TextView(this);
		tvPrompt.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The hint text is nearly transparent and fills the canvas. The first touch hides it, and
		// returning false leaves the event unconsumed, so the views beneath still receive the
		// stroke.
		tvPrompt.setTextColor(Color.parseColor("#0A000000"));
		tvPrompt.setTextSize(70);
		tvPrompt.setText("请在此区域内\n满屏签名");
		tvPrompt.setGravity(Gravity.CENTER);
		tvPrompt.setOnTouchListener((v, event) -> {
			tvPrompt.setVisibility(View.GONE);
			return false;
		});


//用来显示传入进来的签名图片
		final ImageView iv_signImage = new ImageView(this);
		iv_signImage.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Touching a preloaded image discards it: the view is removed and signImageSrc is cleared,
		// so confirm will encode the fresh drawing instead. The touch is not consumed.
		iv_signImage.setOnTouchListener(
				(v, event) -> {
					canvasRLayout.removeView(iv_signImage);
					signImageSrc = null;
					tvPrompt.setVisibility(View.GONE);
					return false;
				});

//核心签名白板
		AnySignSignatureView signatureView = new AnySignSignatureView(this);
		signatureView.setBackgroundColor(Color.WHITE);
		// The initial width of 16 matches penSizeLevel 2 and the middle icon shown as selected.
		signatureView.setPenSize(16);

		signatureView.setPenColor(Color.BLACK);


//ViewTree构造完毕之后,在此做宽高及约束条件的设置
		// This is posted so the container has a measured size before the signing view is sized to
		// it. The add order sets the stacking: pad at the bottom, then the hint, then any supplied
		// image, and the back button last so it stays on top and clickable.
		canvasRLayout.post(() -> {
			//设置白板宽高与父容器保持同一宽高
			signatureView.setHeight(canvasRLayout.getHeight());
			signatureView.setWidth(canvasRLayout.getWidth());
			//白板添加到容器里
			canvasRLayout.addView(signatureView);

			canvasRLayout.addView(tvPrompt);

			//如果签名图片非空，则非主动点击触发，显示在白板上后需要同时在视图中关闭提示信息显示
			if (!TextUtils.isEmpty(signImageSrc)) {
				// The image is decoded from the Base64 text and added above the hint and pad, so
				// it covers the pad until it is touched or cleared.
				final Bitmap bitmap = ImageUtil.decodeBase64Bitmap(signImageSrc);
				iv_signImage.setImageBitmap(bitmap);

				canvasRLayout.addView(iv_signImage);
				tvPrompt.setVisibility(View.GONE);
			}

			canvasRLayout.addView(backFrame);
		});

//白板与工具栏的分隔线
		View divider=new View(this);
		divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,padding_margin_1));
		divider.setBackgroundColor(Color.parseColor("#EEEEEE"));

//底部 工具栏
		LinearLayout toolbar_line=new LinearLayout(this);
		toolbar_line.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		toolbar_line.setPadding(padding_15,signed_padding,line_height,signed_padding);

//颜色选择区域
		//icon 上下文本的 容器
		LinearLayout mingliangxian_linear=new LinearLayout(this);
		mingliangxian_linear.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mingliangxian_linear.setOrientation(LinearLayout.VERTICAL);
		mingliangxian_linear.setGravity(Gravity.CENTER_HORIZONTAL);
		toolbar_line.addView(mingliangxian_linear);

		//红黑icon 容器
		LinearLayout mingliangxian_linear_image=new LinearLayout(this);
		mingliangxian_linear_image.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mingliangxian_linear.addView(mingliangxian_linear_image);

		//工具栏 小图标 布局参数
		RelativeLayout.LayoutParams toolbar_image_padding_params = new RelativeLayout.LayoutParams(tool_image_size, tool_image_size);
		toolbar_image_padding_params.setMarginStart(padding_margin);
		toolbar_image_padding_params.setMarginEnd(padding_margin);

		//红色图标添加
		final ImageView image_red=new ImageView(this);
		image_red.setImageDrawable(red);
		image_red.setLayoutParams(toolbar_image_padding_params);
		image_red.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);

		//黑色图标添加
		final ImageView image_black=new ImageView(this);
		// Black starts selected, in step with penRed being false and the pen colour set to black.
		image_black.setImageDrawable(blackSelect);
		image_black.setLayoutParams(toolbar_image_padding_params);
		image_black.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);

		mingliangxian_linear_image.addView(image_red);
		mingliangxian_linear_image.addView(image_black);

		TextView mingliangxian_text = new TextView(this);
		mingliangxian_text.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mingliangxian_text.setText("颜色");
		mingliangxian_text.setTextSize(14);
		mingliangxian_linear.addView(mingliangxian_text);
//颜色选择区域End

//线性分割(浅灰色小长条)
		LinearLayout.LayoutParams paramsDivSmall = new LinearLayout.LayoutParams(padding_margin_1, line_height);
		paramsDivSmall.setMarginStart(signed_padding);
		paramsDivSmall.topMargin = tool_image_padding;
		paramsDivSmall.setMarginEnd(signed_padding);

		View div_small=new View(this);
		div_small.setLayoutParams(paramsDivSmall);
		div_small.setBackgroundColor(Color.parseColor("#EEEEEE"));
		toolbar_line.addView(div_small);


//笔刷粗细区域
		//icon 上下文本的 容器
		LinearLayout jinshanxian_linear=new LinearLayout(this);
		jinshanxian_linear.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		jinshanxian_linear.setOrientation(LinearLayout.VERTICAL);
		jinshanxian_linear.setGravity(Gravity.CENTER_HORIZONTAL);
		toolbar_line.addView(jinshanxian_linear);

		//粗细icon 容器
		LinearLayout jinshanxian_linear_image=new LinearLayout(this);
		jinshanxian_linear_image.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		jinshanxian_linear.addView(jinshanxian_linear_image);

		//笔粗 小图标添加
		final ImageView image_pen_small=new ImageView(this);
		image_pen_small.setImageDrawable(small);
		image_pen_small.setLayoutParams(toolbar_image_padding_params);
		image_pen_small.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);

		//笔粗 中图标添加
		final ImageView image_pen_middle=new ImageView(this);
		// Middle starts selected, in step with penSizeLevel 2.
		image_pen_middle.setImageDrawable(middleSelect);
		image_pen_middle.setLayoutParams(toolbar_image_padding_params);
		image_pen_middle.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);

		//笔粗 大图标添加
		final ImageView image_pen_big=new ImageView(this);
		image_pen_big.setImageDrawable(big);
		image_pen_big.setLayoutParams(toolbar_image_padding_params);
		image_pen_big.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);

		jinshanxian_linear_image.addView(image_pen_small);
		jinshanxian_linear_image.addView(image_pen_middle);
		jinshanxian_linear_image.addView(image_pen_big);

		TextView jinshanxian_text = new TextView(this);
		jinshanxian_text.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		jinshanxian_text.setText("粗细");
		jinshanxian_text.setTextSize(14);
		jinshanxian_linear.addView(jinshanxian_text);
//笔刷粗细区域End

//线性分割(浅灰色小长条)
		View div_small2=new View(this);
		div_small2.setLayoutParams(paramsDivSmall);
		div_small2.setBackgroundColor(Color.parseColor("#EEEEEE"));
		toolbar_line.addView(div_small2);

//一键清屏 区域
		//icon 上下文本的 容器
		LinearLayout chongqiang_linear=new LinearLayout(this);
		chongqiang_linear.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		chongqiang_linear.setOrientation(LinearLayout.VERTICAL);
		chongqiang_linear.setGravity(Gravity.CENTER_HORIZONTAL);
		toolbar_line.addView(chongqiang_linear);

		//icon
		final ImageView image_clear = new ImageView(this);
		image_clear.setImageDrawable(clear);
		image_clear.setLayoutParams(toolbar_image_padding_params);
		image_clear.setPadding(tool_image_padding,tool_image_padding,tool_image_padding,tool_image_padding);
		// Clickable so the view enters the pressed state that the state-list drawable reacts to.
		image_clear.setClickable(true);
		chongqiang_linear.addView(image_clear);

		TextView chongqiang_text = new TextView(this);
		chongqiang_text.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		chongqiang_text.setText("清屏");
		chongqiang_text.setTextSize(14);
		chongqiang_linear.addView(chongqiang_text);
//一键清屏 区域End
//确定按钮 开始
		LinearLayout enter_linear=new LinearLayout(this);

		// getLayoutParams returns toolbar_line's own params object, so setting gravity here also
		// changes the toolbar's params. enter_linear then uses that same instance.
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)toolbar_line.getLayoutParams();
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		enter_linear.setLayoutParams(layoutParams);
		enter_linear.setGravity(Gravity.RIGHT);
		enter_linear.setOrientation(LinearLayout.VERTICAL);

		TextView sure_text = new TextView(this);
		sure_text.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sure_text.setText("确定");
		sure_text.setTextSize(18);
		sure_text.setPadding(tool_image_size, signed_padding, tool_image_size, signed_padding);
		sure_text.setTextColor(Color.WHITE);
		sure_text.setBackgroundColor(Color.parseColor("#2276ff"));
		enter_linear.addView(sure_text);

		toolbar_line.addView(enter_linear);
//确定按钮 结束
		rootLLayout.addView(canvasRLayout);
		rootLLayout.addView(divider);
		rootLLayout.addView(toolbar_line);
		setContentView(rootLLayout);


//点击红色图标事件
		image_red.setOnClickListener(v -> {
			// Red is applied only when black is active. The early return keeps a second tap from
			// flipping penRed back to false while the red icon still shows as selected.
			if (penRed) {
				return;
			}
			penRed = !penRed;
			image_red.setImageDrawable(redSelect);
			image_black.setImageDrawable(black);
			signatureView.setPenColor(Color.RED);
		});

//点击黑色图标事件
		image_black.setOnClickListener(v -> {
			// This mirrors the red handler: it acts only when red is active, then restores the
			// black pen and icons.
			if (!penRed) {
				return;
			}
			penRed = !penRed;
			image_red.setImageDrawable(red);
			image_black.setImageDrawable(blackSelect);
			signatureView.setPenColor(Color.BLACK);
		});

//点击笔粗 小图标事件
		image_pen_small.setOnClickListener(v -> {
			// Each width handler ignores a tap on the level already selected. Otherwise it records
			// the new level, shows only that level's icon as selected, and pushes the new width
			// through applyPenSize.
			if (penSizeLevel != 1) {
				penSizeLevel = 1;
				image_pen_small.setImageDrawable(smallSelect);
				image_pen_middle.setImageDrawable(middle);
				image_pen_big.setImageDrawable(big);
				applyPenSize(signatureView);
			}
		});

//点击笔粗 中图标事件
		image_pen_middle.setOnClickListener(v -> {
			if (penSizeLevel != 2) {
				penSizeLevel = 2;
				image_pen_small.setImageDrawable(small);
				image_pen_middle.setImageDrawable(middleSelect);
				image_pen_big.setImageDrawable(big);
				applyPenSize(signatureView);
			}
		});

//点击笔粗 大图标事件
		image_pen_big.setOnClickListener(v -> {
			if (penSizeLevel != 3) {
				penSizeLevel = 3;
				image_pen_small.setImageDrawable(small);
				image_pen_middle.setImageDrawable(middle);
				image_pen_big.setImageDrawable(bigSelect);
				applyPenSize(signatureView);
			}
		});

//点击确定事件: 无传入图片时要求至少20个笔迹点
		sure_text.setOnClickListener(v -> {
			// A preloaded image skips the stroke check and is returned as is. Without one, fewer
			// than 20 captured points, such as a single short tap, keeps the screen open and shows
			// a toast.
			if (TextUtils.isEmpty(signImageSrc)) {
				if (signatureView.getPoints().size() < 20) {
					Toast.makeText(this, "请规范签名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The drawing is encoded to Base64 text and stored in signImageSrc, the same field
				// used for preloaded images, so both paths send the same kind of result.
				signImageSrc = ImageUtil.encodeBitmapToBase64(signatureView.getDrawing());
			}
			SealResult signetResult = new SealResult();
			signetResult.setSignImageSrc(signImageSrc);
			signetResult.setErrCode("0x00000000");
			signetResult.setErrMsg("成功");
			finish();
			resultCallback.onSignetResult(signetResult);
		});

//点击清屏事件
		image_clear.setOnClickListener(v -> {
			// Clearing wipes the strokes, drops any preloaded image and brings the hint back,
			// returning the pad to its empty starting state. Pen colour and width are kept.
			signatureView.clearDrawing();
			if (!TextUtils.isEmpty(signImageSrc)) {
				signImageSrc = null;
				canvasRLayout.removeView(iv_signImage);
			}
			tvPrompt.setVisibility(View.VISIBLE);
		});
	}

	private void applyPenSize(AnySignSignatureView signatureView) {
		// Maps the level to a pen width: 1 gives 7, 2 gives 16, and any other value gives 25. So
		// level 3 from the big icon yields 25.
		signatureView.setPenSize(penSizeLevel == 1 ? 7 : (penSizeLevel == 2 ? 16 : 25));
	}

	/* 创建清理按钮的, 按下变色将资源文件名写死 */
	private Drawable createClearButtonDrawable() throws IOException {
		AssetManager assetManager = getAssets();
		InputStream clearPic = assetManager.open("SealImg/image/bjca_seal_clear.png");
		InputStream pressClearPic = assetManager.open("SealImg/image/bjca_seal_clear_press.png");
		Drawable clear = Drawable.createFromStream(clearPic, null);
		Drawable pressClear = Drawable.createFromStream(pressClearPic, null);
		// The two asset images become a state list. The not-pressed entry shows the normal icon,
		// and the pressed entry swaps in the pressed image while the finger is down.
		StateListDrawable clearBtnBg = new StateListDrawable();
		clearBtnBg.addState(new int[]{-android.R.attr.state_pressed}, clear);
		clearBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressClear);
		clearPic.close();
		pressClearPic.close();
		return clearBtnBg;
	}

	private Drawable loadAssetDrawable(String fileName) throws IOException {
		// Opens one asset, decodes it into a Drawable and closes the stream. A missing file throws
		// IOException, which initView turns into an error result.
		AssetManager assetManager = getAssets();
		InputStream anyDrawable = assetManager.open(fileName);
		Drawable drawable = Drawable.createFromStream(anyDrawable, null);
		anyDrawable.close();
		return drawable;
	}

	private void finishWithError(String extraMessage) {
		// Reports a failure with an empty image and the given detail appended to the message, then
		// finishes.
		SealResult signetResult = new SealResult();
		signetResult.setSignImageSrc("");
		signetResult.setErrCode("0x12200000");
		signetResult.setErrMsg("异常 : " + extraMessage);
		resultCallback.onSignetResult(signetResult);
		finish();
	}

	private void finishWithCancel() {
		// Builds a cancel result with an empty image. It is used by the back button, the back key
		// and capture result code 19.
		SealResult signetResult = new SealResult();
		signetResult.setSignImageSrc("");
		signetResult.setErrCode("0x11000001");
		signetResult.setErrMsg("用户取消操作");
		resultCallback.onSignetResult(signetResult);
		finish();
	}

	private void finishWithCameraDenied(String extraMessage) {
		// Sends a result with a fixed camera-permission message, then finishes.
		SealResult signetResult = new SealResult();
		signetResult.setErrCode("0x12200000");
		signetResult.setErrMsg("为正确使用功能,请开启相机权限");
		resultCallback.onSignetResult(signetResult);
		finish();
	}

	private void finishWithSignImage(String encodedSign) {
		// Builds the success result for an image returned by the capture screen. Its code and
		// message match those of the confirm path.
		SealResult signetResult = new SealResult();
		signetResult.setSignImageSrc(encodedSign);
		signetResult.setErrCode("0x00000000");
		signetResult.setErrMsg("成功");
		resultCallback.onSignetResult(signetResult);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键视为用户取消
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理拍照签名界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 256 matches the camera permission request. The permission is checked again
		// here, and capture starts only if it has been granted.
		if (requestCode == 256) {
			if (ContextCompat.checkSelfPermission(this, permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				startCaptureActivity();
			} else {
				finishWithCameraDenied("no camera permission");
			}
		}
		// Code 17 is the capture screen. Result 18 returns the captured image text, 19 means
		// cancel and 20 means camera denial. Any other code becomes an error carrying the capture
		// screen's message, but only if an intent came back; otherwise nothing is reported and
		// this activity stays open.
		if (requestCode == 17) {
			switch (resultCode) {
				case 18:
					finishWithSignImage(data.getStringExtra("BUNDLE_KEY_SIGN_IMAGE"));
					break;
				case 19:
					finishWithCancel();
					break;
				case 20:
					finishWithCameraDenied("no camera permission");
					break;
				default:
					if (null != data)
						finishWithError(data.getStringExtra("BUNDLE_KEY_EXCEPTION_MSG"));
			}
		}
	}

	private void checkCameraPermission() {
		// From Android 6.0 (M) the camera permission is granted at runtime, so it is requested
		// when missing and the answer arrives in onRequestPermissionsResult. Older versions grant
		// it at install, so capture starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA},
						256);
			} else {
				startCaptureActivity();
			}
		} else {
			startCaptureActivity();
		}
	}

	private void startCaptureActivity() {
		// Opens the capture screen with request code 17, which onActivityResult uses to route its
		// outcome.
		Intent intent = new Intent();
		intent.setClass(this, CaptureSignActivity.class);
		startActivityForResult(intent, 17);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request 256 is handled here. An empty grantResults array, which happens when the
		// request is interrupted, counts as denied.
		if (requestCode == 256) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCaptureActivity();
			} else {
				finishWithCameraDenied("no camera permission");
			}
		}
	}
}
