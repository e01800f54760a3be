/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

/**
 * What SignetCoreApi.useCoreFunc takes: the context and user of a flow, and a way to hand an
 * answer to the callback's own result method.
 */
public abstract class SignetCallBackBase {
    public final Context context;
    public final String msspId;

    protected SignetCallBackBase(Context context, String msspId) {
        this.context = context;
        this.msspId = msspId;
    }

    public abstract void onAnswer(SignetBaseResult answer);

    protected static <T extends SignetBaseResult> T copy(SignetBaseResult answer, T result) {
        result.setErrCode(answer.getErrCode());
        result.setErrMsg(answer.getErrMsg());
        return result;
    }
}
