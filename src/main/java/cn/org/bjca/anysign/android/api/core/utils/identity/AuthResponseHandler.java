/*
 * Turns the reply to the auth-apply request into handler messages for IdentityVerifier. A status
 * 200 reply sends code 0 with data.authResultInfo, which starts the SDK's local identify; any
 * other status sends failure code 3 with the server's message.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

class AuthResponseHandler implements ResponseCallback {

    final IdentityVerifier controller;

    AuthResponseHandler(IdentityVerifier controller) {
        this.controller = controller;
    }

    @Override
    public void onFailure(String message) {
        String failureMessage = controller.networkErrorMessage;
        controller.sendMessage(3, failureMessage);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            int status = data.getInt("status");
            if (status == 200) {
                JSONObject innerObj = data.getJSONObject("data");
                controller.sendMessage(0, innerObj.getString("authResultInfo"));

            } else {
                controller.sendMessage(3, data.getString("message"));
            }

        } catch (Exception ex) {
            // Any exception, such as a missing key or a null reply, becomes failure code 3
            // carrying the exception text.
            ex.printStackTrace();
            controller.sendMessage(3, ex.getMessage());
        }
    }

}
