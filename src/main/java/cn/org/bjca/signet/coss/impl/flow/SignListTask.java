/*
 * Fetches one stored signature image. Auto-login supplies a token, getSignImage is posted with the
 * image id from the intent extras, and the returned image goes back in a CossGetSignPicResult.
 * Every failure, at login or on the server, finishes through finishWithError, so unlike
 * CertActiveTask no cert state reaches the caller.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignImageRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignImageResponse;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

/**
 * Gets a signature picture (request code 14): after auto-login, getSignImage for the "signImgId"
 * extra.
 */
public class SignListTask {
    private SignetCossApiActivity activity;
    private String msspId;

    public SignListTask(SignetCossApiActivity activity, String msspId) {
        // Progress shows from construction, and nothing in this class hides it.
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
    }

    private void fetchSignImage(String accessToken) {
        GetSignImageRequest req = new GetSignImageRequest();
        req.setAccessToken(accessToken);
        // A missing key gives an empty id, which is still sent; the intent must have extras at
        // all.
        req.setSignImgId(activity.getIntent().getExtras().getString("signImgId", ""));
        ServerClient.postJson(activity, "/mobile/v1/getSignImage", req, GetSignImageResponse.class,
                new ValueCallback<GetSignImageResponse>() {
                    @Override
                    public void onData(GetSignImageResponse data) {
                        // Any non-200 status finishes with that status as the error code and the
                        // server's message.
                        if (data.getStatus() != 200) {
                            activity.finishWithError(String.valueOf(data.getStatus()), data.getMessage());
                            return;
                        }
                        CossGetSignPicResult result = new CossGetSignPicResult();
                        result.setErrCode("0x00000000");
                        result.setErrMsg("成功");
                        result.setSignPic(data.getData().getSignImage());
                        activity.finishWithObject(result);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        activity.finishWithError(code, msg);
                    }
                });
    }

    public void start() {
        new AutoLoginTask(activity, msspId, new MessageCallback() {
            @Override
            public void onAuthResult(String code, String msg) {
                // Login failures and warnings end the same way, as plain errors.
                activity.finishWithError(code, msg);
            }

            @Override
            public void onStatusChanged(boolean changed, String token) {
                // The cert-state flag is ignored here; only the token is used.
                fetchSignImage(token);
            }

            @Override
            public void onWarning(String code, String msg) {
                activity.finishWithError(code, msg);
            }
        }).start();
    }
}
