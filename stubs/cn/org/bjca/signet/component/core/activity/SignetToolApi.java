/* Stand-in for the Signet core SDK (a separate SDK, absent here): only what SignetApi calls. */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.BioStatusResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.CertType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers from the users this stand-in holds (msspId to name). It holds none: users are
 * registered by the core's own server and key store, which are not part of it.
 */
public class SignetToolApi {
    static final String SUCCESS = "0x00000000";
    static final String USER_NOT_FOUND = "0x12200002";

    static Map<String, ?> users(Context context) {
        return context.getSharedPreferences("signet_core_users", Context.MODE_PRIVATE).getAll();
    }

    static <T extends SignetBaseResult> T answer(Context context, String msspId, T result) {
        boolean held = users(context).containsKey(msspId);
        result.setErrCode(held ? "0x12200000" : USER_NOT_FOUND);
        result.setErrMsg(held ? "签名盾核心服务不可用" : "用户不存在");
        return result;
    }

    public static SignetBaseResult clearCert(Context context, String msspId, CertType certType) {
        return answer(context, msspId, new SignetBaseResult());
    }

    public static GetUserListResult getUserList(Context context) {
        GetUserListResult result = new GetUserListResult();
        result.setErrCode(SUCCESS);
        result.setErrMsg("成功");
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, ?> user : users(context).entrySet()) {
            map.put(user.getKey(), String.valueOf(user.getValue()));
        }
        result.setUserListMap(map);
        return result;
    }

    public static GetCertResult getUserCert(Context context, String msspId, CertType certType) {
        return answer(context, msspId, new GetCertResult());
    }

    public static SignImageResult getSignImage(Context context, String msspId) {
        return answer(context, msspId, new SignImageResult());
    }

    public static BioStatusResult getBioStatus(Context context, String msspId) {
        return answer(context, msspId, new BioStatusResult());
    }
}
