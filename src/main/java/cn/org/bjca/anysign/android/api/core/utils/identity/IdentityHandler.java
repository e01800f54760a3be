/*
 * Drives the verification steps from the codes its collaborators send. Code 0 starts the SDK's
 * local identify with the apply reply, 1 uploads the local result for checking, 2 delivers a
 * confirmed result and 3 ends with a failure. Each step's async work reports back by sending the
 * next code, so the flow moves forward only through these messages, all handled on this handler's
 * thread.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.os.Handler;
import android.os.Message;

import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.impl.BJCAIdentifyAPI;
import cn.org.bjca.identifycore.params.BJCAAuthModel;

import java.util.HashMap;
import java.util.Map;

class IdentityHandler extends Handler {

    final IdentityVerifier controller;
    IdentityHandler(IdentityVerifier controller) {
        this.controller = controller;
    }


    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (controller.loadingDialog != null) {
                    controller.loadingDialog.dismiss();
                }
                //2\. 认证接口调用成功后，触发SDK身份认证
                BJCAAuthModel bjcaAuthModel = new BJCAAuthModel();
                // msg.obj is the authResultInfo string from AuthResponseHandler; the verifier's
                // name and ID number go to the SDK with the person-info display turned off.
                bjcaAuthModel.setName(controller.userName);
                bjcaAuthModel.setIdNumber(controller.idNumber);
                bjcaAuthModel.setShowPersonInfo(false);
                //固定传42 , 认证普通模式 0x42
                BJCAIdentifyAPI.actionCtidIdentify(controller.context, msg.obj.toString(), CtidModelEnum.MODEL_0X42, CtidActionType.AUTH_ACTION, bjcaAuthModel, new IdentifyCallback(this, controller.context));

                break;
            case 1:

                //3\. 本地认证成功后上送结果，同时获取认证结果

                Map<String, String> params = new HashMap<>();
                params.put("authInfo", msg.obj.toString());
                if (controller.loadingDialog != null) {
                    controller.loadingDialog.show();
                }

                // The dialog is shown again to cover the upload; IdentifyResponseHandler dismisses
                // it when the reply arrives.
                HttpNetwork.request(controller.context, IdentityManager.getInstance().getAuthUrl() + IdentityManager.getInstance().getAuthResultPath(), params, new IdentifyResponseHandler(this));

                break;
            case 2:
                //4\. 接收认证最终结果，
                IdentityVerifier.AuthResult authResult = (IdentityVerifier.AuthResult) msg.obj;

                // For SUCCESS the transaction id is passed as the message, and handleResult stores
                // it on the matching records.
                controller.handleResult(authResult.result, authResult.getTransId());
                break;
            case 3:
                if (controller.loadingDialog != null) {
                    controller.loadingDialog.dismiss();
                }
                // Failure is reported as result FAIL, with the error text as the message.
                controller.handleResult("FAIL", (String) msg.obj);
                break;
        }
    }
}
