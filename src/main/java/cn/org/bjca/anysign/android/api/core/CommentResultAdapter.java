/*
 * Bridges a comment result back into the seal flow of AnySignCore2. It stores the drawn bitmap on
 * the host's current SealCommentObj, records evidence for it on the current SealSignObj, and
 * reports a SealSignResult to the host's seal listener. Cancel and dismiss are forwarded with the
 * type forced to SIGN_TYPE_COMMENT. Each callback ends by clearing the host's inProgress flag,
 * except onSignResult when there is no current comment.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil;

class CommentResultAdapter implements OnSignatureResultListener {
    final AnySignCore2 host;

    CommentResultAdapter(AnySignCore2 core2) {
        host = core2;
    }

    @Override
    public void onCancel(int index, SignatureType type) {
        if (host.sealResultListener != null) {
            host.sealResultListener.onCancel(index, SignatureType.SIGN_TYPE_COMMENT);
        }
        host.inProgress = false;
    }

    @Override
    public void onDismiss(int index, SignatureType type) {
        if (host.sealResultListener != null) {
            host.sealResultListener.onDismiss(index, SignatureType.SIGN_TYPE_COMMENT);
        }
        host.inProgress = false;
    }

    @Override
    public void onSignResult(SignResult signResult) {
        // Without a current comment the result is dropped, and the host is left unchanged.
        SealCommentObj commentObj = host.currentCommentObj;
        if (null == commentObj) {
            return;
        }
        try {
            commentObj.signature = signResult.signature;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The listener gets its own ARGB_8888 copy, made before encodeSignature runs, rather than
        // the object's field.
        Bitmap clone = commentObj.signature.copy(Bitmap.Config.ARGB_8888, false);

        commentObj.encodeSignature();
        String b64Imageg = ByteEncodeUtil.HashUtils.encode(commentObj.decodeContent());
        // As an example, commentIndex 2 is stored as evidence under 302, apart from signatures,
        // which SignatureResultAdapter stores at signIndex + 200.
        SealSignObj signObj = host.currentSignObj;
        // the comment image is stored with its comment index offset by 300
        signObj.addEvidence(signObj, host.currentCommentObj.commentIndex + 300, b64Imageg, DataType.IMAGE_PNG, "hash/remark");

        if (host.sealResultListener != null) {
            // Nothing but the bitmap comes from the incoming SignResult. Both indices come from
            // the host's current comment.
            SealSignResult signResult1 = new SealSignResult();
            signResult1.signIndex = host.currentCommentObj.signIndex;
            signResult1.commentIndex = host.currentCommentObj.commentIndex;
            signResult1.signType = SignatureType.SIGN_TYPE_COMMENT;
            signResult1.signature = clone;
            signResult1.resultCode = 0;
            signResult1.isMaxOCR = false;
            host.sealResultListener.onSignResult(signResult1);
        }
        host.inProgress = false;
    }
}
