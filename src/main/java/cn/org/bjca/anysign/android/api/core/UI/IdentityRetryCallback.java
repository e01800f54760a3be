/*
 * Confirm callback for a SignRemindDialog opened from a ProtocolDialog. It closes that dialog,
 * then starts identity verification when the owner's showCancel is set, or opens the signature
 * activity directly.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityVerifier;

/**
 * 确认后继续签名
 */
class IdentityRetryCallback implements SignRemindDialog.ConfirmListener {
    final ProtocolDialog owner;
    final SignRemindDialog dialog;

    IdentityRetryCallback(ProtocolDialog owner, SignRemindDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {

        dialog.dismiss();
        if(owner.showCancel){

            // The owner's title, message, style and confirmText fill the argument slots that
            // ConfirmClickListener fills with name, ID number, sign type and sign mode.
            IdentityVerifier identityVerifier = new IdentityVerifier(owner.context, owner.title, owner.message, owner.style, owner.confirmText);
            identityVerifier.startIdentify();
        }else{

            ActivityUtils.startSignatureActivity(owner.context, owner.style, owner.confirmText);
        }
    }
}
