package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.seal.bean.SealResult;
import cn.org.bjca.signet.component.seal.callback.SealCallBackBase;

/**
 * Entry the COSS client and the framework dispatcher load by reflection: opens the seal pad and
 * answers through the handler, what 1 with the Base64 image, -2 on cancel, -1 with the error text.
 */
public class SignetSealApi {

    /**
     * Reflection loading needs this public no-argument constructor.
     */
    public SignetSealApi() {
    }

    public void useSealFuncInvoke(Context context, String sealParams, final Handler handler) {
        // A static slot, so the latest call wins and an earlier pending call gets no answer.
        SignetSealApiActivity.resultCallback = new SealCallBackBase() {
            @Override
            public void onSignetResult(SealResult result) {
                Message msg = Message.obtain();
                if ("0x00000000".equals(result.getErrCode())) {
                    msg.what = 1;
                    msg.obj = result.getSignImageSrc();
                } else if ("0x11000001".equals(result.getErrCode())) {
                    // "0x11000001" is the cancel code. Cancel sends no obj.
                    msg.what = -2;
                } else {
                    msg.what = -1;
                    msg.obj = result.getErrMsg();
                }
                // The message is delivered on the handler's own thread, not on the thread of the
                // seal pad.
                handler.sendMessage(msg);
            }
        };
        Intent intent = new Intent(context, SignetSealApiActivity.class);
        // 0: the empty pad
        intent.putExtra("BUNDLE_REQ_CODE", 0);
        context.startActivity(intent);
    }
}
