/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import java.util.ArrayList;

public abstract class BatchSignCallBack extends SignetCallBackBase {

    public BatchSignCallBack(Context context, String msspId, ArrayList<String> docuList, String docuType) {
        super(context, msspId);
    }

    public abstract void onBatchSignResult(BatchSignResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onBatchSignResult(copy(answer, new BatchSignResult()));
    }
}
