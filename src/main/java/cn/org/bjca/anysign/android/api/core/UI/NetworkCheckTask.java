package cn.org.bjca.anysign.android.api.core.UI;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.TimerTask;

/**
 * 网络状态检测
 */
class NetworkCheckTask extends TimerTask {
    final HandwritingView owner;

    NetworkCheckTask(HandwritingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (System.currentTimeMillis() - owner.lastEventTime > 600) {

            if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(owner.getContext())) {
                owner.handler.sendEmptyMessage(2);
            } else {

                // onPreExecute copies the point log, so it runs on the thread that appends to it,
                // as does the hint's state, which onDraw reads.
                owner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (-1 < owner.gridIndex && owner.gridIndex < owner.hintGrid.size()) {
                            owner.hintGrid.getHint(owner.gridIndex).setChecked(false);
                        }
                        owner.recognitionTask = owner.new RecognitionTask();
                        owner.recognitionTask.execute();
                    }
                });
            }

        }
    }
}
