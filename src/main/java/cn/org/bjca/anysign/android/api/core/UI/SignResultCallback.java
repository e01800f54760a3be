/*
 * Cancel callback for a SignRemindDialog opened from a ProtocolDialog. It closes the dialog and
 * reports a cancel result to the listener held in the matching cache. The owner's confirmText
 * chooses between the plain-signature path and the seal path. The two paths use different result
 * codes and compute the index differently.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.AnySignSealMemcache;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 取消签名，回调取消结果
 */
class SignResultCallback implements SignRemindDialog.CancelListener {
    final ProtocolDialog owner;
    final SignRemindDialog dialog;

    SignResultCallback(ProtocolDialog owner, SignRemindDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {

        dialog.dismiss();
        // A confirmText other than the two matched values reports nothing, though the dialog is
        // still dismissed.
        if ("sps".equals(owner.confirmText)) {
            //纯签名
            OnSignatureResultListener onSignatureResultListener = AnySignMemcache.getInstance().getOnSignatureResultListener();
            SignResult signResult = new SignResult();
            signResult.signType = SignatureType.SIGN_TYPE_SIGN;
            signResult.resultCode = 31000909;
            // The plain-signature index is style minus 200, e.g. a style of 203 reports index 3,
            // while the seal path reports style unchanged.
            signResult.signIndex = owner.style - 200;
            onSignatureResultListener.onSignResult(signResult);
        } else if ("sds".equals(owner.confirmText)) {
            //电子印章
            OnSealSignResultListener onSignatureResultListener = AnySignSealMemcache.getInstance().getOnSignatureResultListener();
            SealSignResult signResult = new SealSignResult();
            signResult.signType = SignatureType.SIGN_TYPE_SIGN;
            signResult.resultCode = 31010909;
            signResult.signIndex = owner.style;
            onSignatureResultListener.onSignResult(signResult);
        }
    }
}
