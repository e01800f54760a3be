/*
 * Stand-in for the absent CTID identity-check SDK (cn.org.bjca.identifycore), not rebuilt: only the
 * members the anysign identity flow calls. It has no reader or liveness check, so every check fails.
 */
package cn.org.bjca.identifycore.impl;

import android.content.Context;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.params.BJCAAuthModel;
import cn.org.bjca.identifycore.params.CtidReturnParams;

public class BJCAIdentifyAPI {
    private static final String UNAVAILABLE = "0x0001";
    private static final String MESSAGE = "identity SDK not present";

    public static void setAuthUrl(Context context, String url) {
    }

    public static CtidReturnParams initialCtidIdentify(Context context, CtidModelEnum model, CtidActionType action) {
        return new CtidReturnParams(UNAVAILABLE, "", MESSAGE);
    }

    public static void actionCtidIdentify(Context context, String authInfo, CtidModelEnum model, CtidActionType action,
                                          BJCAAuthModel authModel, IdentifyCallBack callBack) {
        callBack.onPreExecute();
        callBack.onIdentifyCallBack(new CtidReturnParams(UNAVAILABLE, "", MESSAGE));
    }
}
