/*
 * Receives the identify SDK's local result and forwards it to the verifier's handler. A status
 * equal to successStatus sends code 1 with the returned value, which IdentityHandler then uploads;
 * any other status sends failure code 3 with the SDK's message.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;

import cn.org.bjca.identifycore.callback.IdentifyCallBack;
import cn.org.bjca.identifycore.params.CtidReturnParams;

class IdentifyCallback extends IdentifyCallBack {

    final IdentityHandler controller;

    IdentifyCallback(IdentityHandler controller, Context context) {
        super(context);
        this.controller = controller;
    }

    public void onIdentifyCallBack(CtidReturnParams result) {
        int msgType;
        String extraParam;

        if (controller.controller.successStatus.equals(result.getStatus())) {
            msgType = 1;
            extraParam = result.getValue();
        } else {
            msgType = 3;
            extraParam = result.getMessage();
        }
        controller.controller.sendMessage(msgType, extraParam);
    }

    @Override
    public void onPreExecute() {
        // Sends the empty message 8 to the verifier's handler when the SDK is about to start.
        controller.controller.handler.sendEmptyMessage(8);

    }
}
