/*
 * Starts one background POST per request after normalizing its parameters. Also keeps a static
 * handler on the main looper for posting a parsed reply back to the UI thread.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpNetwork {

    private static String LOG_TAG = "HttpNetwork";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Map<String, String> fillEmptyValues(Map<String, String> params){

        // A null map becomes an empty one and null values become empty strings, because JsonUtil
        // calls startsWith on every value; the caller's map is changed in place.
        if(params == null){
            params = new HashMap<>();//==> put a blank request, avoids NPE
        }

        for(String key: params.keySet()){
            if(params.get(key) == null){
                params.put(key, "");
            }
        }
        return params;

    }

    public static void request(Context context, String url, Map<String, String> params, ResponseCallback responseCallback){
        params = fillEmptyValues(params);

        PostRequestTask postRequestTask = new PostRequestTask(params, url, responseCallback, context);

        // A new thread per call; PostRequestTask runs the callback on that worker thread, not the
        // UI thread.
        new Thread(postRequestTask).start();
    }

    static void dispatchToMain(Context context, JSONObject jsonObject, ResponseCallback responseCallback){
        // Runs on the main looper, where CallbackDispatchTask picks onSuccess or onFailure from
        // the errCode field.
        mainHandler.post(new CallbackDispatchTask(jsonObject, responseCallback));
    }

}
