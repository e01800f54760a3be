/*
 * Handles messages on the thread whose looper it was created on. Message 2, which NetworkCheckTask
 * sends when no network is available, makes it warn the user and clear the dirtyRect area.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 网络状态
 */
class NetworkErrorHandler extends Handler {
    final HandwritingView owner;

    NetworkErrorHandler(HandwritingView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any message code other than 2 is ignored.
        switch (msg.what) {
            case 2:
                Toast.makeText(owner.context.getApplicationContext(), "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();

                owner.pendingClear = true;
                owner.clearRect(owner.dirtyRect);
                owner.invalidate(owner.dirtyRect);

                break;
        }
    }
}
