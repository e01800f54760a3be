/*
 * Public entry point that starts a scan through a QrBaseCallBack; its private variants turn the
 * returned QrResultBean into an android.os.Message for a caller's Handler. Two variants use
 * message.what: 1 with the QR text on success, -1 with the error code otherwise. The two framework
 * variants leave what at 0 and put a JSON object with errCode, errMsg and qrCode in obj. Each kind
 * comes with and without a tips string for the scan page.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.qr.bean.QrResultBean;
import cn.org.bjca.signet.component.qr.callback.QrBaseCallBack;

import org.json.JSONObject;

/**
 * 扫码功能的对外接口
 */
public class SignetQrApi {

    /**
     * 使用该接口打开扫描页面
     *
     * @param callback 回调
     */
    public static final void useQrFunc(QrBaseCallBack callback) {
        // Starting the scan is left to the callback's jump(); the result arrives later through its
        // onQrResult.
        callback.jump();
    }

    final private void useQrFuncInvoke(Context context, String tips, Handler handler) {
        useQrFunc(new QrBaseCallBack(context, tips) {
            @Override
            public void onQrResult(QrResultBean bean) {
                // Message.obtain takes a message from the shared pool rather than allocating a new
                // one.
                Message msg = Message.obtain();
                // Case is ignored, so 0X00000000 also counts as success.
                if (bean.getErrCode().equalsIgnoreCase("0x00000000")) {
                    msg.what = 1;
                    msg.obj = bean.getQrCode();
                } else {
                    msg.what = -1;
                    msg.obj = bean.getErrCode();
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 嵌套框架调起扫码接口
     *
     * @param context 基础上下文
     * @param tips    扫码页面上方提示文字
     * @param handler handler对象
     */
    final private void userQrFuncFrameWorkInvoke(Context context, String tips, Handler handler) {
        useQrFunc(new QrBaseCallBack(context, tips) {
            @Override
            public void onQrResult(QrResultBean bean) {
                Message msg = Message.obtain();
                // All three fields are sent, so receivers read the outcome from errCode, not from
                // what.
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("errCode", bean.getErrCode());
                    retJson.put("errMsg", bean.getErrMsg());
                    retJson.put("qrCode", bean.getQrCode());
                    msg.obj = retJson;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // The fallback reuses the same JSON object with code 0x12200000 and the
                    // exception text; if that also throws, only a stack trace is printed and the
                    // handler gets nothing.
                    try {
                        retJson.put("errCode", "0x12200000");
                        retJson.put("errMsg", e.getMessage());
                        retJson.put("qrCode", "");
                        msg.obj = retJson;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    final private void useQrFuncInvoke(Context context, Handler handler) {
        // Same as the tips form above, but built with the callback constructor that takes no tips.
        useQrFunc(new QrBaseCallBack(context) {
            @Override
            public void onQrResult(QrResultBean bean) {
                Message msg = Message.obtain();
                if (bean.getErrCode().equalsIgnoreCase("0x00000000")) {
                    msg.what = 1;
                    msg.obj = bean.getQrCode();
                } else {
                    msg.what = -1;
                    msg.obj = bean.getErrCode();
                }
                handler.sendMessage(msg);
            }
        });
    }

    final private void userQrFuncFrameWorkInvoke(Context context, Handler handler) {
        // Tips-less form of the framework variant, with the same JSON fields and fallback.
        useQrFunc(new QrBaseCallBack(context) {
            @Override
            public void onQrResult(QrResultBean bean) {
                Message msg = Message.obtain();
                JSONObject retJson = new JSONObject();
                try {
                    retJson.put("errCode", bean.getErrCode());
                    retJson.put("errMsg", bean.getErrMsg());
                    retJson.put("qrCode", bean.getQrCode());
                    msg.obj = retJson;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    try {
                        retJson.put("errCode", "0x12200000");
                        retJson.put("errMsg", e.getMessage());
                        retJson.put("qrCode", "");
                        msg.obj = retJson;
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
    }
}
