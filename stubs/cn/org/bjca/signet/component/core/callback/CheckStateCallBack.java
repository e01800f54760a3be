/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

public abstract class CheckStateCallBack extends SignetCallBackBase {

    public CheckStateCallBack(Context context, String msspId) {
        super(context, msspId);
    }

    public abstract void onCheckKeyStateResult(UserStateResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onCheckKeyStateResult(copy(answer, new UserStateResult()));
    }
}
