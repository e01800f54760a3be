/*
 * Consumes every touch event by returning true, so the attached view's own onTouchEvent never runs
 * for it.
 */
package cn.org.bjca.anysign.core;

import android.view.MotionEvent;
import android.view.View;

final class BlockTouchListener implements View.OnTouchListener {

    private BJCAAnySignAbsSingleInputApi api;

    BlockTouchListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
