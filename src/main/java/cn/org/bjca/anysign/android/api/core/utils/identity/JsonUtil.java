/*
 * Builds a JSON request body from string pairs, turning values that look like JSON arrays or
 * objects into nested JSON.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {


    public static JSONObject toJsonObject(Map<String, String> map) {

        JSONObject jsonObject = new JSONObject();

        if (map != null) {
            for (String key : map.keySet()) {
                try {
                    // A value is parsed only when it both starts and ends with matching brackets,
                    // e.g. "[1,2]" becomes an array but "[1,2" stays a string; a bracketed value
                    // that fails to parse is dropped, and values must not be null.
                    jsonObject.put(key, map.get(key).startsWith("[") && map.get(key).endsWith("]")
                                    ? new JSONArray(map.get(key))
                                    : map.get(key).startsWith("{") && map.get(key).endsWith("}")
                                            ? new JSONObject(map.get(key)) : map.get(key)
                    );
                } catch (JSONException ex) {
                    // entries that cannot be converted are skipped
                }
            }
        }
        return jsonObject;
    }


}
