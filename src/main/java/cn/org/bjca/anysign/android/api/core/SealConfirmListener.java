/*
 * Handles the events of a seal-mode signing dialog for a SignatureActivity, writing into the
 * activity's sealSignObj and sealSignResult. Camera and video callbacks store the captured
 * evidence on the result and, when isAddEvidence is set, record its hash on the sign object.
 * onConfirm renders the drawn signature to bitmaps, encodes it and fills the Script block with
 * stroke data and device fields. It then looks up the identity record for signIndex and hands the
 * finished result to sealSignResultListener after destroying the activity. Cancel and dismiss
 * forward signIndex with SIGN_TYPE_SIGN to that listener when it is set.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealEvidenceObj;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;
import cn.org.bjca.anysign.android.api.core.utils.StringCodec;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

import java.util.ArrayList;

class SealConfirmListener implements BJCAAnySignOnConfirmListener {

    final SignatureActivity activity;

    SealConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraConfirm(byte[] ImageByte) {
        // Stored on the result even when evidence recording is off. sealSignResult must already
        // exist, since this method does not create it.
        activity.sealSignResult.eviPic = ImageByte;

        if (activity.sealSignObj.isAddEvidence) {
            // A hash entry is added on every call, so each repeated capture leaves its own
            // evidence record.
            String eviHash = HashUtils.hash(ImageByte);
            int eviIndex = activity.sealSignObj.getEviIndex();
            activity.sealSignObj.addEvidence(activity.sealSignObj, eviIndex, eviHash, DataType.IMAGE_PNG, "hash/evidence");

            if (activity.sealSignObj.PhotoArray == null) {
                activity.sealSignObj.PhotoArray = new ArrayList<SealEvidenceObj>();
            }
            // Cleared before adding, so PhotoArray holds only the most recent photo,
            // Base64-encoded without line breaks.
            activity.sealSignObj.PhotoArray.clear();
            SealEvidenceObj temp = new SealEvidenceObj();
            temp.Format = "image/png";

            temp.Content = Base64.encodeToString(ImageByte, Base64.NO_WRAP);

            temp.BioType = 1040;
            activity.sealSignObj.PhotoArray.add(temp);
        }
    }

    @Override
    public void onVideoConfirm(String videoBase64EncodeStr) {
        // Unlike onCameraConfirm, a missing result or a null string ends the call before anything
        // is stored.
        if (activity.sealSignResult == null || videoBase64EncodeStr == null) {
            return;
        }
        activity.sealSignResult.eviVideo = videoBase64EncodeStr;

        if (activity.sealSignObj.isAddEvidence) {
            // The hash covers the bytes of the Base64 text itself, taken in the platform default
            // charset, not the decoded video.
            String eviHash = HashUtils.hash(videoBase64EncodeStr.getBytes());
            int eviIndex = activity.sealSignObj.getEviIndex();
            activity.sealSignObj.addEvidence(activity.sealSignObj, eviIndex, eviHash, DataType.MEDIA_MP4, "hash/evidence");
        }
    }

    @Override
    public void onCancel() {
        // With the input API gone, a later onConfirm returns at its first check.
        activity.singleInputApi = null;
        if (activity.sealSignResultListener != null) {
            activity.sealSignResultListener.onCancel(activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onConfirm() {

        SealSignObj so = activity.sealSignObj;
        // singleInputApi is null after a cancel or a completed confirm, so a repeated confirm does
        // nothing.
        if (activity.singleInputApi == null || so == null) {
            return;
        }
        Bitmap localImage = null;
        String eviHash;
        float ratio = activity.configManager.getDpToPixalRatio();
        try {

            // Below a dp-to-pixel ratio of 2.9, the stored signature is scaled by SIG_SCALE_RATIO
            // while the image returned to the caller is rendered at 1.0. At 2.9 or above, both use
            // 1.0 and the caller gets a mutable ARGB_8888 copy, so nulling so.signature later
            // leaves localImage intact.
            if (ratio < 2.9f) {
                so.signature = activity.singleInputApi.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                localImage = activity.singleInputApi.scaleSignature(1.0f);
            } else {
                so.signature = activity.singleInputApi.scaleSignature(1.0f);
                localImage = so.signature.copy(Bitmap.Config.ARGB_8888, true);
            }

            // decodeContent is read right after encodeSignature, and its bytes become evidence
            // index 1 under the "hash/script" label.
            so.encodeSignature();

            eviHash = HashUtils.hash(so.decodeContent());

            so.addEvidence(so, 1, eviHash, DataType.IMAGE_PNG, "hash/script");
            if (so.Script == null) {
                so.Script = new Script();
            }

            // Without a stored signatureConfig, the strokes come from the signature currently
            // shown. If that is null, Script.Data and Count stay unset and no script-data hash is
            // recorded.
            if (activity.signatureConfig == null) {
                // Masking with 0x00ffffff drops the alpha byte, so opaque red 0xFFFF0000 is stored
                // as "16711680".
                so.Script.Color = Integer.toString(so.penColor & 0x00ffffff);
                BJCAAnySignSignatureObj tmpsign = activity.singleInputApi.getmToShow_sign();
                if (tmpsign != null) {
                    so.Script.Data = StringCodec.deflateToBase64(tmpsign.pointStrackString);
                    // Count is the number of newline-separated stroke lines. split drops trailing
                    // empty pieces, so "a\nb\n" counts 2.
                    so.Script.Count = String.valueOf(tmpsign.pointStrackString.toString().split("\n").length);
                    //region evidence hash
                    eviHash = HashUtils.hash(Base64.decode(so.Script.Data, Base64.NO_WRAP));
                    // The hash is taken over the deflated bytes decoded back from the Base64 Data
                    // and stored as CertOID evidence index 0 with SCRIPTHASH.
                    so.Points.CertOID.addEvidence(0, eviHash, DataType.IMAGE_PNG,"hash/scriptdata", SealCertOID.SCRIPTHASH);
                }
            }else{
                // With a custom signature, signatureConfig is overwritten by the shown signature
                // before its strokes are used. Otherwise the earlier signatureConfig supplies
                // them.
                if(so.customSignature != null) {
                    activity.signatureConfig = activity.singleInputApi.getmToShow_sign();
                }
                so.Script.Color = Integer.toString(so.penColor & 0x00ffffff);
                so.Script.Data = StringCodec.deflateToBase64(activity.signatureConfig.pointStrackString);
                so.Script.Count = String.valueOf(activity.signatureConfig.pointStrackString.toString().split("\n").length);
                //region evidence hash
                eviHash = HashUtils.hash(Base64.decode(so.Script.Data, Base64.NO_WRAP));
                so.Points.CertOID.addEvidence(0, eviHash, DataType.IMAGE_PNG,"hash/scriptdata", SealCertOID.SCRIPTHASH);
            }

            // Every device field is a fixed value except the device ID and the model name.
            so.Script.Device = new Device();
            so.Script.Device.Width = 99999;
            so.Script.Device.Height = 99999;
            so.Script.Device.DeviceID = ActivityUtils.getDeviceId((Context) activity);
            so.Script.Device.DeviceName = "ANDROID_PAD_" + Build.MODEL;
            so.Script.Device.DriverVer = "Android_miniCoreV2.5.4";

            so.Script.Device.PressMax = "1024";
            so.Script.Device.SampleRate = "1024";

            so.Script.RefHeight = 400;
            so.Script.RefWidth = 200;

            if (activity.sealSignResultListener != null) {

                //身份证
                String transId = "";
                String bjcaIdentityResult = "";
                String bjcaIdentityResultMsg = "";

                // The loop does not stop at a match, so when several records share signIndex the
                // last one's values win. With no match, the three fields stay empty strings.
                for (IdentityRecord identityObj : SignatureActivity.sealSignMemcache.getIdenfityObjs()) {
                    //find the memcache which has the transactionId
                    if (identityObj.index == activity.signIndex) {
                        transId = identityObj.resultMessage;
                        bjcaIdentityResult = identityObj.result;
                        bjcaIdentityResultMsg = identityObj.remark;
                    }
                }

                activity.sealSignResult.signIndex = activity.signIndex;
                activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                // resultCode 0 marks success, and only this path attaches a signature bitmap to
                // the result.
                activity.sealSignResult.resultCode = 0;
                activity.sealSignResult.signature = localImage;
                activity.sealSignResult.transId = transId;
                activity.sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
                activity.sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                activity.sealSignResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;
                // destroy runs before the listener is told, and the listener receives the same
                // result object the activity holds.
                activity.destroy();
                activity.sealSignResultListener.onSignResult(activity.sealSignResult);
            }
            // These clears run even when no listener is set, so a second onConfirm stops at the
            // null check.
            so.signature = null;
            activity.singleInputApi = null;
       } catch (Throwable e) {

            // Every Throwable is caught. All except OutOfMemoryError are only logged, and only
            // when they carry a message. No result is sent and singleInputApi is not cleared.
            String errorStr = e.getMessage();
            if (errorStr != null) {
                AnySignLogger.w_full(errorStr);
            }
            if (e instanceof OutOfMemoryError) {
                if (activity.sealSignResultListener != null) {
                    //身份证
                    String transId = "";
                    String bjcaIdentityResult = "";
                    String bjcaIdentityResultMsg = "";

                    for (IdentityRecord identityObj : SignatureActivity.sealSignMemcache.getIdenfityObjs()) {
                        //find the memcache which has the transactionId
                        if (identityObj.index == activity.signIndex) {
                            transId = identityObj.resultMessage;
                            bjcaIdentityResult = identityObj.result;
                            bjcaIdentityResultMsg = identityObj.remark;
                        }
                    }

                    activity.sealSignResult.signIndex = activity.signIndex;
                    activity.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    // Out of memory is reported through the same listener with code 31010404 and
                    // no signature bitmap.
                    activity.sealSignResult.resultCode = 31010404;
                    activity.sealSignResult.transId = transId;
                    activity.sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
                    activity.sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                    activity.sealSignResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;

                    activity.destroy();
                    activity.sealSignResultListener.onSignResult(activity.sealSignResult);
                }

            }

        }
    }


    @Override
    public void onDismiss() {
        if (activity.sealSignResultListener != null) {
            activity.sealSignResultListener.onDismiss(activity.signIndex, SignatureType.SIGN_TYPE_SIGN);
        }
    }

}
