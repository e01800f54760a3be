package cn.org.bjca.anysign.android.api.core.utils.identity;

import org.json.JSONObject;

/**
 * Main-thread step that calls onSuccess when errCode equals "0" and onFailure with errMsg for any
 * other errCode; a null object causes no callback.
 */
class CallbackDispatchTask implements Runnable {

    final JSONObject jsonObject;
    final ResponseCallback callback;

    CallbackDispatchTask(JSONObject jsonObject, ResponseCallback callback) {
        this.jsonObject = jsonObject;
        this.callback = callback;
    }

    public void run() {

        if(jsonObject == null){
            return;
        }

        if(jsonObject.has("errCode")){

            String errCode = jsonObject.optString("errCode");

            if("0".equals(errCode)){
                callback.onSuccess(jsonObject);
                return;
            }else{
                String errorMessage = jsonObject.optString("errMsg", "系统异常");
                callback.onFailure(errorMessage);
            }
        }

    }

}
