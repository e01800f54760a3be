/*
 * Logs the current user in with the stored key id and this device's details, then reports one
 * outcome to a MessageCallback. The constructor captures the app id, the user store and the device
 * IMEI. start() first checks a per-user waiting flag in preferences and only posts the login
 * request when that flag is off. On a 200 reply the access token is saved and the certificate
 * state is passed back; selected other statuses become warnings or auth results.
 */
package cn.org.bjca.signet.coss.impl.flow;

import android.content.Context;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.bean.protocol.AutoLoginRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginData;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginResponse;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

public class AutoLoginTask {

    private Context context;
    private String msspId;
    private String appId;
    private UserInfoStore storage;

    private String imei;

    /**
     * Receives the outcome: onStatusChanged on success, and onWarning or onAuthResult otherwise.
     */
    private MessageCallback listener;

    public AutoLoginTask(Context context, String msspId,
                         MessageCallback listener) {
        this.context = context;
        this.msspId = msspId;
        this.listener = listener;
        // The app id, together with msspId, keys every user field read from or written to the
        // store.
        this.appId = CossApiCore.getInstance().getAppId();
        this.storage = UserInfoStore.getInstance(context);
        try {
            imei = DeviceInfo.getImeiConfig(context);
        } catch (PkiException ex) {
            ex.printStackTrace();
            // An IMEI lookup failure is reported through the listener here, and construction still
            // completes.
            listener.onWarning("0x12200000", ex.getMessage());
        }
    }

    private void requestLogin() {
        AutoLoginRequest request = new AutoLoginRequest();
        request.setAppId(appId);
        request.setAppVersion("2.1.2");
        request.setDeviceName(DeviceInfo.getDeviceModel());
        request.setImei(imei);
        // The key id was saved earlier for this msspId/appId pair, and the server uses it to
        // identify which key is logging in.
        request.setKeyId(storage.getUserField(msspId, appId, "_KEY_ID"));
        request.setMobileID("");
        request.setMsspId(msspId);
        request.setOsVersion(DeviceInfo.getOsVersion());

        // The reply arrives asynchronously in one of the two callbacks below, and each of them
        // passes a result on to the listener.
        ServerClient.postJson(context, "/mobile/v1/userlogin", request,
            UserLoginResponse.class, new ValueCallback<UserLoginResponse>() {
                @Override
                public void onData(UserLoginResponse response) {
                    String text;
                    int status = response.getStatus();
                    // The numeric status is kept as text because it is used as the error code or
                    // certificate state for the non-200 branches, for example 89004042 becomes
                    // "89004042".
                    text = String.valueOf(status);
                    switch (status) {
                        case 200:
                            try {
                                UserLoginData data = response.getData();
                                String accessToken = data.getAccessToken();
                                // The token is persisted before the listener is told, so later
                                // requests can read it from the store under "_TOKEN".
                                storage.updateUserField(msspId, appId, "_TOKEN", accessToken);
                                String certState = data.getCertStatus();
                                // 证书为临时态
                                boolean isTemporary = "TEMPORARY".equals(certState);
                                if (isTemporary) {
                                    DeviceUtils.addCertState(context, msspId, "0x82400001");
                                }
                                // A CossException thrown anywhere in this branch skips this call
                                // and is reported as a warning with its own error code.
                                listener.onStatusChanged(isTemporary, accessToken);
                            } catch (CossException e) {
                                e.printStackTrace();
                                listener.onWarning(e.getErrorCode(), e.getMessage());
                            }
                            return;
                        // This status only warns; unlike 89004042, no certificate state is
                        // recorded for it.
                        case 89004041:
                            listener
                                .onWarning("89004041", "证书过期超过一个月，请去重新下载证书");
                            return;
                        case 89004042:
                            // The raw status text is stored as the certificate state for this user
                            // before the auth result is sent.
                            DeviceUtils.addCertState(context, msspId, text);
                            listener.onAuthResult("89004042", "证书已过期，请更新证书");
                            return;
                        default:
                            // Any other status, for example 500, becomes onWarning("500", server
                            // message).
                            listener.onWarning(text, response.getMessage());
                    }
                }

                @Override
                public void onError(String errCode, String message) {
                    // Transport or parsing errors from ServerClient are forwarded unchanged.
                    listener.onWarning(errCode, message);
                }
            });
    }

    public void start() {
        // The flag is read per user, from the key "isWaiting_" followed by msspId, and it defaults
        // to false when it has never been set.
        boolean isWaiting =
            PreferenceStore.getBoolean(context, "isWaiting_" + msspId, false);
        if (isWaiting) { // 等待码状态
            // No request is sent in this state, and the listener gets onAuthResult with code
            // 89003038.
            listener.onAuthResult("89003038", "证书尚未生成,请等待证书导入");
            return;
        }
        requestLogin();
    }
}
