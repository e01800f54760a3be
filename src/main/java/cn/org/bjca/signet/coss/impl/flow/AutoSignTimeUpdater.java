/*
 * Sets the user's automatic-signing time region on the server after refreshing the login. The
 * constructor shows the activity's progress indicator. start() runs an AutoLoginTask with the
 * given token, and its onStatusChanged callback hands the refreshed token to updateAutoSignRegion,
 * which posts the region. Every path ends the activity: a 200 status through finishWithObject, and
 * auth failures, warnings, non-200 statuses and transport errors through finishWithError.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.AutoSignTimeRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.BaseResponse;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

public class AutoSignTimeUpdater {
    private SignetCossApiActivity activity;
    private String accessToken;

    public AutoSignTimeUpdater(SignetCossApiActivity activity, String accessToken) {
        activity.showProgress();
        this.activity = activity;
        this.accessToken = accessToken;
    }

    /**
     * Reads the region from the launching intent's "autoSignTime" extra and sends an empty string
     * when that extra is absent. The token passed in, not the accessToken field, authorizes the
     * call.
     */
    private void updateAutoSignRegion(String at) {
        AutoSignTimeRequest req = new AutoSignTimeRequest();
        req.setAccessToken(at);
        req.setTimeRegion(activity.getIntent().getExtras().getString("autoSignTime", ""));
        ServerClient.postJson(activity, "/mobile/v1/updatePerAutoSignRegion", req, BaseResponse.class,
                new ValueCallback<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse data) {
                        int status = data.getStatus();
                        String msg = data.getMessage();
                        // Only status 200 counts as success. Any other status becomes the error
                        // code as its decimal string, so 500 is reported as "500" along with the
                        // server's message.
                        if (status == 200) {
                            CossResultBase result = new CossResultBase();
                            result.setErrCode("0x00000000");
                            result.setErrMsg("成功");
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

    public void start() {
        new AutoLoginTask(activity, accessToken, new MessageCallback() {
            @Override
            public void onAuthResult(String code, String msg) {
                activity.finishWithError(code, msg);
            }

            @Override
            public void onStatusChanged(boolean changed, String newToken) {
                updateAutoSignRegion(newToken);
            }

            @Override
            public void onWarning(String code, String msg) {
                activity.finishWithError(code, msg);
            }
        }).start();
    }
}
