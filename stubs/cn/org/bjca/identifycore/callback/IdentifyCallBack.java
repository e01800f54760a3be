/*
 * Stand-in for the absent CTID identity-check SDK (cn.org.bjca.identifycore), not rebuilt: only the
 * members the anysign identity flow calls. It has no reader or liveness check, so every check fails.
 */
package cn.org.bjca.identifycore.callback;

import android.content.Context;

import cn.org.bjca.identifycore.params.CtidReturnParams;

public abstract class IdentifyCallBack {
    protected final Context context;

    public IdentifyCallBack(Context context) {
        this.context = context;
    }

    public void onPreExecute() {
    }

    public abstract void onIdentifyCallBack(CtidReturnParams result);
}
