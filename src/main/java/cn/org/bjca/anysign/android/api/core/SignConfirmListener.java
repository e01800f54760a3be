/*
 * Handles events of the standard (non-seal) signing dialog for a SignatureActivity. Its signIndex
 * carries an offset of 200 that is removed before listeners see it. Camera and video callbacks
 * only stash evidence on signResult. onConfirm turns that evidence into hash records when the sign
 * object asks for them, finds the identity record for the signature, encodes the stroke track
 * through GenUtil, renders and sizes the bitmap, and delivers the result to
 * signatureResultListener after destroying the activity. An out-of-memory failure is reported
 * through the same listener with an error code.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

class SignConfirmListener implements BJCAAnySignOnConfirmListener {

    final SignatureActivity activity;

    SignConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraConfirm(byte[] ImageByte) {
        // The result is created on demand so evidence arriving before confirm has a place to go. A
        // null image keeps any earlier picture.
        if (activity.signResult == null) {
            activity.signResult = new SignResult();
        }
        if (ImageByte != null) {
            activity.signResult.eviPic = ImageByte;
        }

    }

    @Override
    public void onVideoConfirm(String videoBase64EncodeStr) {
        if (activity.signResult == null) {
            activity.signResult = new SignResult();
        }
        if (videoBase64EncodeStr != null) {
            activity.signResult.eviVideo = videoBase64EncodeStr;
        }
    }

    @Override
    public void onCancel() {
        if (activity.signatureResultListener != null) {
            // signIndex is stored with an offset of 200, so index 203 is reported as 3.
            activity.signatureResultListener.onCancel(activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
        }
        activity.singleInputApi = null;
    }

    @Override
    public void onConfirm() {
        String eviHash;
        int eviIndex;
        SignatureObj so;
        // A null input API means the session was cancelled or already completed, so nothing is
        // repeated.
        if(activity.singleInputApi == null){
            return;
        }
        // Captured before loadSignatureObj runs. Later track and image writes go to this object,
        // the one current on entry, while the evidence checks below read activity.signatureObj.
        SignatureObj tmp_signatureObj = activity.signatureObj;
        boolean isNoEffectSig = activity.loadSignatureObj();
        // A true return ends confirm with no result or callback, and singleInputApi stays set.
        if(isNoEffectSig){
            Log.e("tmp_signatureObj", "tmp_signatureObj为null");
            return;
        }

        if (activity.signResult == null) {
            activity.signResult = new SignResult();
        }
        // Photo evidence is hashed only when the camera is on, the AV type is PHOTO, a picture was
        // captured and isAddEvidence is set. Each confirm appends one entry at getEviIndex.
        if (activity.signatureObj.openCamera && activity.signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO && activity.signResult.eviPic != null) {
            byte[] eviPic = activity.signResult.eviPic;
            if (activity.signatureObj.isAddEvidence && activity.signResult.eviPic != null) {
                eviHash = HashUtils.hash(eviPic);
                eviIndex = activity.signatureObj.getEviIndex();
                activity.signatureObj.addEvidence(activity.signatureObj, eviIndex, eviHash, BioType.SIGNATURE_ACTION_PHOTO, DataType.IMAGE_PNG);
            }

        } else if (activity.signatureObj.openCamera && activity.signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO) {
            // For video, the hash covers the bytes of the Base64 text in the default charset.
            if (activity.signResult.eviVideo != null) {
                if (activity.signatureObj.isAddEvidence && activity.signResult.eviVideo != null) {
                    eviHash = HashUtils.hash(activity.signResult.eviVideo.getBytes());
                    eviIndex = activity.signatureObj.getEviIndex();
                    activity.signatureObj.addEvidence(activity.signatureObj, eviIndex, eviHash, BioType.VIDEO_SIGNER_ACTIVE, DataType.MEDIA_MP4);
                }
            }
        }
        BJCAAnySignConfigManager configManager = BJCAAnySignConfigManager.getInstance(activity);

        //身份证
        int signIndex = activity.signIndex;
        // Identity records use the index without the 200 offset. Values below 200 are used as they
        // are, so 205 looks up 5 and 7 looks up 7.
        if (signIndex >= 200) {
            signIndex = signIndex - 200;
        }
        String transId = "";
        String bjcaIdentityResult = "";
        String bjcaIdentityResultMsg = "";
        String identityType = "";
        // There is no break, so the last matching record wins. identityType stays empty for types
        // other than BJCAID2F and CustomizeIdentity.
        for (IdentityRecord identityObj : SignatureActivity.signatureMemcache.getIdenfityObjs()) {
            //find the memcache which has the transactionId
            if (identityObj.index == signIndex) {
                if (identityObj.identityType == BJCAIdentityType.BJCAID2F) {
                    identityType = "bjca-online";
                } else if (identityObj.identityType == BJCAIdentityType.CustomizeIdentity) {
                    identityType = "custom";
                }
                transId = identityObj.resultMessage;
                bjcaIdentityResult = identityObj.result;
                bjcaIdentityResultMsg = identityObj.remark;
            }
        }
        so = tmp_signatureObj;
        // With a custom signature, the shown signature's colour and strokes are encoded; otherwise
        // those of signatureConfig are used. The height passed is the screen height minus
        // getFitPxSize(100).
        if(activity.signatureObj.customSignature != null) {
            BJCAAnySignSignatureObj tmpsign = activity.singleInputApi.getmToShow_sign();
            so.Points = GenUtil.setEncodedTrackInfo(activity, activity.signatureObj.Signer, so.Points, tmpsign.penColor, tmpsign.pointStrackString, tmpsign.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100), identityType, transId);
        }else{
            so.Points = GenUtil.setEncodedTrackInfo(activity, activity.signatureObj.Signer, so.Points, activity.signatureConfig.penColor, activity.signatureConfig.pointStrackString, activity.signatureConfig.pointStrackString.toString().split("\n").length, configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - configManager.getFitPxSize(100), identityType, transId);
        }
        float ratio = activity.configManager.getDpToPixalRatio();
        try {
            Bitmap localImage = null;
            // Below a ratio of 2.9, the stored bitmap is scaled by SIG_SCALE_RATIO and the
            // caller's bitmap is rendered at 1.0. At 2.9 or above, both use 1.0 and the caller
            // gets a mutable copy.
            if (ratio < 2.9f) {
                so.signature = activity.singleInputApi.scaleSignature(AnySignBuild.SIG_SCALE_RATIO);
                localImage = activity.singleInputApi.scaleSignature(1.0f);
            } else {

                so.signature = activity.singleInputApi.scaleSignature(1.0f);
                localImage = so.signature.copy(Bitmap.Config.ARGB_8888, true);
            }


            // Offsets and image size come from the 1.0-scale bitmap, not from so.signature, which
            // may be scaled by SIG_SCALE_RATIO.
            int signWidth = localImage.getWidth();
            int signHeight = localImage.getHeight();
            so.SignRule.applyOffset(activity.configManager, signWidth, signHeight);

            // ImageSize turns these pixel values into dp or pt according to its Unit.
            so.ImageSize.convertPixels(activity.configManager, signWidth, signHeight);
            so.encodeSignatureImage();


            if (activity.signatureResultListener != null) {
                // Listeners receive signIndex minus 200.
                activity.signResult.signIndex = activity.signIndex - 200;
                activity.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                activity.signResult.resultCode = 0;
                activity.signResult.signature = localImage;
                activity.signResult.transId = transId;
                activity.signResult.bjcaIdentityResult = bjcaIdentityResult;
                activity.signResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                activity.signResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;

                // destroy runs before the callback, which receives the activity's own signResult
                // object.
                activity.destroy();
                activity.signatureResultListener.onSignResult(activity.signResult);
            }
            // The track string, bitmap and input API are cleared even without a listener, so a
            // second confirm returns at the first check.
            so.pointStrackString = null;
            so.signature = null;

            activity.singleInputApi = null;

        } catch (Throwable e) {

            // Only OutOfMemoryError produces a callback. Other throwables are logged when they
            // have a message, and singleInputApi is left set.
            String errorStr = e.getMessage();
            if (errorStr != null) {
                AnySignLogger.w_full(errorStr);
            }
            if (e instanceof OutOfMemoryError) {
                if (activity.signatureResultListener != null) {
                    activity.signResult.signIndex = activity.signIndex - 200;
                    activity.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    // Code 31000404 reports out of memory. No signature bitmap is attached on this
                    // path.
                    activity.signResult.resultCode = 31000404;
                    activity.signResult.transId = transId;
                    activity.signResult.bjcaIdentityResult = bjcaIdentityResult;
                    activity.signResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                    activity.signResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;

                    activity.destroy();
                    activity.signatureResultListener.onSignResult(activity.signResult);

                }
            }

        }

    }

    @Override
    public void onDismiss() {
        if (activity.signatureResultListener != null) {
            activity.signatureResultListener.onDismiss(activity.signIndex - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }

}
