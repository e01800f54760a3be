package cn.org.bjca.anysign.android.api.core.core.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for the upload beans: only fields marked @Expose are written.
 */
public class GsonUtil {

	private static final GsonUtil instance = new GsonUtil();

	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();

	public static GsonUtil getInstance() {
		return instance;
	}

	public String getJsonStr(Object obj, Class<?> cls) {
		return gson.toJson(obj, cls);
	}
}
