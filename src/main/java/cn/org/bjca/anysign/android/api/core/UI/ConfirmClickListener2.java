/*
 * Forwards a click to the owning SignRemindDialog's confirm listener, which is read at click time,
 * and does nothing when none is set.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
    final SignRemindDialog dialog;

    ConfirmClickListener2(SignRemindDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (dialog.confirmListener != null) {
            dialog.confirmListener.onConfirm();
        }
    }
}
