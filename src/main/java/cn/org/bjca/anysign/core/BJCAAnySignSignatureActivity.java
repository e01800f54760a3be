/*
 * Hosts one signature session as a full-screen activity with no title bar. onCreate takes the
 * signature object and result listener from SignatureSessionManager, clears the configuration
 * buffer and calls ShowView. ShowView either builds a landscape double-pad layout wired to
 * DoubleViewListenerAdapter, or runs a single-input API (the object's customSignature or a default
 * one) wired to SignatureConfirmListener. Those listener classes use this activity's
 * package-private fields, so ShowView sets signResult before attaching them. onPause and onResume
 * hide and reshow the single-input dialog, and granted permission results go to its handler.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.domain.BJCAAnySignSignResult;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

public class BJCAAnySignSignatureActivity extends Activity {

	BJCAAnySignAbsSingleInputApi singleInputApi;


	private View contentView;
	BJCAAnySignSignatureObj signatureObj;
	BJCAAnySignSignResult signResult;
	BJCAAnySignOnSignatureResultListener resultListener;
	private SignatureSessionManager session;
	BJCAAnySignConfigManager configManager;

	/**
	 * 显示视图
	 *
	 * @return 0:成功, -1: the view could not be built and the activity finishes @see BJCAAnySignSignatureAPI
	 */
	public int ShowView() {

		Log.e("test", "ShowView()");

		// Requires session to be set, which onCreate does before calling this method.
		signatureObj = session.getSignatureObj();

		if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			contentView = new LinearLayout(BJCAAnySignSignatureActivity.this);
			contentView.setBackgroundColor(Color.GRAY);
			((LinearLayout) contentView).setGravity(Gravity.CENTER);


			BJCADoubleSignatureView doubleSignatureView = new BJCADoubleSignatureView(BJCAAnySignSignatureActivity.this, signatureObj.doubleViewScale, signatureObj.title);


			doubleSignatureView.setActivity(BJCAAnySignSignatureActivity.this);
			doubleSignatureView.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
			doubleSignatureView.setPenColor(signatureObj.penColor);
			doubleSignatureView.setPenSize(signatureObj.penSize);

			((LinearLayout) contentView).addView(doubleSignatureView.getDoubleSignLinearLayout());

			// signResult is created before the listener is attached so DoubleViewListenerAdapter
			// has an object to fill on confirm.
			signResult = new BJCAAnySignSignResult();

			doubleSignatureView.setDoubleListener(new DoubleViewListenerAdapter(this));


			return 0;

		} else {


			if (signatureObj.customSignature != null) {
				singleInputApi = signatureObj.customSignature;
				singleInputApi.setOldContext(BJCAAnySignSignatureActivity.this);
				// A custom input forces the board type to single page on the caller's signature
				// object itself.
				signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
				singleInputApi.init(BJCAAnySignSignatureActivity.this, signatureObj);

				// The doodle view is cast to BJCAAnySignCmd526TouchViewForApi; this block runs
				// outside the try below, so an exception here never reaches the listener as a
				// cancel.
				BJCAAnySignCmd526TouchViewForApi customControl = (BJCAAnySignCmd526TouchViewForApi) singleInputApi.getDoodleView();
				customControl.refreshView(BJCAAnySignSignatureActivity.this);
				customControl.clearDrawing();
				singleInputApi.setHasCustomSignature(true);

			} else {
				singleInputApi = new BJCAAnySignAbsSingleInputApi(BJCAAnySignSignatureActivity.this, signatureObj);
			}


			// Created before the try so the catch can set resultCode on it.
			signResult = new BJCAAnySignSignResult();
			try {
				singleInputApi.showSignatureDialog();

				contentView = singleInputApi.getMySingleView();

			} catch (Throwable e) {
				String errorMsg = e.getMessage();
				if (errorMsg != null) {
					AnySignCore.logWarningWithStack(errorMsg);
				}

				// NoClassDefFoundError also shows a short, centred toast before the listener is
				// notified.
				if (e instanceof NoClassDefFoundError) {
					Toast toast = Toast.makeText(BJCAAnySignSignatureActivity.this, "没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}


				// Failures other than out-of-memory reach the listener as a cancel.
				if (e instanceof OutOfMemoryError && resultListener != null) {
					signResult.resultCode = BJCAAnySignSignatureAPI.ERROR_OUT_OF_MEMORY;
					resultListener.onSignResult(signResult);
				} else if (resultListener != null) {
					resultListener.onCancel();
				}
				// Finishing and returning -1 make onCreate skip setContentView; by then the
				// listener, if set, has been told through onSignResult or onCancel.
				finish();
				return -1;
			}

			// The confirm listener is attached only after the dialog was shown without error.
			singleInputApi.setOnConfirmListener(new SignatureConfirmListener(BJCAAnySignSignatureActivity.this));


		}
		return 0;
	}


	/**
	 * Last operation
	 */
	public void destroy() {
		// 解除内存占用
		contentView = null;
		// Only these references are cleared; singleInputApi, signResult and resultListener stay
		// set.
		session = null;
		signatureObj = null;
		configManager = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// requestWindowFeature has to run before any content view is set, which is why it precedes
		// ShowView and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		session = SignatureSessionManager.getInstance();
		configManager = BJCAAnySignConfigManager.getInstance(this);
		configManager.clearBuffer();
		// The listener is fetched before ShowView so its failure path can report an out-of-memory
		// result or a cancel.
		resultListener = SignatureSessionManager.getResultListener();


		Log.e("test", "onCreate");


		// 视图显示
		int ret = ShowView();
		if (ret != 0) {
			Log.e("info", "" + ret);
		} else {

			if (contentView != null) {
				setContentView(contentView);
			}

		}

	}

	@Override
	protected void onDestroy() {
		destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed and does nothing, so the session ends only through the
		// signature views' own confirm or cancel; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// singleInputApi is null in the double-pad branch and after SignatureConfirmListener's
		// confirm or cancel, so the dialog calls are skipped then.
		if (singleInputApi != null) {
			singleInputApi.dissDialog();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The video and camera requests resume the pending action as message 1 or 2 only when
		// every permission was granted; any denial returns silently. An empty result array counts
		// as granted.
		if (requestCode == BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_VIDEO_SIGN) {

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			Message message = new Message();
			message.what = 1;
			singleInputApi.permissionHandler.sendMessage(message);

		}
		if (requestCode == BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN) {

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			Message message = new Message();
			message.what = 2;
			singleInputApi.permissionHandler.sendMessage(message);

		}


	}

	@Override
	protected void onResume() {
		super.onResume();

		if (singleInputApi != null) {
			singleInputApi.showDialog();

		}
	}

}
