/*
 * Forwards each text change reported by the handwriting editor to the dialog, which refreshes its
 * input progress through updateInputProgress.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

class TextChangeListener implements MyTextChangeListener {
    final CommentDialog dialog;

    TextChangeListener(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener
    public void onMyTextChange() {
        this.dialog.updateInputProgress();
    }
}
