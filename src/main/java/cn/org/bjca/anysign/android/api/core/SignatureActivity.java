/*
 * Hosts one signing session. onCreate reads the "index" and "type" extras. Then either ShowView
 * builds a handwritten-signature screen from a SignatureObj held in AnySignMemcache, or
 * ShowSDSView builds a seal-signing screen from a SealSignObj held in AnySignSealMemcache. Each
 * path either sets up a double-view layout or copies the stored settings into a
 * BJCAAnySignSignatureObj for a single-input signing API, then attaches a listener object that
 * receives this activity. The memcache references are static, so every instance shares them, and
 * destroy clears them together with the per-session state. Permission results for request codes
 * 201 and 202 are passed to the signing API's handler, and a settings dialog is shown on denial.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignatureActivity extends Activity {

	/**
	 * Root view passed to setContentView. It is either a gray LinearLayout wrapping the double
	 * view or the view returned by getMySingleView.
	 */
	private View signatureView;
	/**
	 * 签名内存对象
	 */
	static AnySignMemcache signatureMemcache;
	/**
	 * 签章内存对象
	 */
	static AnySignSealMemcache sealSignMemcache;

	/**
	 * Set by ShowView or loadSignatureObj to the stored object whose Cid equals signIndex. It
	 * stays null in the seal path, which makes onPause and onResume do nothing there.
	 */
	SignatureObj signatureObj;
	SealSignObj sealSignObj;
	/**
	 * Built fresh in each single-input path from the stored object and handed to the signing API.
	 */
	BJCAAnySignSignatureObj signatureConfig;
	BJCAAnySignAbsSingleInputApi singleInputApi;
	SignResult signResult;
	SealSignResult sealSignResult;
	/**
	 * Taken from the memcache in onCreate; loadSignatureObj only fills it when it is still null.
	 */
	OnSignatureResultListener signatureResultListener;
	OnSealSignResultListener sealSignResultListener;

	/**
	 * 签名索引
	 */
	int signIndex = -1;

	ConfigManager configManager;

	private AlertDialog.Builder dialogBuilder;
	private AlertDialog alertDialog;
	/**
	 * Request code 201 is matched through this constant in onRequestPermissionsResult, while 202
	 * is matched there as a literal.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 201;
	/**
	 * Makes onRequestPermissionsResult ignore the first result it receives, whatever its request
	 * code.
	 */
	private boolean firstPermissionCheck = true;

	/**
	 * 权限弹窗
	 *
	 */
	private void showPermissionDialog(String permissionDeniedStr) {
		// Only one permission dialog is kept: a dialog still showing is dismissed before a new one
		// is built.
		if (null != alertDialog && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		dialogBuilder = new AlertDialog.Builder(SignatureActivity.this);
		dialogBuilder.setTitle(permissionDeniedStr);
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel ends the activity without calling a result listener here.
				finish();

			}
		});
		dialogBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// On API 9 (Gingerbread) and later, the app-details settings screen is opened
					// with a package URI. On API 8 or lower, a plain VIEW intent carries the
					// package name as an extra whose key depends on the exact level.
					intent.setAction(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? "android.settings.APPLICATION_DETAILS_SETTINGS" : android.content.Intent.ACTION_VIEW);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						intent.setData(Uri.fromParts("package", getPackageName(), null));
					} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
						intent.putExtra(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName", getPackageName());
					}
					// A failure to start settings is only logged; the dialog closes and the
					// activity stays open.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (e.getMessage() != null) {
						AnySignLogger.w_full(e.getMessage());
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						AnySignLogger.w_full(e.getMessage());
					}
				}
			}
		});
		// setCancelable(false) is applied after show so back presses and outside taps can't close
		// the dialog, leaving only the two buttons.
		alertDialog = dialogBuilder.show();
		alertDialog.setCancelable(false);
	}

	/**
	 * 取出签名对象
	 *
	 * @return 是否取回为空
	 */
	final boolean loadSignatureObj() {
		// The lookup runs only while no object is cached, so an object already found is kept. The
		// memcache is re-fetched, and the listener is taken from it only if none was set. The
		// first stored object whose Cid equals signIndex wins. Returns true when nothing matched,
		// which ShowView treats as a reason to finish.
		if (signatureObj == null) {
			signatureMemcache = AnySignMemcache.getInstance();

			if(signatureResultListener == null)
				signatureResultListener = signatureMemcache.getOnSignatureResultListener();

			Iterator<? extends Signature> itor = signatureMemcache.getSignatureObjs()
					.iterator();
			while (itor.hasNext()) {
				Signature obj = itor.next();
				if (obj.Cid == signIndex) {
					signatureObj = (SignatureObj) obj;
					break;
				}
			}
		}
		return signatureObj == null;
	}

	/**
	 * 展示签章界面
	 */
	public void ShowSDSView() {

		// 获取签章对象
		List<SealSignObj> sealObjs = sealSignMemcache.getSealSignObjs();
		// The first seal object whose signIndex equals this activity's signIndex is used; unlike
		// ShowView, no 200 offset is applied to the index in this path.
		Iterator<SealSignObj> signatureItor = sealObjs.iterator();
		while (signatureItor.hasNext()) {
			SealSignObj obj = signatureItor.next();
			if (obj.signIndex == signIndex) {
				sealSignObj = obj;
				break;
			}
		}

		// The double-view board type gets a landscape full-screen layout; every other board type
		// goes through the single-input signing API.
		if (this.sealSignObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
			// 设置无标题和状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 设置横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 此行代码用于锁定虚拟导航键
			ActivityUtils.lockFullScreen(SignatureActivity.this);

			signatureView = new LinearLayout(this);
			signatureView.setBackgroundColor(Color.GRAY);
			((LinearLayout) signatureView).setGravity(Gravity.CENTER);

			String title = "";
			if(this.sealSignObj != null){
				// An empty title is replaced by a default and written back to the stored seal
				// object.
				if (this.sealSignObj.title.equals("")) {
					this.sealSignObj.title = "姓名签署";
				}
				title = this.sealSignObj.title;
			}

			BJCADoubleSignatureView bjcaAnySignDoubleView = new BJCADoubleSignatureView(
					this, this.sealSignObj.doubleViewScale, title);

			bjcaAnySignDoubleView.setActivity(this);
			bjcaAnySignDoubleView.setBackgroundColor(Color.WHITE);
			bjcaAnySignDoubleView
					.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
			bjcaAnySignDoubleView.setPenColor(this.sealSignObj.penColor);
			bjcaAnySignDoubleView.setPenSize(this.sealSignObj.penSize);

			((LinearLayout) signatureView).addView(bjcaAnySignDoubleView
					.getDoubleSignLinearLayout());

			bjcaAnySignDoubleView
					.setDoubleListener(new SealDoubleViewListener(this));
		} else {

			// Copies the seal object's settings into a new component config; the signer name
			// always comes from Signer.UName here.
			signatureConfig = new BJCAAnySignSignatureObj();
			signatureConfig.signName = this.sealSignObj.Signer.UName;
			signatureConfig.penColor = this.sealSignObj.penColor;
			signatureConfig.penSize = this.sealSignObj.penSize;
			signatureConfig.distinguishErrorText = this.sealSignObj.distinguishErrorText;
			signatureConfig.isdistinguish = this.sealSignObj.isdistinguish;
			signatureConfig.ocrErrorTime = this.sealSignObj.ocrErrorTime;
			signatureConfig.single_width = this.sealSignObj.single_width;
			signatureConfig.single_height = this.sealSignObj.single_height;
			signatureConfig.isNoBrushes = this.sealSignObj.isNoBrushes;
			// A title is copied only when non-empty, and the highlight span only when its end
			// offset is positive; otherwise the component keeps its own defaults.
			if (!"".equals(this.sealSignObj.title) && this.sealSignObj.title != null) {
				signatureConfig.title = this.sealSignObj.title;
			}
			if (this.sealSignObj.titleSpanToOffset > 0) {
				signatureConfig.titleSpanFromOffset = this.sealSignObj.titleSpanFromOffset;
				signatureConfig.titleSpanToOffset = this.sealSignObj.titleSpanToOffset;
			}
			signatureConfig.openCamera = this.sealSignObj.openCamera;
			signatureConfig.openFaceDetection = this.sealSignObj.openFaceDetection;
			signatureConfig.checkfaceMarkedwords = this.sealSignObj.checkfaceMarkedwords;
			signatureConfig.signatureBoardType = this.sealSignObj.signatureBoardType;
			// Maps the API-side AV type onto the component enum: PHOTO stays PHOTO, and any other
			// value, including null, becomes VIDEO.
			signatureConfig.bjcaAnySignAVType = (this.sealSignObj.bjcaAnySignAVType == cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) ?
					BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO : BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
			signatureConfig.cameraPreviewWidth = this.sealSignObj.cameraPreviewWidth;
			signatureConfig.cameraPreview_X = this.sealSignObj.cameraPreview_X;
			signatureConfig.cameraPreview_Y = this.sealSignObj.cameraPreview_Y;
			signatureConfig.VideoMsg = this.sealSignObj.VideoMsg;
			signatureConfig.VideoTime = this.sealSignObj.VideoTime;
			signatureConfig.isAddEvidence = this.sealSignObj.isAddEvidence;

			/**
			 * 使用自定义签名板
			 */
			if (this.sealSignObj.customSignature != null) {
				// A caller-supplied signing API is re-initialised with this activity and config,
				// and its drawing view is cleared so no strokes from an earlier use remain.
				singleInputApi = this.sealSignObj.customSignature;
				singleInputApi.init(SignatureActivity.this, signatureConfig);
				BJCAAnySignCmd526TouchViewForApi doodleView = (BJCAAnySignCmd526TouchViewForApi) singleInputApi
						.getDoodleView();
				doodleView.refreshView(SignatureActivity.this);
				doodleView.clearDrawing();
				singleInputApi.setHasCustomSignature(true);
			} else {
				singleInputApi = new BJCAAnySignAbsSingleInputApi(SignatureActivity.this,
						signatureConfig);
			}

			// Created before the board is shown so the out-of-memory handler below has a result
			// object to fill.
			sealSignResult = new SealSignResult();

			// 显示签名框
			try {
				singleInputApi.showSignatureDialog();
				signatureView = singleInputApi.getMySingleView();
			} catch (Throwable e) {
				if (e.getMessage() != null) {
					AnySignLogger.w_full(e.getMessage());
				}
				// Only an out-of-memory error with a listener present produces a callback, with
				// result code 31010404; other throwables are only logged. The last identity record
				// whose index equals signIndex supplies transId, result and remark, and with no
				// match these stay empty strings.
				if (e instanceof OutOfMemoryError
						&& sealSignResultListener != null) {
					List<IdentityRecord> identifyObjs = sealSignMemcache
							.getIdenfityObjs();
					Iterator<IdentityRecord> ir = identifyObjs.iterator();

					String transId = "", bjcaIdentityResult = "", bjcaIdentityResultMsg = "";
					while (ir.hasNext()) {
						IdentityRecord ir_obj = ir.next();
						if (ir_obj.index == signIndex) {
							transId = ir_obj.resultMessage;
							bjcaIdentityResult = ir_obj.result;
							bjcaIdentityResultMsg = ir_obj.remark;
						}
					}
					sealSignResult.signIndex = signIndex;
					sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
					sealSignResult.resultCode = 31010404;

					sealSignResult.transId = transId;
					sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
					sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
					sealSignResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;

					// destroy runs before the callback, so the shared memcache references are
					// already cleared when the listener is called.
					destroy();
					sealSignResultListener.onSignResult(sealSignResult);
				}
			}


			singleInputApi
					.setOnConfirmListener(new SealConfirmListener(this));
		}

		setContentView(signatureView);
	}

	/**
	 * 展示签名界面
	 */
	public void ShowView() {

		// 获取签名对象
		List<? extends Signature> sigs = signatureMemcache.getSignatureObjs();
		// This scan fills signatureObj from the memcache read in onCreate. loadSignatureObj then
		// repeats the lookup with a fresh memcache only if this scan found nothing, and the
		// activity finishes when both fail.
		Iterator<? extends Signature> signatureItor = sigs.iterator();
		while (signatureItor.hasNext()) {
			Signature obj = signatureItor.next();
			if (obj.Cid == signIndex) {
				signatureObj = (SignatureObj) obj;
				break;
			}
		}

		if (loadSignatureObj()) {
			finish();
			return;
		}

		// Same double-view setup as the seal path, plus a fresh SignResult for
		// SignatureViewListener to use.
		if (this.signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
			// 设置无标题和状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 设置横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 此行代码用于锁定虚拟导航键
			ActivityUtils.lockFullScreen(SignatureActivity.this);

			signatureView = new LinearLayout(this);
			signatureView.setBackgroundColor(Color.GRAY);
			((LinearLayout) signatureView).setGravity(Gravity.CENTER);

			String title = "";
			if(this.signatureObj != null){
				if (this.signatureObj.title.equals("")) {
					this.signatureObj.title = "姓名签署";
				}
				title = this.signatureObj.title;
			}

			BJCADoubleSignatureView bjcaAnySignDoubleView = new BJCADoubleSignatureView(
					this, this.signatureObj.doubleViewScale, title);

			bjcaAnySignDoubleView.setActivity(this);
			bjcaAnySignDoubleView.setBackgroundColor(Color.WHITE);
			bjcaAnySignDoubleView
					.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
			bjcaAnySignDoubleView.setPenColor(this.signatureObj.penColor);
			bjcaAnySignDoubleView.setPenSize(this.signatureObj.penSize);

			((LinearLayout) signatureView).addView(bjcaAnySignDoubleView
					.getDoubleSignLinearLayout());

			signResult = new SignResult();
			bjcaAnySignDoubleView
					.setDoubleListener(new SignatureViewListener(this));
		} else {


			signatureConfig = new BJCAAnySignSignatureObj();

			// The signer name is agentName when isdistinguish is true and agentName is non-empty.
			// Otherwise it is Signer.UName when a signer exists with a non-empty name. If neither
			// applies, signName keeps the component default.
			if(this.signatureObj.isdistinguish && !this.signatureObj.agentName.equals("")){
				signatureConfig.signName = this.signatureObj.agentName;
			}else {
				if(this.signatureObj.Signer != null && !this.signatureObj.Signer.UName.equals("")){
					signatureConfig.signName = this.signatureObj.Signer.UName;
				}
			}

			signatureConfig.penColor = this.signatureObj.penColor;
			if (!"".equals(this.signatureObj.title) && this.signatureObj.title != null) {
				signatureConfig.title = this.signatureObj.title;
			}
			if (this.signatureObj.titleSpanToOffset > 0) {
				signatureConfig.titleSpanFromOffset = this.signatureObj.titleSpanFromOffset;
				signatureConfig.titleSpanToOffset = this.signatureObj.titleSpanToOffset;
			}
			signatureConfig.penSize = this.signatureObj.penSize;
			signatureConfig.distinguishErrorText = this.signatureObj.distinguishErrorText;
			signatureConfig.isdistinguish = this.signatureObj.isdistinguish;
			signatureConfig.ocrErrorTime = this.signatureObj.ocrErrorTime;
			signatureConfig.isNoBrushes = this.signatureObj.isNoBrushes;
			signatureConfig.single_height = this.signatureObj.single_height;
			signatureConfig.single_width = this.signatureObj.single_width;
			signatureConfig.openCamera = this.signatureObj.openCamera;
			signatureConfig.openFaceDetection = this.signatureObj.openFaceDetection;
			signatureConfig.checkfaceMarkedwords = this.signatureObj.checkfaceMarkedwords;
			signatureConfig.signatureBoardType = this.signatureObj.signatureBoardType;
			signatureConfig.bjcaAnySignAVType = (this.signatureObj.bjcaAnySignAVType == cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) ?
					BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO : BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
			signatureConfig.cameraPreviewWidth = this.signatureObj.cameraPreviewWidth;
			signatureConfig.cameraPreview_X = this.signatureObj.cameraPreview_X;
			signatureConfig.cameraPreview_Y = this.signatureObj.cameraPreview_Y;
			signatureConfig.VideoMsg = this.signatureObj.VideoMsg;
			signatureConfig.VideoTime = this.signatureObj.VideoTime;
			// hintTextSize is copied only when positive; SignatureObj defaults it to 120.
			if (this.signatureObj.hintTextSize > 0) {
				signatureConfig.hintTextSize = this.signatureObj.hintTextSize;
			}
			signatureConfig.hintTextColor = this.signatureObj.hintTextColor;
			signatureConfig.isAddEvidence = this.signatureObj.isAddEvidence;

			/**
			 * 使用自定义签名板
			 */
			if (this.signatureObj.customSignature != null) {
				// The cast requires the custom API's doodle view to be a
				// BJCAAnySignCmd526TouchViewForApi. A ClassCastException here lies outside the try
				// below, so it reaches onCreate's catch, which finishes the activity.
				singleInputApi = this.signatureObj.customSignature;
				singleInputApi.init(SignatureActivity.this, signatureConfig);
				touchView = (BJCAAnySignCmd526TouchViewForApi) singleInputApi
						.getDoodleView();
				touchView.refreshView(SignatureActivity.this);
				touchView.clearDrawing();
				singleInputApi.setHasCustomSignature(true);
			} else {
				singleInputApi = new BJCAAnySignAbsSingleInputApi(SignatureActivity.this,
						signatureConfig);
			}

			signResult = new SignResult();

			// 显示签名框
			try {
				singleInputApi.showSignatureDialog();
				signatureView = singleInputApi.getMySingleView();
			} catch (Throwable e) {
				if (e.getMessage() != null) {
					AnySignLogger.w_full(e.getMessage());
				}
				// A missing class is reported to the user as the photo-signing plugin package not
				// being found. Failures other than out-of-memory reach the listener as a cancel.
				if (e instanceof NoClassDefFoundError) {
					Toast toast = Toast.makeText(SignatureActivity.this,
							"没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}

				if (e instanceof OutOfMemoryError
						&& signatureResultListener != null) {
					List<IdentityRecord> identifyObjs = signatureMemcache
							.getIdenfityObjs();
					Iterator<IdentityRecord> ir = identifyObjs.iterator();

					String transId = "", bjcaIdentityResult = "", bjcaIdentityResultMsg = "";
					while (ir.hasNext()) {
						IdentityRecord ir_obj = ir.next();
						// Signature indexes are 200 higher than the values reported to the
						// listener. With an index extra of 203, identity records with index 3 are
						// matched and the result carries signIndex 3. The last matching record
						// wins.
						if (ir_obj.index == signIndex - 200) {
							transId = ir_obj.resultMessage;
							bjcaIdentityResult = ir_obj.result;
							bjcaIdentityResultMsg = ir_obj.remark;
						}
					}
					signResult.signIndex = signIndex - 200;
					signResult.signType = SignatureType.SIGN_TYPE_SIGN;
					signResult.resultCode = 31000404;

					signResult.transId = transId;
					signResult.bjcaIdentityResult = bjcaIdentityResult;
					signResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;

					destroy();
					signatureResultListener.onSignResult(signResult);
				} else if (signatureResultListener != null) {
					signatureResultListener.onCancel(signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
				}
				// Every throwable from showing the board ends the activity, after the callback or
				// cancel above.
				finish();
				return;
			}

			singleInputApi
					.setOnConfirmListener(new SignConfirmListener(this));
		}

		setContentView(signatureView);

	}

	/**
	 * 清楚内存数据，置空
	 */
	public void destroy() {
		// Also nulls the static memcache references, so every SignatureActivity instance loses
		// them. signIndex returns to its unset value of -1.
		signatureView = null;
		signatureMemcache = null;
		sealSignMemcache = null;
		signatureObj = null;
		sealSignObj = null;
		signIndex = -1;
		configManager = null;
		touchView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content view is set, which is why it comes
		// before ShowView or ShowSDSView call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置无标题和状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Any exception while loading config or building the screen is logged and finishes the
		// activity. A type extra other than "sps" or "sds" builds no screen at all.
		try {
			configManager = ConfigManager.getInstance(this);
			configManager.clearBuffer();
			// This throws when the intent has no extras. The catch below logs it and finishes
			// the activity.
			signIndex = getIntent().getExtras().getInt("index");
			String activityEnter = getIntent().getExtras().getString("type");
			if ("sps".equals(activityEnter)) {// 进入签名
				signatureMemcache = AnySignMemcache.getInstance();
				if (signatureMemcache != null)
					signatureResultListener = signatureMemcache
							.getOnSignatureResultListener();

				ShowView();
			} else if ("sds".equals(activityEnter)) {// 进入签章

				sealSignMemcache = AnySignSealMemcache.getInstance();

				if (sealSignMemcache != null)
					sealSignResultListener = sealSignMemcache
							.getOnSignatureResultListener();

				ShowSDSView();
			}

		} catch (Exception e) {

			if (e.getMessage() != null) {
				AnySignLogger.w_full(e.getMessage());
			}
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed, so it can't close the signing screen. All other keys return false
		// without calling super, so the activity leaves them unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;// 设置无效
		}
		return false;// 设置有效

	}

	/**
	 * Doodle view of a custom signing API; it is set only in ShowView's custom path and cleared by
	 * destroy.
	 */
	private BJCAAnySignCmd526TouchViewForApi touchView;

	@Override
	protected void onPause() {
		super.onPause();
		// Only a signature session (not a seal session) that uses the built-in API with openCamera
		// on has its dialog dismissed on pause and shown again on resume.
		if (singleInputApi != null) {
			if (this.signatureObj != null) {
				if (this.signatureObj.customSignature == null) {
					if (this.signatureObj.openCamera) {
						singleInputApi.dissDialog();
					}
				}
			}
		}
	}

	/**
	 * 回调判断权限返回的值
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The first callback received is swallowed regardless of its code or results.
		if (firstPermissionCheck) {
			firstPermissionCheck = false;
			return;
		}

		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty grantResults array leaves hasAllPermission true.
			boolean hasAllPermission = true;
			for (int grantResult : grantResults) {
				// Any result other than PERMISSION_GRANTED is a denial, so any single denial fails
				// the whole request.
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					hasAllPermission = false;
					break;
				}
			}

			if (hasAllPermission) {
				Message message = new Message();
				message.what = 1;
				// Message code 1 answers request 201 and code 2 answers request 202.
				// singleInputApi must already exist, as it does once a single-input screen has
				// been built.
				singleInputApi.permissionHandler.sendMessage(message);
			} else {
				showPermissionDialog("请打开相机、麦克风和存储权限");
			}
		}
		// Request 202 is handled like 201, but it sends code 2 and its denial dialog asks only for
		// the camera.
		if (requestCode == 202) {
			boolean hasAllPermission = true;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					hasAllPermission = false;
					break;
				}
			}

			if (hasAllPermission) {
				Message message = new Message();
				message.what = 2;
				singleInputApi.permissionHandler.sendMessage(message);
			} else {
				showPermissionDialog("请打开相机权限");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counterpart of onPause, with the same four conditions.
		if (singleInputApi != null) {
			if (this.signatureObj != null) {
				if (this.signatureObj.customSignature == null) {
					if (this.signatureObj.openCamera) {
						singleInputApi.showDialog();
					}
				}
			}
		}
	}
}
