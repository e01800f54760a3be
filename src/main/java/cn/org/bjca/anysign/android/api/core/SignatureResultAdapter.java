/*
 * Bridges a signature result back into the seal flow of AnySignCore2 for one sign index fixed at
 * construction. onSignResult puts the bitmap on the host's current SealSignObj and records
 * evidence for it. It then reports a SealSignResult, carrying the identity fields of the incoming
 * result, to the seal listener, and finally drops the bitmap from the object. Cancel and dismiss
 * are forwarded with the type forced to SIGN_TYPE_SIGN_COMMENT.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil;

class SignatureResultAdapter implements OnSignatureResultListener {
    /**
     * The index passed in by the creator is reported in every result and used for the evidence
     * index. The index carried by the incoming result is not used.
     */
    final int signIndex;
    final AnySignCore2 host;

    SignatureResultAdapter(AnySignCore2 core2, int signRuleResourceIndex) {
        host = core2;
        signIndex = signRuleResourceIndex;
    }

    @Override
    public void onCancel(int index, SignatureType type) {
        // Cancel clears inProgress before forwarding.
        host.inProgress = false;
        if (host.sealResultListener != null) {
            host.sealResultListener.onCancel(index, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }
    }

    @Override
    public void onDismiss(int index, SignatureType type) {
        // Dismiss only forwards, and inProgress keeps its current value.
        if (host.sealResultListener != null) {
            host.sealResultListener.onDismiss(index, SignatureType.SIGN_TYPE_SIGN_COMMENT);
        }
    }

    @Override
    public void onSignResult(SignResult signResult1) {
        SealSignObj signObj = host.currentSignObj;
        // Without a current sign object the result is dropped, and inProgress keeps its value.
        if (null == signObj) {
            return;
        }
        try {
            signObj.signature = signResult1.signature;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // A copy is made for the listener because the object's own bitmap is cleared after
        // reporting.
        Bitmap clone = signObj.signature.copy(Bitmap.Config.ARGB_8888, false);


        signObj.encodeSignature();
        // As an example, signIndex 1 puts the evidence under 201, while comments use the 300 range
        // in CommentResultAdapter.
        String dataHash = ByteEncodeUtil.HashUtils.encode(signObj.decodeContent());
        // the signature image is stored with its sign index offset by 200
        signObj.addEvidence(signObj, signIndex + 200, dataHash, DataType.IMAGE_PNG, "hash/script");

        if (host.sealResultListener != null) {
            SealSignResult signResult = new SealSignResult();
            signResult.signIndex = signIndex;
            signResult.signType = SignatureType.SIGN_TYPE_SIGN_COMMENT;
            signResult.resultCode = 0;
            signResult.signature = clone;
            // The transaction id and identity fields are passed through from the incoming result,
            // which the comment path does not do.
            signResult.transId = (signResult1.transId);
            signResult.bjcaIdentityResult = (signResult1.bjcaIdentityResult);
            signResult.bjcaIdentityResultMsg = (signResult1.bjcaIdentityResultMsg);
            signResult.isMaxOCR = (false);
            host.sealResultListener.onSignResult(signResult);
        }
        // Clearing the bitmap after the listener has its copy keeps the sign object from holding
        // the image, and encodeSignature has already run on it.
        signObj.signature = null;
        host.inProgress = (false);


    }
}
