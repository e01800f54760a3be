/*
 * Dialog button handler that closes the SignatureActivity it was built with, whichever button was
 * pressed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final SignatureActivity activity;

    FinishClickListener(SignatureActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }


}
