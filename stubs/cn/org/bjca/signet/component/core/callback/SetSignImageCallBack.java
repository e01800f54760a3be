/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;

public abstract class SetSignImageCallBack extends SignetCallBackBase {

    public SetSignImageCallBack(Context context, String imageBase64, SetSignImgType type) {
        super(context, null);
    }

    public abstract void onSetSignImageResult(SignImageResult result);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        onSetSignImageResult(copy(answer, new SignImageResult()));
    }
}
