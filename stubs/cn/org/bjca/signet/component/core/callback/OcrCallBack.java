/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.OcrOperType;

import java.util.HashMap;
import java.util.Map;

public abstract class OcrCallBack extends SignetCallBackBase {

    public OcrCallBack(Context context, OcrOperType type) {
        super(context, null);
    }

    public abstract void onOcrResult(Map<String, String> map);

    @Override
    public void onAnswer(SignetBaseResult answer) {
        Map<String, String> map = new HashMap<>();
        map.put("ERR_CODE", answer.getErrCode());
        map.put("ERR_MSG", answer.getErrMsg());
        onOcrResult(map);
    }
}
