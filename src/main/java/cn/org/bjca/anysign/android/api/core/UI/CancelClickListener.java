/*
 * Forwards a click to the owning SignRemindDialog's cancel listener, which is read at click time,
 * and does nothing when none is set.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SignRemindDialog dialog;
    CancelClickListener(SignRemindDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (dialog.cancelListener != null) {
            dialog.cancelListener.onCancel();
        }
    }
}
