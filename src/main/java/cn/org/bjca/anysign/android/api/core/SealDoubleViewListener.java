/*
 * Completes seal-mode signing when the double-view signing screen confirms a list of scaled
 * bitmaps and points. onConfirm merges them into one image sized single_width by single_height and
 * converts the merged points to a stroke string. It then fills sealSignObj with the encoded image,
 * the script hash evidence and a Script block, as SealConfirmListener does. Next it builds a new
 * SealSignResult, copies in the identity record for signIndex and passes the result to
 * sealSignResultListener after destroying the activity. Cancel forwards signIndex to that
 * listener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;
import cn.org.bjca.anysign.android.api.core.utils.StringCodec;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.component.signatureview.view.BJCAAnySignXSSPoint;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class SealDoubleViewListener implements BJCAAnySignDoubleViewListener{

    final SignatureActivity activity;
    SealDoubleViewListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> maxSignList) {
        String eviHash;
        // getFinalPoints is called on the same tools instance after finalBitmap, and
        // changeCCryptoPoints turns those points into the stroke string s used for the Script
        // data.
        BJCAAnysignUtils tools = new BJCAAnysignUtils(activity);
        Bitmap finalSignatureImage = tools.finalBitmap(maxSignList,
                (int)activity.sealSignObj.single_width, (int)activity.sealSignObj.single_height,activity.sealSignObj.lineMax,
                activity.sealSignObj.penColor);
        ArrayList<BJCAAnySignXSSPoint> maxStrokesString = tools.getFinalPoints();
        String s =tools.changeCCryptoPoints(maxStrokesString);
        // The sign object gets its own ARGB_8888 copy, so nulling it later does not touch
        // finalSignatureImage, which goes to the listener.
        activity.sealSignObj.signature = finalSignatureImage.copy(Bitmap.Config.ARGB_8888, true);

        activity.sealSignObj.encodeSignature();

        // The encoded image is decoded back and hashed, then recorded as evidence index 1 under
        // "hash/script".
        eviHash = HashUtils.hash(activity.sealSignObj.decodeContent());

        activity.sealSignObj.addEvidence(activity.sealSignObj, 1, eviHash, DataType.IMAGE_PNG, "hash/script");
        if(activity.sealSignObj.Script == null){
            activity.sealSignObj.Script = new Script();
        }
        activity.sealSignObj.Script.Color = Integer.toString(activity.sealSignObj.penColor & 0x00ffffff);
        activity.sealSignObj.Script.Data = StringCodec.deflateToBase64(s);
        // Count is the number of newline-separated lines, with trailing empty pieces dropped, so
        // "a\nb\n" gives 2.
        activity.sealSignObj.Script.Count = String.valueOf(s.split("\n").length);
        //region evidence hash
        eviHash = HashUtils.hash(Base64.decode(activity.sealSignObj.Script.Data, Base64.NO_WRAP));
        // The hash covers the deflated stroke bytes recovered from Data and is stored as CertOID
        // evidence index 0 with SCRIPTHASH.
        activity.sealSignObj.Points.CertOID.addEvidence(0, eviHash, DataType.IMAGE_PNG,"hash/scriptdata", SealCertOID.SCRIPTHASH);

        activity.sealSignObj.Script.Device = new Device();
        activity.sealSignObj.Script.Device.Width = 99999;
        activity.sealSignObj.Script.Device.Height = 99999;
        activity.sealSignObj.Script.Device.DeviceID = ActivityUtils.getDeviceId((Context) activity);
        activity.sealSignObj.Script.Device.DeviceName = "ANDROID_PAD_" + Build.MODEL;
        activity.sealSignObj.Script.Device.DriverVer = "Android_miniCoreV2.6.6";

        activity.sealSignObj.Script.Device.PressMax = "1024";
        activity.sealSignObj.Script.Device.SampleRate = "1024";

        activity.sealSignObj.Script.RefHeight = 400;
        activity.sealSignObj.Script.RefWidth = 200;

        // A fresh result replaces any SealSignResult already on the activity, together with any
        // eviPic or eviVideo set on that earlier object.
        activity.sealSignResult = new SealSignResult();

        if (activity.sealSignResultListener != null) {

            //身份证
            String transId = "";
            String bjcaIdentityResult = "";
            String bjcaIdentityResultMsg = "";
            // There is no break, so the last record matching signIndex wins. With no match, the
            // fields stay empty strings.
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
            activity.sealSignResult.resultCode = 0;
            activity.sealSignResult.signature = finalSignatureImage;
            activity.sealSignResult.transId = transId;
            activity.sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
            activity.sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
            activity.sealSignResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;
            // Here the signature and input API are cleared only inside the listener branch, unlike
            // SealConfirmListener, which clears them either way.
            activity.sealSignObj.signature = null;

            activity.singleInputApi = null;
            activity.destroy();
            activity.sealSignResultListener.onSignResult(activity.sealSignResult);
        }

    }


    @Override
    public void onDelete() {

    }

    @Override
    public void onCancel() {
        // Dropping the input API ends this signing session before the listener hears of the
        // cancel.
        activity.singleInputApi = null;
        if (activity.sealSignResultListener != null) {
            activity.sealSignResultListener.onCancel(activity.signIndex ,SignatureType.SIGN_TYPE_SIGN);
        }
    }
}
