/*
 * Runs one identity verification before a signature and records or reports its outcome.
 * startIdentify shows a loading dialog, initializes the identify SDK and posts its value to the
 * apply endpoint. From there, each response handler sends a numbered message to handler, and the
 * IdentityHandler switch moves on to the local identify, then the result upload, and finally
 * handleResult. On SUCCESS, handleResult marks the matching IdentityRecord and opens the signature
 * screen; otherwise it passes the result to the signature or seal listener. The handler, the
 * dialog and the user fields are shared with the other classes in this package.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.AnySignSealMemcache;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.identifycore.enums.CtidActionType;
import cn.org.bjca.identifycore.enums.CtidModelEnum;
import cn.org.bjca.identifycore.impl.BJCAIdentifyAPI;
import cn.org.bjca.identifycore.params.CtidReturnParams;

import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier {
    /**
     * Status string the identify SDK returns on success; both the init result and IdentifyCallback
     * compare against it with equals.
     */
    String successStatus = "0x0000";
    /**
     * Failure text sent in place of the server's message when a request cannot connect.
     */
    String networkErrorMessage = "网络异常";
    /**
     * Created in startIdentify; the other classes check it for null before showing or dismissing
     * it.
     */
    LoadingDialog loadingDialog;
    String userName = "";
    String idNumber = "";
    Context context;
    /**
     * Signature slot number; handleResult subtracts 200 from values of 200 or more before matching
     * records, so 203 matches slot 3.
     */
    private int index;
    /**
     * Selects the store and listener: "sps" uses AnySignMemcache and the signature listener, any
     * other value the seal ones.
     */
    private String signScene;

    /**
     * Field initializers run before this body, and IdentityHandler uses Handler's no-argument
     * constructor, so handler binds to the constructing thread's looper; construct this object on
     * a looper thread such as the UI thread.
     */
    public IdentityVerifier(Context context, String userName, String idNumber, int index, String signScene) {
        this.context = context;
        this.userName = userName;
        this.idNumber = idNumber;
        this.index = index;
        this.signScene = signScene;
    }

    // 在主线程(UI线程)中使用的Handler，主要用于更新UI
    Handler handler = new IdentityHandler(this);

    /**
     * Server-confirmed outcome built by IdentifyResponseHandler, which fills only result,
     * resultMessage and transId; result is package-visible so IdentityHandler reads it directly.
     */
    public class AuthResult {
        String result;
        private String certId;
        private String certSn;
        private String resultMessage;
        private String subjectName;
        private String phone;
        private String idNumber;
        private String transId;
        private String address;
        private String serverTime;
        private String sealId;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        public String getTransId() {
            return transId;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public String getCertId() {
            return certId;
        }

        public void setCertId(String certId) {
            this.certId = certId;
        }

        public String getCertSn() {
            return certSn;
        }

        public void setCertSn(String certSn) {
            this.certSn = certSn;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getSealId() {
            return sealId;
        }

        public void setSealId(String sealId) {
            this.sealId = sealId;
        }
    }

    /**
     * Both overloads wrap the payload in a pooled Message and queue it, so the handling runs later
     * on the handler's thread rather than in the caller.
     */
    void sendMessage(int msgType, AuthResult result) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    void sendMessage(int msgType, String message) {
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * result must not be null; only the exact string SUCCESS takes the success path.
     */
    void handleResult(String result, String resultMsg) {

        if (result.equals("SUCCESS")) {
            // Strips the 200 offset for record matching, e.g. 205 becomes 5 and 7 stays 7.
            int signIndex = index >= 200 ? index - 200 : index;
            if (signScene.equals("sps")) {
                AnySignMemcache row = AnySignMemcache.getInstance();
                // Every record with a matching index is updated, not just the first one.
                for (IdentityRecord objIR : row.getIdenfityObjs()) {
                    if (objIR.index == signIndex) {
                        objIR.resultMessage = resultMsg;
                        objIR.result = "SUCCESS";
                    }
                }
            } else {
                AnySignSealMemcache row = AnySignSealMemcache.getInstance();
                for (IdentityRecord objIR : row.getIdenfityObjs()) {
                    if (objIR.index == signIndex) {
                        objIR.resultMessage = resultMsg;
                        objIR.result = "SUCCESS";
                    }
                }
            }
            // The unstripped index is passed on, so the signature screen receives 205 rather than
            // 5 in that example.
            ActivityUtils.startSignatureActivity(context, index, signScene);
            return;
        }
        // Non-SUCCESS path: the outcome goes to the registered listener, and nothing is reported
        // if none is registered.
        if (signScene.equals("sps")) {
            AnySignMemcache row = AnySignMemcache.getInstance();
            OnSignatureResultListener listener = null;
            if (row != null) listener = row.getOnSignatureResultListener();
            if (listener != null) {
                SignResult signResult = new SignResult();
                // This reassigns the field itself, so the offset also stays removed for any later
                // use of this verifier.
                index = index >= 200 ? index - 200 : index;
                signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                signResult.signIndex = index;
                signResult.bjcaIdentityResult = result;
                signResult.bjcaIdentityResultMsg = resultMsg;
                listener.onSignResult(signResult);
            }
        } else {
            AnySignSealMemcache row = AnySignSealMemcache.getInstance();
            OnSealSignResultListener listener = null;
            if (row != null) listener = row.getOnSignatureResultListener();
            if (listener != null) {
                SealSignResult signResult = new SealSignResult();
                signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                // The seal listener receives index as stored, without the 200 subtraction.
                signResult.signIndex = index;
                signResult.bjcaIdentityResult = result;
                signResult.bjcaIdentityResultMsg = resultMsg;
                listener.onSignResult(signResult);
            }
        }
    }

    public void startIdentify() {
        // The SDK gets the same base URL that the apply and result paths are appended to.
        BJCAIdentifyAPI.setAuthUrl(context, IdentityManager.getInstance().getAuthUrl());

        loadingDialog = new LoadingDialog(context, "");
        // Shown before the SDK init so it covers the whole flow; IdentityHandler and the response
        // handlers dismiss it.
        loadingDialog.show();

        //1\. 初始化认证接口
        CtidReturnParams result = BJCAIdentifyAPI.initialCtidIdentify(context, CtidModelEnum.MODEL_0X42, CtidActionType.AUTH_ACTION);
        // On init success the SDK value is sent as authInfo, and AuthResponseHandler then sends
        // code 0; on failure the SDK message goes straight to handleResult through code 3.
        if (result.getStatus().equals(successStatus)) {
            Map<String, String> params = new HashMap<>();
            params.put("authInfo", result.getValue());
            HttpNetwork.request(context, IdentityManager.getInstance().getAuthUrl() + IdentityManager.getInstance().getAuthApplyPath(), params, new AuthResponseHandler(this));
        } else {
            sendMessage(MSG_FAILURE, result.getMessage());
        }
    }

    /**
     * Message codes that IdentityHandler switches on; the other classes send the same numbers as
     * literals, so the two must stay in step.
     */
    private static final int MSG_START = 0;
    private static final int MSG_REQUEST = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAILURE = 3;
}
