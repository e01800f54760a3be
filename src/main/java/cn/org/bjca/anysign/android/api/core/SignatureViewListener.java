/*
 * Handles the cancel, confirm and delete callbacks of a double-view signing pad for a
 * SignatureActivity. On confirm it renders the final bitmap and points, offsets the sign rule and
 * sizes the image by the rendered dimensions, and encodes the image. It then picks the identity
 * record matching the sign index from the activity's static memcache, fills the track data through
 * GenUtil, and reports to the result listener if one is set. Indexes given to the listener are
 * signIndex minus 200.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class SignatureViewListener implements BJCAAnySignDoubleViewListener {

    final SignatureActivity activity;

    SignatureViewListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

        // Cancel is reported only when a result listener is set; otherwise it does nothing.
        if (activity.signatureResultListener != null) {
            activity.signatureResultListener.onCancel(activity.signIndex - 200,
                    SignatureType.SIGN_TYPE_SIGN);
        }

    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> scaleBitmapAndPointsList) {

        BJCAAnysignUtils utils = new BJCAAnysignUtils(activity);
        // The bitmap is rendered at the signature object's single width and height, using its line
        // width and pen color.
        Bitmap finalBitmap = utils.finalBitmap(scaleBitmapAndPointsList, (int) activity.signatureObj.single_width,
                (int) activity.signatureObj.single_height, activity.signatureObj.lineMax,
                activity.signatureObj.penColor);

        String finalPoints = utils.changeCCryptoPoints(utils.getFinalPoints());

        // The stored signature is a mutable ARGB_8888 copy, separate from finalBitmap, which goes
        // to the result.
        activity.signatureObj.signature = finalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The rule offset and the image size are both derived from the rendered bitmap's pixel
        // size before the image is encoded.
        activity.signatureObj.SignRule.applyOffset(activity.configManager, finalBitmap.getWidth(),
                finalBitmap.getHeight());
        activity.signatureObj.ImageSize.convertPixels(activity.configManager, finalBitmap.getWidth(), finalBitmap.getHeight());
        activity.signatureObj.encodeSignatureImage();

        int index = activity.signIndex;
        // Shifts a signIndex of 200 or more down by 200 to match identity record indexes, as the
        // seal packet builder does.
        if (index >= 200)
            index = index - 200;
        String identityType = null;
        String packData = "";
        String identityResult = "";
        String identityRemark = "";

        // Every matching record overwrites the previous one, so the last match wins. NoIdentity
        // leaves identityType null, and then no verification is written.
        for (IdentityRecord obj : SignatureActivity.signatureMemcache.getIdenfityObjs()) {

            if (obj.index == index) {

                if (obj.identityType == BJCAIdentityType.BJCAID2F) {
                    identityType = "bjca-online";
                } else if (obj.identityType == BJCAIdentityType.CustomizeIdentity) {
                    identityType = "custom";
                } else if (obj.identityType == BJCAIdentityType.NoIdentity) {
                    identityType = null;
                }

                packData = obj.resultMessage;
                identityResult = obj.result;
                identityRemark = obj.remark;
            }
        }

        // The reference size is the screen size in pixels times doubleViewScale, truncated: 1080 ×
        // 0.5 gives 540.
        activity.signatureObj.Points = GenUtil.setEncodedTrackInfo(
                activity,
                activity.signatureObj.Signer,
                activity.signatureObj.Points,
                activity.signatureObj.penColor,
                finalPoints,
                utils.getFinalPoints().size(),
                (int) ((activity.configManager.getScreenWidthPixals() * activity.signatureObj.doubleViewScale)),
                (int) ((activity.signatureObj.doubleViewScale * (double) activity.configManager.getScreenHeightPixals())),
                identityType, packData);

        // Result fields are filled in only when a listener is set. resultCode is 0, and transId
        // carries the identity packData.
        if (activity.signatureResultListener != null) {
            activity.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
            activity.signResult.signIndex = activity.signIndex - 200;
            activity.signResult.signature = finalBitmap;
            activity.signResult.resultCode = 0;
            activity.signResult.transId = packData;
            activity.signResult.bjcaIdentityResult = identityResult;
            activity.signResult.bjcaIdentityResultMsg = identityRemark;

            activity.signatureResultListener.onSignResult(activity.signResult);
        }

    }

    @Override
    public void onDelete() {
    }

}
