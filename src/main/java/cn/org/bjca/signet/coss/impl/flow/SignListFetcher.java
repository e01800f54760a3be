/*
 * Fetches one page of the user's sign list. It first runs AutoLoginTask to get an access token and
 * then posts the page query with that token. The query parameters come from a SignListInfo that
 * was passed in the activity's intent. Every path ends the activity, either with the page result
 * or with an error code and message.
 */
package cn.org.bjca.signet.coss.impl.flow;

import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.SignListInfo;
import cn.org.bjca.signet.coss.enums.SignListType;
import cn.org.bjca.signet.coss.impl.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossGetSignDataListRequest;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignListData;
import cn.org.bjca.signet.coss.impl.bean.protocol.GetSignListResponse;
import cn.org.bjca.signet.coss.impl.callback.MessageCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;
import cn.org.bjca.signet.coss.impl.utils.ServerClient;

public class SignListFetcher {

    private SignetCossApiActivity activity;
    private String msspId;

    public SignListFetcher(SignetCossApiActivity activity, String msspId) {
        // Progress is shown as soon as the fetcher is created, before start() is called.
        activity.showProgress();
        this.activity = activity;
        this.msspId = msspId;
    }

    private void fetchSignList(String accessToken) {
        // A SignListInfo must be stored under the "signListInfo" extra, and this cast assumes it
        // is present.
        SignListInfo signListInfo = (SignListInfo) activity.getIntent().getExtras().getSerializable("signListInfo");
        CossGetSignDataListRequest request = new CossGetSignDataListRequest();
        request.setAccessToken(accessToken);
        request.setPageNum(signListInfo.getPageNum());
        request.setPageSize(signListInfo.getPageSize());
        request.setBeginDate(signListInfo.getBeginDate());
        request.setEndDate(signListInfo.getEndDate());
        // For UNSIGN no status is sent. Any other type is sent as the text of the enum value,
        // built by string concatenation.
        if (!SignListType.UNSIGN.equals(signListInfo.getSignListType())) {
            request.setStatus("" + signListInfo.getSignListType());
        }
        ServerClient.postJson(activity, "/mobile/v1/getSignDataList", request,
            GetSignListResponse.class, new ValueCallback<GetSignListResponse>() {
                @Override
                public void onData(GetSignListResponse response) {
                    int status = response.getStatus();
                    // Only status 200 is read as data, and its paging fields and list are copied
                    // into the result as they arrive.
                    if (status == 200) {
                        GetSignListData data = response.getData();
                        CossGetSignListResult result = new CossGetSignListResult();
                        result.setErrCode("0x00000000");
                        result.setErrMsg("成功");
                        result.setCurrentNum(data.getCurrentNum());
                        result.setPageNum(data.getPageNum());
                        result.setPageSize(data.getPageSize());
                        result.setTotalNum(data.getTotalNum());
                        result.setTotalPage(data.getTotalPage());
                        result.setSignList(data.getSignList());
                        activity.finishWithObject(result);
                        return;
                    }
                    // 其他错误
                    activity.finishWithError(String.valueOf(status), response.getMessage());
                }

                @Override
                public void onError(String errCode, String message) {
                    // Network or parsing failures finish the activity with the code given by
                    // ServerClient.
                    activity.finishWithError(errCode, message);
                }
            });
    }

    public void start() {
        AutoLoginTask autoLoginTask = new AutoLoginTask(activity, msspId,
            new MessageCallback() {

                @Override
                public void onAuthResult(String errCode, String message) {
                    activity.finishWithError(errCode, message);
                }

                @Override
                public void onStatusChanged(boolean certModified, String accessToken) {
                    // The certificate-changed flag is ignored; only the token is needed to run the
                    // query.
                    fetchSignList(accessToken);
                }

                @Override
                public void onWarning(String errCode, String message) {
                    activity.finishWithError(errCode, message);
                }
            });
        // The sign list is requested only after login succeeds, because fetchSignList needs the
        // token that login returns.
        autoLoginTask.start();
    }

}
