/*
 * Interprets the server's reply to the uploaded local identify result and reports it to the
 * verifier's handler. A status 200 reply whose data string parses to an object with result SUCCESS
 * becomes an AuthResult sent as code 2. A non-SUCCESS result or a non-200 status becomes failure
 * code 3 with the server's message.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONException;
import org.json.JSONObject;

class IdentifyResponseHandler implements ResponseCallback {

    final IdentityHandler controller;

    IdentifyResponseHandler(IdentityHandler identityHandler) {
        this.controller = identityHandler;
    }

    @Override
    public void onFailure(String message) {

        String failureMessage = controller.controller.networkErrorMessage;

        controller.controller.sendMessage(3, failureMessage);
    }

    @Override
    public void onSuccess(JSONObject data) {

        try {

            // The dialog shown for the upload is dismissed before any parsing, so it closes on
            // every reply path.
            if (controller.controller.loadingDialog != null) {
                controller.controller.loadingDialog.dismiss();
            }

            int status = data.getInt("status");
            if (status == 200) {
                // Here data arrives as a JSON-encoded string rather than a nested object, so it is
                // parsed a second time.
                JSONObject innerObj = new JSONObject(data.getString("data"));
                if (innerObj.getString("result").equals("SUCCESS")) {
                    // AuthResult is an inner class, so creating it needs the verifier instance.
                    IdentityVerifier.AuthResult result = controller.controller.new AuthResult();
                    result.setResult(innerObj.getString("result"));
                    result.setResultMessage(innerObj.getString("resultMessage"));
                    result.setTransId(innerObj.getString("transId"));

                    controller.controller.sendMessage(2, result);
                } else {
                    controller.controller.sendMessage(3, innerObj.getString("resultMessage"));
                }
            } else {
                controller.controller.sendMessage(3, data.getString("message"));
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            controller.controller.sendMessage(3, ex.getMessage());
        }
    }

}
