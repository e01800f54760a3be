/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.RegisterType;

public abstract class RegisterCallBack extends SignetCallBackBase {

    public RegisterCallBack(Context context, String msspId, RegisterType type) {
        super(context, msspId);
    }

    public RegisterCallBack(Context context, String msspId, RegisterType type, String bsData) {
        super(context, msspId);
    }

    public RegisterCallBack(Context context) {
        super(context, null);
    }

    public RegisterCallBack(String challenge, Context context) {
        super(context, null);
    }

    public abstract void onRegisterResult(RegisterResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onRegisterResult(copy(answer, new RegisterResult()));
    }
}
