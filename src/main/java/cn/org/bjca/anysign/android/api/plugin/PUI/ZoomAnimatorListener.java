/*
 * Ends a snap-back animation by resetting the view's matrix exactly to its base transform and
 * redrawing, so any drift left by the per-frame updates is removed; the other callbacks do
 * nothing.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.animation.Animator;

final class ZoomAnimatorListener implements Animator.AnimatorListener {
    private ZoomImageView view;
    
    ZoomAnimatorListener(ZoomImageView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationStart(Animator animation) {
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        this.view.matrixState.applyBaseTransform();
        this.view.invalidate();
    }
    
    @Override
    public final void onAnimationCancel(Animator animation) {
    }
    
    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
