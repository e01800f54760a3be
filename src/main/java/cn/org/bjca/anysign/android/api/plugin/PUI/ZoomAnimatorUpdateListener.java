/*
 * Eases a ZoomImageView back toward its base transform as the animator's fraction goes from 0 to
 * 1, paired with ZoomAnimatorListener, which snaps to the exact base at the end. When the view
 * starts at base scale it pans back by the stored offset; otherwise it scales back to the base
 * scale around the last zoom pivot and leaves the translation to that final snap.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.animation.ValueAnimator;

final class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private float startX;
    private float startY;
    private float targetX;
    private float targetY;
    private float currentX; 
    private float currentY;
    private float pivotX;
    private float pivotY;
    private float scaleDelta;
    private float startRelativeScale;
    private float startScale;
    private boolean firstUpdate;
    private ZoomImageView view;
    
    ZoomAnimatorUpdateListener(ZoomImageView view, float deltaX, float deltaY) {
        this.view = view;
        this.targetX = deltaX;
        this.targetY = deltaY;
        this.firstUpdate = true;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        MatrixState matrixState = this.view.matrixState;
        // The remaining offset shrinks linearly: an offset of 120 is 90 at fraction 0.25 and 0 at
        // 1.
        this.currentX = this.targetX - this.targetX * fraction;
        this.currentY = this.targetY - this.targetY * fraction;
        // Captured on the first frame, so that frame moves nothing and later frames move only by
        // the change since the previous one.
        if (this.firstUpdate) {
            this.startX = this.currentX;
            this.startY = this.currentY;
            this.startRelativeScale = matrixState.getRelativeScale();
            this.startScale = matrixState.getScale();
            this.scaleDelta = this.startScale - matrixState.getBaseScale();
            this.firstUpdate = false;
            this.pivotX = matrixState.pivotX;
            this.pivotY = matrixState.pivotY;
        }

        if (this.startRelativeScale == 1.0F) {
            matrixState.translateBy(this.currentX - this.startX, this.currentY - this.startY);
        } else {
            float s = this.startScale - this.scaleDelta * fraction;
            matrixState.setScaleAround(s, this.pivotX, this.pivotY);
        }

        this.startX = this.currentX;
        this.startY = this.currentY;
        this.view.invalidate();
    }
}
