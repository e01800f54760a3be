/*
 * One touch handler serves the page-up and page-down buttons of SignDoodleLayout. It swaps each
 * button's background between the pressed and normal drawables from the layout's ConfigManager. On
 * release or cancel it calls startDrawing on the doodle view for the up button and stopDrawing for
 * the down button.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 翻页按钮处理
 */
class ScrollTouchListener implements View.OnTouchListener {
    final SignDoodleLayout layout;
    final ImageButton upButton;
    final ImageButton downButton;

    ScrollTouchListener(SignDoodleLayout layout, ImageButton upButton, ImageButton downButton) {
        this.layout = layout;
        this.upButton = upButton;
        this.downButton = downButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v.equals(upButton)) {

            // Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL reaches
            // this listener.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setBackground(layout.config.getScrollUpPressed());
                return true;
            } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setBackground(layout.config.getScrollUp());
                layout.doodleView.startDrawing();
            } else {
                return true;
            }

            return false;
        } else if (v.equals(downButton)) {

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setBackground(layout.config.getScrollDownPressed());
                return true;
            } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setBackground(layout.config.getScrollDown());
                layout.doodleView.stopDrawing();
            } else {
                return true;
            }

            return false;
        }

        // Touches on any other view pass through unhandled.
        return false;
    }
}
