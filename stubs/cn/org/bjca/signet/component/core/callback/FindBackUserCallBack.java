/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

public abstract class FindBackUserCallBack extends SignetCallBackBase {

    public FindBackUserCallBack(Context context, FindBackType type) {
        super(context, null);
    }

    public FindBackUserCallBack(Context context, String name, String number, IdCardType type) {
        super(context, null);
    }

    public FindBackUserCallBack(Context context, String name, String number, IdCardType type, String phoneNumber) {
        super(context, null);
    }

    public abstract void onFindBackResult(FindBackUserResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onFindBackResult(copy(answer, new FindBackUserResult()));
    }
}
