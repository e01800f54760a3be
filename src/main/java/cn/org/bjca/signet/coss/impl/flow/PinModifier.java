/*
 * Changes the user's PIN by first proving the old PIN through PinVerifier and then rewriting the
 * stored sign random so that it is bound to the new PIN. The constructor shows progress and reads
 * the IMEI. start() builds the verifier with a callback that keeps the progress dialog in step and
 * records in certChanged whether the certificate state changed. On a completed signature the
 * random is rebuilt, version 1 data is moved to version 2, the fingerprint fields are cleared, and
 * the activity is finished with the new PIN.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.util.Base64;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossModifyPinResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.callback.ActionCallback;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.HashUtil;

public class PinModifier {
  private SignetCossApiActivity activity;
  private UserInfoStore storage;
  private String imei;
  private String msspId;
  private String oldPin;
  private String newPin;
  private String appId;

  /**
   * Set by onPrivacyChanged during verification and reported in both the success result and the
   * error results.
   */
  private boolean certChanged = false;

  public PinModifier(SignetCossApiActivity activity, String msspId, String oldPin, String newPin) {
    activity.showProgress();
    this.activity = activity;
    this.msspId = msspId;
    this.oldPin = oldPin;
    this.newPin = newPin;
    this.appId = CossApiCore.getInstance().getAppId();
    this.storage = UserInfoStore.getInstance(activity);
    try {
      imei = DeviceInfo.getImeiConfig(activity);
    } catch (PkiException ex) {
      ex.printStackTrace();
      activity.finishWithError("0x12200000", ex.getMessage());
    }
  }

  public void start() {
    PinVerifier verifier = new PinVerifier(activity, msspId, oldPin, new ActionCallback() {
      @Override
      public void onConfirm() {
        activity.showProgress();
      }

      @Override
      public void onSuccess(String result, String keyRandom) {
        // The verifier's second argument is used here as the message text, and for result 89005010
        // it gets the prefix "原".
        String errMsg = keyRandom;
        if ("89005010".equals(result) || "89005010".equals(result)) {
          errMsg = "原" + keyRandom;
        }
        activity.finishWithCertState(result, errMsg, certChanged);
      }

      @Override
      public void onSignComplete(String status, String pin, String keyId, String signData) {
        //获取sm2_sign_random
        String algoVersion = storage.getUserField(msspId, appId, "_ALGO_VERSION");
        String originRandom = storage.getUserField(msspId, appId, "_SM2_SIGN_RANDOM");
        // The stored random is Base64 text without line wraps, and it is decoded to raw bytes
        // before hashing.
        byte[] hashRandom = Base64.decode(originRandom, Base64.NO_WRAP);
        try {
          byte[] imeiBytes = imei.getBytes();
          byte[] newPinBytes = newPin.getBytes();
          // The verifier's signature, the IMEI and the decoded random are combined into the bytes
          // that the new PIN mask is built on.
          byte[] imeiData = CryptoUtil.hashByVersion(imeiBytes, hashRandom, signData.getBytes(),
              algoVersion);
          byte[] initImeiData, pinData;
          if ("1".equals(algoVersion)) {
            initImeiData = HashUtil.sha1Hash(imeiBytes);
            pinData = HashUtil.sha1Hash(newPinBytes);
          } else if ("2".equals(algoVersion)) {
            // Under version "2" the hash is chosen to match the length of imeiData. When it is 20
            // bytes (the SHA-1 size), SHA-1 is used for the IMEI and the PIN. Otherwise SM3 is
            // used, which gives 32 bytes.
            if (imeiData.length != 20) {
              initImeiData = HashUtil.sm3Hash(imeiBytes);
              pinData = HashUtil.sm3Hash(newPinBytes);
            } else {
              initImeiData = HashUtil.sha1Hash(imeiBytes);
              pinData = HashUtil.sha1Hash(newPinBytes);
            }
          } else {
            // Any version other than "1" or "2" lands in the catch below and finishes with
            // 0x12200000.
            throw new CossException("算法版本不合法:" + algoVersion);
          }
          // The stored value becomes imeiData XOR hash(IMEI) XOR hash(new PIN), with all three of
          // the same hash family.
          byte[] encryptData = CryptoUtil.xorBytes(CryptoUtil.xorBytes(imeiData, initImeiData),
              pinData);
          storage.updateUserField(msspId, appId, "_SM2_SIGN_RANDOM",
              Base64.encodeToString(encryptData, Base64.NO_WRAP));
          if ("1".equals(algoVersion)) {
            // After the rewrite the user is always recorded as version "2", so the next change
            // takes the version "2" branch.
            storage.updateUserField(msspId, appId, "_ALGO_VERSION", "2");
          }
          // 清空指纹加密数据
          storage.updateUserField(msspId, appId, "_FINGER_ENC_RESULT", "");
          storage.updateUserField(msspId, appId, "_FINGER_IV", "");
        } catch (Exception e) {
          e.printStackTrace();
          // Any failure leaves the store partly or wholly unchanged, and the activity finishes
          // with 0x12200000 and the exception message.
          activity.finishWithCertState("0x12200000", e.getMessage(), certChanged);
          return;
        }
        CossModifyPinResult result = new CossModifyPinResult();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        if (certChanged) {
          // The certificate state is filled in only when verification reported a change; otherwise
          // it stays unset.
          result.setCertState("0x82400001");
        }
        result.setPin(newPin);
        activity.finishWithObject(result);
      }

      @Override
      public void onPrivacyChanged(boolean isPrivacy) {
        certChanged = isPrivacy;
      }

      @Override
      public void onDismiss() {
        activity.hideProgress();
      }

      @Override
      public void onFailure(String errCode, String message) {
        activity.finishWithCertStatus(errCode, message);
      }
    });
    verifier.start();
  }

}
