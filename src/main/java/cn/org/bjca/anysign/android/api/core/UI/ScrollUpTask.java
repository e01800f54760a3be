/*
 * Posted by SignScrollView.startDrawing to scroll smoothly to the given offset, clamping a
 * negative offset to the top at 0.
 */
package cn.org.bjca.anysign.android.api.core.UI;

class ScrollUpTask implements Runnable {
    final SignScrollView owner;
    final int offset;
    ScrollUpTask(SignScrollView owner, int offset){
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void run() {
        owner.smoothScrollTo(0, (offset < 0) ? 0 : offset);
    }
}
