/*
 * Click listener that dismisses whatever Dialog it was given and does nothing else.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.app.Dialog;
import android.view.View;

/**
 * 销毁对话框
 */
class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
