/*
 * Posted by SignScrollView.stopDrawing to scroll that view smoothly down to the given vertical
 * offset on the UI thread.
 */
package cn.org.bjca.anysign.android.api.core.UI;

class ScrollDownTask implements Runnable {
    final SignScrollView owner;
    final int offset;
    ScrollDownTask(SignScrollView owner, int offset){
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void run() {
        owner.smoothScrollTo(0, offset);
    }
}
