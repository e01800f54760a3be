/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SignetCallBackBase;

/**
 * Keeps the settings it is given (server URL, appId, privacy mode) and answers each flow from
 * the users SignetToolApi holds.
 */
public class SignetCoreApi {

    public static void useCoreFunc(SignetCallBackBase callBack) {
        callBack.onAnswer(SignetToolApi.answer(callBack.context, callBack.msspId, new SignetBaseResult()));
    }

    public static SignetBaseResult setSignetServUrl(Context context, String servUrl) {
        return save(context, "servUrl", servUrl);
    }

    public static SignetBaseResult setAppId(Context context, String appId) {
        return save(context, "appId", appId);
    }

    public static void setShowPrivacyMode(Context context, int mode) {
        save(context, "privacyMode", String.valueOf(mode));
    }

    private static SignetBaseResult save(Context context, String key, String value) {
        SignetBaseResult result = new SignetBaseResult();
        if (TextUtils.isEmpty(value)) {
            result.setErrCode("0x12200001");
            result.setErrMsg("参数异常 : " + key + "不能为空");
            return result;
        }
        context.getSharedPreferences("signet_core", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        result.setErrCode(SignetToolApi.SUCCESS);
        result.setErrMsg("成功");
        return result;
    }
}
