/*
 * Receives a request's outcome: either a failure text or the parsed JSON reply, which may be null.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

public interface ResponseCallback {

    void onFailure(String message);
    void onSuccess(JSONObject data);

}
