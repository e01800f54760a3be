/*
 * Wraps Gson to convert between JSON text and objects, and checks text against the rare-word list
 * in AnySignViewConfig.rareWrods. Conversion failures are caught: parsing returns null,
 * serializing returns "{}".
 */
package cn.org.bjca.anysign.component.signatureview.util;

import android.util.Log;

import cn.org.bjca.anysign.component.signatureview.consts.AnySignViewConfig;

import com.google.gson.Gson;

public class JsonUtil {

	public static <T> T fromJson2(String jsonStr, Class<T> cls) {
		try {
			// A null jsonStr throws here and is caught, so it returns null just like malformed
			// JSON.
			jsonStr = jsonStr.trim();
			Gson gson = new Gson();
			T t = gson.fromJson(jsonStr, cls);

			return t;
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
	}

	public static String toJson2(Object obj) {

		String jsonStr = null;
		
		try {
		
			Gson gson = new Gson();
			jsonStr = gson.toJson(obj);
		} catch (Exception e) {
			
			Log.e("JSONERR", e.getMessage());
			
			e.printStackTrace();
			
			jsonStr = "{}";
		}
		
		return jsonStr;
	}

	/**
	 * 判断字符串是否是生僻字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean containsRareWord(String str) {
		// With no rare-word list configured, no input counts as rare.
		if (isBlank(AnySignViewConfig.rareWrods)) {
			return false;
		}

		// Single-character input is matched directly; longer input is checked one char at a time,
		// so one rare character is enough, and an empty string returns false.
		if (str.length() == 1) {
			return AnySignViewConfig.rareWrods.contains(str);
		} else {
			char[] strCharArr = str.toCharArray();
			
			for (int i = 0; i < strCharArr.length; i++) {
				char strChar = strCharArr[i];
				String sStrChar = String.valueOf(strChar);

				if (AnySignViewConfig.rareWrods.contains(sStrChar)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 字符串是否是空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
