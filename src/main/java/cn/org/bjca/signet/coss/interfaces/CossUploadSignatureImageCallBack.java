package cn.org.bjca.signet.coss.interfaces;

import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;

/**
 * Receives the result of the matching CossApiCore call.
 */
public interface CossUploadSignatureImageCallBack {
    /**
     * The result carries the uploaded image back to the caller.
     */
    public void onUploadSignatureImage(CossUploadSignatureResult result);
}
