/*
 * Reports the user's state as a code, based on a login call to the server. When the waiting flag
 * for this user is set, 89003038 is returned and nothing is sent. Otherwise the login status is
 * mapped to a code: a temporary certificate becomes 0x82400001, status 89004042 is also recorded
 * as the certificate state, and any other status is returned as its number in text. Every server
 * status counts as success with error code 0x00000000, and only an IMEI failure or a transport
 * error finishes the activity with an error. The access token is not stored.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.AutoLoginRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginData;
import cn.org.bjca.signet.coss.impl.bean.protocol.UserLoginResponse;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.utils.DeviceInfo;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

/**
 * @Description 获取用户状态
 */
public class UserStateFetcher {

    private String msspId;
    private String appId;
    private UserInfoStore storage;

    private SignetCossApiActivity activity;

    public UserStateFetcher(SignetCossApiActivity activity, String msspId) {
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
        this.appId = CossApiCore.getInstance().getAppId();
        this.storage = UserInfoStore.getInstance(activity);
    }

    /**
     * Wraps a state code in a success result and ends the activity with it.
     */
    private void notifyUserState(String userStateCode) {
        CossGetUserStateResult result = new CossGetUserStateResult();
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        result.setUserStateCode(userStateCode);
        activity.finishWithObject(result);
    }

    private void requestLogin() {
        AutoLoginRequest request = new AutoLoginRequest();
        request.setAppId(appId);
        request.setAppVersion("2.1.2");
        request.setDeviceName(DeviceInfo.getDeviceModel());
        String imei;
        try {
            // The IMEI is read here rather than in the constructor, so that a failure can stop the
            // work before any request is sent.
            imei = DeviceInfo.getImeiConfig(activity);
        } catch (PkiException ex) {
            ex.printStackTrace();
            activity.finishWithError("0x12200000", ex.getMessage());
            return;
        }
        request.setImei(imei);
        request.setKeyId(storage.getUserField(msspId, appId, "_KEY_ID"));
        request.setMobileID("");
        request.setMsspId(msspId);
        request.setOsVersion(DeviceInfo.getOsVersion());

        ServerClient.postJson(activity, "/mobile/v1/userlogin", request,
            UserLoginResponse.class, new ValueCallback<UserLoginResponse>() {
                @Override
                public void onData(UserLoginResponse response) {
                    int status = response.getStatus();
                    String text = String.valueOf(status);
                    // The code defaults to the status text, for example 200 becomes "200" and 403
                    // becomes "403".
                    if (status == 200) {
                        UserLoginData data = response.getData();
                        String certState = data.getCertStatus();
                        // 证书为临时态
                        if ("TEMPORARY".equals(certState)) {
                            DeviceUtils.addCertState(activity, msspId, "0x82400001");
                            // A temporary certificate replaces "200" with 0x82400001, which is
                            // recorded as the certificate state and then reported.
                            text = "0x82400001";
                        }
                    } else if (status == 89004042) {
                        // The status text "89004042" is saved as the certificate state and is also
                        // returned as the state code.
                        DeviceUtils.addCertState(activity, msspId, text);
                    }
                    notifyUserState(text);
                }

                @Override
                public void onError(String errCode, String message) {
                    activity.finishWithError(errCode, message);
                }
            });
    }

    public void start() {
        boolean isWaiting = PreferenceStore.getBoolean(activity, "isWaiting_" + msspId,
            false);
        if (isWaiting) { // 等待码状态
            notifyUserState("89003038");
            return;
        }
        requestLogin();
    }
}
