/*
 * Worker-thread body of a POST: sends the params as a JSON string, parses the reply and calls the
 * callback on this same thread.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PostRequestTask implements Runnable {

    final Map params;

    final String url;

    final ResponseCallback callback;
    final Context context;

    PostRequestTask(Map params, String url, ResponseCallback callback, Context context) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    public void run() {

        JSONObject requestJson = JsonUtil.toJsonObject(params);
        String requestJsonString = requestJson.toString();
        String result = (String) BJCAAnySignHttpUtil.post(url, requestJsonString);
        // A null reply is treated as a connection failure and reported with a fixed message.
        if(result == null){
            this.callback.onFailure("连接识别服务异常");
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }





        // If the reply is not valid JSON, the exception is printed and jsonObject stays null,
        // which is still passed to onSuccess.
        callback.onSuccess(jsonObject);

    }

}
