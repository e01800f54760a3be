/*
 * Runs one request per launch, chosen by the integer reqCode and fed by the pin, authCode, msspId
 * and signJobId extras. onCreate asks for the camera permission when a QR request needs it.
 * checkNetwork then shows the loading dialog and checks the server. checkPrivacyPolicy may ask for
 * consent, and dispatchRequest either shows a local form or scanner or starts a flow object. Flow
 * objects report back through the public finishWith* methods, which dismiss the dialog, finish the
 * activity and then deliver the result to the static CossApiCore.resultCallBack. The fields
 * authTask, pinTask and sealTask keep a flow alive so a later form submit or seal image can
 * continue it.
 */
package cn.org.bjca.signet.coss.impl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;
import cn.org.bjca.signet.coss.R;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.NetworkCallback;
import cn.org.bjca.signet.coss.impl.dialog.LoadingDialog;
import cn.org.bjca.signet.coss.impl.flow.AutoSignTimeUpdater;
import cn.org.bjca.signet.coss.impl.flow.CertActiveTask;
import cn.org.bjca.signet.coss.impl.flow.CertPinTask;
import cn.org.bjca.signet.coss.impl.flow.CertRegister;
import cn.org.bjca.signet.coss.impl.flow.CertUnlockTask;
import cn.org.bjca.signet.coss.impl.flow.ChangeCertTask;
import cn.org.bjca.signet.coss.impl.flow.PinModifier;
import cn.org.bjca.signet.coss.impl.flow.SignFlow;
import cn.org.bjca.signet.coss.impl.flow.SignImageManager;
import cn.org.bjca.signet.coss.impl.flow.SignListFetcher;
import cn.org.bjca.signet.coss.impl.flow.SignListTask;
import cn.org.bjca.signet.coss.impl.flow.UserStateFetcher;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;
import cn.org.bjca.signet.coss.impl.utils.PopupHelper;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.SeedInitializer;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SignetCossApiActivity extends Activity {
	/**
	 * Read once in onCreate, with 0 when the extra is missing. It is checked again by the
	 * permission, privacy, QR and seal-image steps, so those must agree with the cases in
	 * dispatchRequest.
	 */
	public int reqCode;
	private String pin;
	private String authCode;
	/**
	 * Set by case 1, by a successful QR scan for request 3, and by the showCheckInfo submit.
	 * showActivate later calls generateKeys on this same instance.
	 */
	private CertRegister authTask;
	/**
	 * Set only for request 13. The seal handler in invokeSealApi passes the drawn image to it.
	 */
	private SignImageManager pinTask;
	private String msspId;
	private String signJobId;
	/**
	 * Set only for request 7. It is kept so invokeSealApi can resume it with beginWithImage once
	 * the seal image arrives.
	 */
	private SignFlow sealTask;
	/**
	 * Created lazily by showProgress and reused after that.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Codes 4 and 5 start a SignFlow without keeping it, while code 7 keeps it in sealTask for the
	 * image step. Codes not listed, such as 0 or 12, reach default and start nothing.
	 */
	private void dispatchRequest(int reqCode) {
		switch (reqCode) {
		case 1:
			authTask = new CertRegister(SignetCossApiActivity.this, authCode, pin);
			authTask.registerWithAuthCode();
			break;
		case 2:
			// Request 2 waits on user input, so the loading dialog is removed before the form
			// shows.
			hideProgress();
			showCheckInfo();
			break;
		case 3:
		case 6:
		case 19:
			hideProgress();
			scanQrCode();
			break;
		case 4:
		case 5:
			new SignFlow(SignetCossApiActivity.this, msspId, signJobId, pin)
					.begin();
			break;
		case 7:
			sealTask = new SignFlow(SignetCossApiActivity.this, msspId, signJobId, pin);
			sealTask.begin();
			break;
		case 8:
		case 9:
			new CertActiveTask(SignetCossApiActivity.this, msspId, pin).start();
			break;
		case 10:
			new CertUnlockTask(SignetCossApiActivity.this, msspId, pin).start();
			break;
		case 11:
			new UserStateFetcher(SignetCossApiActivity.this, msspId).start();
			break;
		case 13:
			pinTask = new SignImageManager(SignetCossApiActivity.this, msspId);
			pinTask.start();
			break;
		case 14:
			new SignListTask(SignetCossApiActivity.this, msspId).start();
			break;
		case 15:
			new SignListFetcher(SignetCossApiActivity.this, msspId).start();
			break;
		case 16:
			new CertPinTask(SignetCossApiActivity.this, msspId, pin).start();
			break;
		case 17:
			new AutoSignTimeUpdater(SignetCossApiActivity.this, msspId)
					.start();
			break;
		case 18:
			new ChangeCertTask(SignetCossApiActivity.this, msspId, pin).start();
			break;
		case 20:
			showModifyPin();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty list unless reqCode is a QR request and the camera is not yet granted.
	 * onCreate treats an empty list as permission to go straight to checkNetwork.
	 */
	private List<String> getRequiredPermissions() {
		List<String> permissionList = new ArrayList<String>();
		boolean checkCamera = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		// Only the QR scanning requests need the camera
		if (reqCode == 3
				|| reqCode == 6
				|| reqCode == 19) {
			if (checkCamera) {
				permissionList.add(Manifest.permission.CAMERA);
			}
		}
		return permissionList;
	}

	/**
	 * The dialog is shown before the server check so it covers the wait.
	 * SeedInitializer.ensureSeed runs on every call, before the check starts.
	 */
	private void checkNetwork() {
		showProgress();
		SeedInitializer.ensureSeed(this);
		ServerClient.checkServerAvailable(this, new NetworkCallback() {
			@Override
			public void onNetworkChecked(boolean networkEnabled) {
				if (networkEnabled) {
					checkPrivacyPolicy();
				} else {
					finishWithError("0x14000001", "网络不可用，请检查网络设置");
				}
			}
		});
	}

	/**
	 * A missing preference reads as "0", and any other stored value skips consent entirely.
	 * Agreeing only dispatches; this method writes nothing back to the preference.
	 */
	private void checkPrivacyPolicy() {
		String privacyStatus = PreferenceStore.getRawString(
				SignetCossApiActivity.this,
				"privacy_mode", "0");
        if (!"0".equals(privacyStatus)) {
			dispatchRequest(reqCode);
			return;
		}

		// Only requests 1, 2 and 3 require consent. Other codes dispatch even when the status is
		// "0".
		if (reqCode == 1
				|| reqCode == 2
				|| reqCode == 3) {
			hideProgress();
			PopupHelper.showAgreementDialog(this, "政策与协议",
					"感谢您使用协同签名服务。以下政策将帮助您了解协同签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。\n",
					"同意",
					new OnClickListener() {
						public void onClick(View v) {
							dispatchRequest(reqCode);
						}
					}, "不同意", new OnClickListener() {
						public void onClick(View v) {
							finishWithError("0x14100002", "用户不接受隐私协议，功能无法正常执行");
						}
					});
		} else {
			dispatchRequest(reqCode);
		}
	}

	/**
	 * The bundle was already read in onCreate. When both the stored pin and the newPin extra are
	 * non-empty, PinModifier starts at once with no UI. Otherwise the form hides the rows that are
	 * already known. For example, with pin set and newPin empty, ll_old is hidden and only the two
	 * new-pin fields are read.
	 */
	private void showModifyPin() {
		Bundle bundle = getIntent().getExtras();
		final String newPin = bundle.getString("newPin");

		final boolean isOldEmpty = TextUtils.isEmpty(pin);
		final boolean isNewEmpty = TextUtils.isEmpty(newPin);

		if (isOldEmpty || isNewEmpty) {
			hideProgress();
			int labelResId = R.layout.bjca_coss_modifypin;
			setContentView(labelResId);

			if (!isOldEmpty) {
				findViewById(R.id.ll_old).setVisibility(View.GONE);
			}

			if (!isNewEmpty) {
				findViewById(R.id.ll_new).setVisibility(View.GONE);
			}

			findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					finishWithError("0x11000001", "用户取消操作");
				}
			});
			final EditText oldEt = findViewById(R.id.et_old_pin);
			final EditText newEt = findViewById(R.id.et_new_pin);
			final EditText pin2Et = findViewById(R.id.et_new_pin2);

			View submitBtn = findViewById(R.id.btn_submit);
			submitBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// Starts as the extra and is replaced from the fields only when that extra was
					// empty.
					String newPinInput = newPin;

					if (isOldEmpty) {
						// Assigns the field itself, so the typed old pin is what PinModifier
						// receives.
						pin = oldEt.getText().toString().trim();
						if (!DeviceUtils.isAlphanumeric(pin)) {
							PopupHelper.showMessageDialog(
									SignetCossApiActivity.this,
									"请输入6-12位数字/字母证书密码", null);
							return;
						}
					}

					if (TextUtils.isEmpty(newPin)) {
						newPinInput = newEt.getText().toString().trim();
						String confirmPin = pin2Et.getText().toString().trim();

						// Both entries must pass DeviceUtils.isAlphanumeric before equality is
						// checked, and the same message appears for any rejected value.
						if (!DeviceUtils.isAlphanumeric(newPinInput)
								|| !DeviceUtils.isAlphanumeric(confirmPin)) {
							PopupHelper.showMessageDialog(
									SignetCossApiActivity.this,
									"请输入6-12位数字/字母证书密码", null);
							return;
						}

						if (!newPinInput.equals(confirmPin)) {
							PopupHelper.showMessageDialog(
									SignetCossApiActivity.this,
									"新证书密码输入不一致", null);
							return;
						}
					}

					new PinModifier(SignetCossApiActivity.this,
							msspId, pin, newPinInput).start();
				}
			});
		} else {
			new PinModifier(SignetCossApiActivity.this, msspId, pin, newPin)
					.start();
		}
	}

	/**
	 * Only errCode "0x00000000" counts as success. The scanned text then stands in for authCode in
	 * request 3, or for signJobId in requests 6 and 19. Any other code ends the activity with the
	 * scanner's own code and message.
	 */
	private void scanQrCode() {
		SignetQrApi.useQrFunc(new QrBaseCallBack(
				SignetCossApiActivity.this) {
			public void onQrResult(QrResultBean result) {
				String errCode = result.getErrCode();
				if ("0x00000000".equals(errCode)) {
					String qrData = result.getQrCode();
					if (reqCode == 3) {
						authTask = new CertRegister(SignetCossApiActivity.this,
								qrData, pin);
						authTask.registerWithAuthCode();
					} else if (reqCode == 6
							|| reqCode == 19) {
						new SignFlow(SignetCossApiActivity.this, msspId,
								qrData, pin).begin();
					}
				} else {
					finishWithError(errCode, result.getErrMsg());
				}
			}
		});
	}

	/**
	 * Calls generateKeys on authTask, so a registration must already have set it. Both entries
	 * must pass isAlphanumeric and then match.
	 */
	public void showActivate() {
		int labelResId = R.layout.bjca_coss_active;
		setContentView(labelResId);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finishWithError("0x11000001", "用户取消操作");
			}
		});
		final EditText pswdEtN = findViewById(R.id.et_pswd);
		final EditText pswdEtA = findViewById(R.id.et_pswd2);
		View submitBtn = findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String pswdN = pswdEtN.getText().toString().trim();
				String pswdA = pswdEtA.getText().toString().trim();
				if (DeviceUtils.isAlphanumeric(pswdN)
						&& DeviceUtils.isAlphanumeric(pswdA)) {
					if (!pswdN.equals(pswdA)) {
						PopupHelper.showMessageDialog(
								SignetCossApiActivity.this, "证书密码输入不一致",
								null);
						return;
					}
					
					authTask.generateKeys(pswdA);
				} else {
					PopupHelper.showMessageDialog(SignetCossApiActivity.this,
							"请输入6-12位数字/字母证书密码", null);
				}
			}
		});
	}

	/**
	 * Each finishWith* method dismisses the dialog and calls finish() before the callback.
	 * finish() does not destroy the activity synchronously, so the callback still runs.
	 */
	public void finishWithResult(final CossResultBase obj) {
		hideProgress();
		finish();
		CossApiCore.resultCallBack.onResult(obj);
	}

	public void finishWithObject(final Object obj) {
		hideProgress();
		finish();
		CossApiCore.resultCallBack.onRawResult(obj);
	}

	/**
	 * Handler messages are routed by msg.what. A value of 1 carries the image string to sealTask
	 * for request 7 or to pinTask for request 13. A value of -2 means cancel, and any other value
	 * fails with 0x12200000 and msg.obj as the message.
	 */
	public void invokeSealApi(String sealParams) {
		try {
			// The no-argument Handler binds to the Looper of the calling thread, so handleMessage
			// runs on that thread.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// A null msg.obj becomes the string "null" here.
					String message = String.valueOf(msg.obj);
					if (msg.what == 1) {
						if (reqCode == 7) {
							sealTask.beginWithImage(message);
						} else if (reqCode == 13) {
							pinTask.uploadSignImage(message);
						}
					} else if (msg.what == -2) {
						finishWithError("0x11000001", "用户取消操作");
					} else {
						finishWithError("0x12200000", message);
					}
				}
			};

			// The seal component is optional, so it is loaded by reflection
			Class<?> sealClass = Class
					.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
			Object sealApi = sealClass.newInstance();
			String methodName = "useSealFuncInvoke";
			Method method = sealClass.getDeclaredMethod(methodName,
					Context.class, String.class, Handler.class);
			method.setAccessible(true);
			method.invoke(sealApi, SignetCossApiActivity.this, sealParams,
					handler);
		} catch (Exception e) {
			// Errors thrown inside the seal method arrive wrapped in InvocationTargetException, so
			// the cause's message is reported. A ClassNotFoundException has no cause and reports
			// its own message.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			finishWithError("0x12200000", cause.getMessage());
		}
	}

	public void finishWithError(String errCode, String errMsg) {
		hideProgress();
		CossResultBase resultBean = new CossResultBase();
		resultBean.setErrCode(errCode);
		resultBean.setErrMsg(errMsg);
		finish();
		CossApiCore.resultCallBack.onResult(resultBean);
	}

	/**
	 * With flag true the certState is fixed to "0x82400001"; otherwise it is left unset. The
	 * dialog is hidden inside finishWithResult.
	 */
	public void finishWithCertState(String errCode, String errMsg,
			boolean flag) {
		CossResultBase resultBean = new CossResultBase();
		resultBean.setErrCode(errCode);
		resultBean.setErrMsg(errMsg);
		if (flag) {
			resultBean.setCertState("0x82400001");
		}
		finishWithResult(resultBean);
	}

	/**
	 * Registration here uses the name and ID number from the form plus the launch authCode and
	 * pin.
	 */
	public void showCheckInfo() {
		int labelResId = R.layout.bjca_coss_checkinfo;
		setContentView(labelResId);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finishWithError("0x11000001", "用户取消操作");
			}
		});
		final EditText nameEt = findViewById(R.id.et_name);
		final EditText idNumEt = findViewById(R.id.et_idno);
		View submitBtn = findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String name = nameEt.getText().toString().trim();
				String idNum = idNumEt.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					PopupHelper.showMessageDialog(SignetCossApiActivity.this,
							"姓名不能为空，请输入姓名", null);
					return;
				}

				if (TextUtils.isEmpty(idNum)) {
					PopupHelper.showMessageDialog(SignetCossApiActivity.this,
							"证件号不能为空，请输入证件号", null);
					return;
				}

                // Expects 18 characters: a non-zero first digit and five digits, a year group
                // starting 1-9, then month and day groups, three digits, and a final digit or X/x.
                String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X|x)$";
				if (!idNum.matches(regex)) {
					PopupHelper.showMessageDialog(SignetCossApiActivity.this,
							"请输入正确的身份证号", null);
					return;
				}
				
				authTask = new CertRegister(SignetCossApiActivity.this, authCode, pin);
				authTask.registerWithUserInfo(name, idNum, "SF");
			}
		});
	}

	/**
	 * The error code is also copied into certState, so callers read the same value from both
	 * fields.
	 */
	public void finishWithCertStatus(final String errCode, final String errMsg) {
		hideProgress();
		CossResultBase obj = new CossResultBase();
		obj.setErrCode(errCode);
		obj.setErrMsg(errMsg);
		obj.setCertState(errCode);
		finish();
		CossApiCore.resultCallBack.onResult(obj);
	}

	/**
	 * Reuses an existing dialog by calling show() only when it is hidden. On first use the dialog
	 * comes from PopupHelper.showLoadingDialog, and show() is not called on it here.
	 */
	public void showProgress() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			progressDialog = PopupHelper
					.showLoadingDialog(SignetCossApiActivity.this);
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * getExtras is used without a null check, and missing string extras default to "".
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle parameter = intent.getExtras();
		reqCode = parameter.getInt("reqCode");
		pin = parameter.getString("pin", "");
		authCode = parameter.getString("authCode", "");
		msspId = parameter.getString("msspId", "");
		signJobId = parameter.getString("signJobId", "");

		// Below API 23 permissions are granted at install, so no runtime request is made.
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissionList = getRequiredPermissions();
			if (permissionList.size() > 0) {
				// 0x1111 is the request code that onRequestPermissionsResult matches.
				ActivityCompat.requestPermissions(this,
						permissionList.toArray(new String[0]), 0x1111);
			} else {
				checkNetwork();
			}
		} else {
			checkNetwork();
		}
	}

	/**
	 * Dismissing before destruction keeps the dialog from outliving its window.
	 */
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}

	/**
	 * Back is consumed and reported as a user cancel with 0x11000001, the same as the iv_back
	 * buttons.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithError("0x11000001", "用户取消操作");
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first denied permission stops the loop. Only a camera denial reports 0x14200008; any
	 * other denial returns without a result. If every permission is granted, or the arrays are
	 * empty, checkNetwork runs.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 0x1111) {
			// 权限申请结果通知
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int result = grantResults[i];
				if (result != PackageManager.PERMISSION_GRANTED) {
					if (Manifest.permission.CAMERA.equals(permission)) {
						finishWithError("0x14200008", "摄像头权限未开启");
					}
					return;
				}
			}
			checkNetwork();
		}
	}
}
