/*
 * Wraps one shared Gson instance for object and array conversion. Each failure prints its stack
 * trace and returns a default: null, "{}" or an empty list.
 */
package cn.org.bjca.signet.coss.impl.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsonUtils {

    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create(); // 创建Gson实例

    public static <T> T fromJson(String json,Class<T> entityType){
        T entity = null;
        try {
            // Null input and malformed JSON both end in the catch, which leaves null for the
            // caller to check.
            entity = gson.fromJson(json.trim(),entityType);
        }catch (Exception e){
            e.printStackTrace();
        }
        return entity;
    }
    public static String toJson(Object object){
        String json = "{}";
        try {
            json = gson.toJson(object);
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }
    public static <T> List<T> fromJsonArray(String jsonsStr,Class<T> entityType) {

        List<T> lstData = new ArrayList<>();

        try {

            // Builds the array type T[] at runtime; String.class, for example, gives String[]. The
            // parsed array is copied into a new ArrayList that callers may change.
            Type listType = TypeToken.getArray(TypeToken.get(entityType).getType()).getType();
            T[] values = gson.fromJson(jsonsStr.trim(), listType);
            Collections.addAll(lstData, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstData;

    }

}
