/*
 * Handles the agree button. It closes the notice, then runs identity verification with the user's
 * name and ID number if the dialog's flag is set. Otherwise it goes straight to the signature
 * activity.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityVerifier;

/**
 * 同意并继续事件
 */
class ConfirmClickListener implements View.OnClickListener {
    final AnySignRemindDialog dialog;
    final Context context;

    ConfirmClickListener(AnySignRemindDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed before branching, so the notice is gone whichever step starts
        // next.
        dialog.dismiss();
        if(dialog.identityVerification){

            IdentityVerifier identityVerifier = new IdentityVerifier(context, dialog.userName, dialog.idNumber, dialog.signType, dialog.signMode);
            identityVerifier.startIdentify();
        }else{

            ActivityUtils.startSignatureActivity(context, dialog.signType, dialog.signMode);
        }
    }
}
