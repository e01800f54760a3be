/*
 * Handles the decline button: it only closes the notice, starting neither verification nor signing
 * and reporting no result.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.view.View;

/**
 * 不同意：关闭弹窗
 */
class DismissClickListener implements View.OnClickListener {
    final AnySignRemindDialog dialog;

    DismissClickListener(AnySignRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
