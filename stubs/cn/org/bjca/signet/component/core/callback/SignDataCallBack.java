/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public abstract class SignDataCallBack extends SignetCallBackBase {

    public SignDataCallBack(Context context, String msspId, String docuMsg) {
        super(context, msspId);
    }

    public SignDataCallBack(Context context, String msspId, String docuMsg, String docuType) {
        super(context, msspId);
    }

    public SignDataCallBack(Context context, String msspId) {
        super(context, msspId);
    }

    public SignDataCallBack(String challenge, Context context, String msspId) {
        super(context, msspId);
    }

    public abstract void onSignDataResult(SignDataResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onSignDataResult(copy(answer, new SignDataResult()));
    }
}
