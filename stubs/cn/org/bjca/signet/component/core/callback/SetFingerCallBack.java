/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;

public abstract class SetFingerCallBack extends SignetCallBackBase {

    public SetFingerCallBack(Context context, String msspId, SetFingerOperType type) {
        super(context, msspId);
    }

    public SetFingerCallBack(Context context, String msspId, SetFingerOperType type, String fingerMsg) {
        super(context, msspId);
    }

    public abstract void onSetFingerResult(SignetBaseResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onSetFingerResult(copy(answer, new SignetBaseResult()));
    }
}
