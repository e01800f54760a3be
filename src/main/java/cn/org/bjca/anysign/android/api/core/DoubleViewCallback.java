/*
 * Connects the double-view writing component back to the comment dialog. On confirm it composes
 * the returned scaled bitmaps and points into doubleViewBitmap, then forwards the confirm. Cancel
 * is forwarded unchanged, and delete is ignored.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class DoubleViewCallback implements BJCAAnySignDoubleViewListener {
    final CommentDialog dialog;

    DoubleViewCallback(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
        // The size comes from the comment object's single_width and single_height, truncated to
        // int (120.7 becomes 120), and the strokes are drawn with its lineMax and penColor.
        this.dialog.doubleViewBitmap = new BJCAAnysignUtils(this.dialog.context).finalBitmap(arrayList, (int) this.dialog.commentObj.single_width, (int) this.dialog.commentObj.single_height, this.dialog.commentObj.lineMax, this.dialog.commentObj.penColor);
        if (this.dialog.confirmListener != null) {
            this.dialog.confirmListener.onConfirm();
        }
    }

    @Override // cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener
    public void onCancel() {
        if (this.dialog.confirmListener != null) {
            this.dialog.confirmListener.onCancel();
        }
    }

    @Override // cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener
    public void onDelete() {
    }
}
