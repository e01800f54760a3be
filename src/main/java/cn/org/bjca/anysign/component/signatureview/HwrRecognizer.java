/*
 * Sends stroke coordinates to the configured recognition service and reports through a Handler
 * message whether the recognized text matches the expected word. A single lazily created instance
 * is built with double-checked locking. recognize is synchronized, so only one request runs at a
 * time, and it blocks its calling thread for the HTTP round trip. The message's what is 0 for a
 * match, -1 for no match, the server's non-zero error code, or 10102 when the reply has no error
 * code.
 */
package cn.org.bjca.anysign.component.signatureview;

import android.os.Handler;
import android.os.Message;

import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRInfo;
import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRResult;
import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRRoot;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignViewConfig;
import cn.org.bjca.anysign.component.signatureview.util.HttpUtil;
import cn.org.bjca.anysign.component.signatureview.util.JsonUtil;

/**
 * 笔迹识别调用
 */
public class HwrRecognizer {

	private static HwrRecognizer instance;
	
	private HwrRecognizer() {
	}

	public static HwrRecognizer getInstance() {
		if (instance == null) {
			synchronized (HwrRecognizer.class) {
				if (instance == null) {
					instance = new HwrRecognizer();
				}
			}
		}
		return instance;
	}	
	
	/**
	 * Splits the buffer on commas into a string array, wraps it with the language in a JSON
	 * request, and posts it to AnySignViewConfig.url.
	 */
	public synchronized void recognize(StringBuilder builder, String bgWord,String lang, Handler handler){
		Message msg = Message.obtain();
		BJCAAnySignHWRInfo info = new BJCAAnySignHWRInfo();
		String[] strokes = builder.toString().split(",");
		info.setStrokes(strokes);
		info.setLang(lang);
		BJCAAnySignHWRRoot root = new BJCAAnySignHWRRoot();
		root.setHwrInfo(info);
		String json = JsonUtil.toJson2(root);
		String reply = (String) HttpUtil.post(AnySignViewConfig.url, json);
		BJCAAnySignHWRResult bean = JsonUtil.fromJson2(reply,BJCAAnySignHWRResult.class);
		if (bean != null && bean.getErrCode() != null) {
			// A non-numeric error code would throw NumberFormatException here, and no message
			// would be sent.
			int code = Integer.parseInt(bean.getErrCode());
			if (code == 0) {
				String candidate = "";
				String[] result = bean.getResult() == null ? new String[0] : bean.getResult();
				for (int i = 0; i < result.length; i++) {
					// The result is character codes separated by "0"; each finished group is
					// compared with bgWord. A candidate after the last "0" is compared after the loop.
					if (result[i].equals("0")) {
						if(bgWord.equals(candidate)){
							msg.what = 0;
				    		handler.sendMessage(msg);
				    		return;
						}
						candidate="";
						continue;
					}
					// Each entry is parsed as an integer and cast to a char; for example "65",
					// "66", "0" builds "AB" and then compares it.
					candidate = candidate + (char)Integer.parseInt(result[i]);
				}
				if (candidate.length() > 0 && bgWord.equals(candidate)) {
					msg.what = 0;
					handler.sendMessage(msg);
					return;
				}
				// Reached when the code is 0 but no group matches bgWord.
				msg.what = -1;
			} else {
				msg.what = code;
			}
		}else{
			msg.what = 10102;
		}
		handler.sendMessage(msg);	
	}
}
