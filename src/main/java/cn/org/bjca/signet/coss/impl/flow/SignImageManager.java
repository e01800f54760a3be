/*
 * Fetches the user's stored handwritten signature image and uploads a new one. start() refreshes
 * the login through AutoLoginTask, whose onStatusChanged passes the new token to fetchSignImage.
 * The fetched image goes to the activity's invokeSealApi, or an empty string does when the server
 * reports code 0x81400010. uploadSignImage is a separate call that posts an image and finishes the
 * activity with the result. Progress is shown in the constructor and at upload start, and hidden
 * only before invokeSealApi; every other outcome ends the activity.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignImageRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignImageResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.UpdateSealData;
import cn.org.bjca.signet.coss.impl.bean.protocol.UpdateSealResponse;
import cn.org.bjca.signet.coss.impl.bean.protocol.UpdateUserSealRequest;
import cn.org.bjca.signet.coss.impl.db.UserInfoStore;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

public class SignImageManager {
    private SignetCossApiActivity activity;
    private String accessToken;
    private String appId;
    private UserInfoStore store;

    public SignImageManager(SignetCossApiActivity activity, String accessToken) {
        activity.showProgress();
        this.activity = activity;
        this.accessToken = accessToken;
        appId = CossApiCore.getInstance().getAppId();
        store = UserInfoStore.getInstance(activity);
    }

    /**
     * Sends an empty signImgId together with the refreshed token, and passes the returned
     * signImage string on unchanged.
     */
    private void fetchSignImage(String at) {
        GetSignImageRequest req = new GetSignImageRequest();
        req.setAccessToken(at);
        req.setSignImgId("");
        ServerClient.postJson(activity, "/mobile/v1/getSignImage", req, GetSignImageResponse.class,
                new ValueCallback<GetSignImageResponse>() {
                    @Override
                    public void onData(GetSignImageResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            String signImage = data.getData().getSignImage();
                            activity.hideProgress();
                            activity.invokeSealApi(signImage);
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // This one error code is handled like an absent image rather than a
                        // failure. The activity still reaches invokeSealApi, but with an empty
                        // string; all other errors finish the activity.
                        if ("0x81400010".equals(code)) {
                            activity.hideProgress();
                            activity.invokeSealApi("");
                        } else {
                            activity.finishWithError(code, msg);
                        }
                    }
                });
    }

    public void start() {
        new AutoLoginTask(activity, accessToken, new MessageCallback() {
            @Override
            public void onAuthResult(String code, String msg) {
                activity.finishWithError(code, msg);
            }

            @Override
            public void onStatusChanged(boolean changed, String newToken) {
                // Runs whether or not changed is set, always with the token that AutoLoginTask
                // supplies.
                fetchSignImage(newToken);
            }

            @Override
            public void onWarning(String code, String msg) {
                activity.finishWithError(code, msg);
            }
        }).start();
    }

    /**
     * Reads the _TOKEN field of the store row keyed by the constructor's accessToken and the
     * appId. It does not use the token that start() refreshed, so the upload carries whatever
     * token that row holds at this moment.
     */
    public void uploadSignImage(final String image) {
        activity.showProgress();
        UpdateUserSealRequest req = new UpdateUserSealRequest();
        String at = store.getUserField(accessToken, appId, "_TOKEN");
        req.setAccessToken(at);
        req.setImage(image);
        ServerClient.postJson(activity, "/mobile/v1/collectSignImage", req, UpdateSealResponse.class,
                new ValueCallback<UpdateSealResponse>() {
                    @Override
                    public void onData(UpdateSealResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        if (status == 200) {
                            UpdateSealData rData = data.getData();
                            String message = "设置手写签章成功";
                            // A null data block keeps the fixed success text; otherwise the
                            // server's collect message replaces it. The result also returns the
                            // uploaded image to the caller.
                            if (rData != null) {
                                message = rData.getCollectMessage();
                            }
                            CossUploadSignatureResult result = new CossUploadSignatureResult();
                            result.setErrCode("0x00000000");
                            result.setErrMsg(message);
                            result.setImage(image);
                            activity.finishWithObject(result);
                        } else {
                            activity.finishWithError(String.valueOf(status), msg);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }
}
