/*
 * Opens the SignetKeyBoardApi keyboard with fixed settings and maps its result codes onto a
 * callback with two methods.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;

import cn.org.bjca.signet.component.keyboard.activity.SignetKeyBoardApi;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

public class KeyboardUtils {
    public static interface KeyboardCallback{
        void onKeyCode(String keyCode);
        void onCancel();
    }
    public static void showKeyboard(final Context context,final KeyboardCallback callback){
        SignetKeyBoardApi.useKeyBoardFunc(BoardType.NORMAL, 6, 12, false, false, new KeyBoardBaseCallBack(context) {
            @Override
            public void onKeyResult(KeyResultBean keyResultBean) {
                final String errCode = keyResultBean.getErrCode();
                // Only two codes are handled: "0x00000000" passes the entered key code on, and
                // "0x11000001" signals a cancel. Any other code reaches neither callback method.
                if("0x00000000".equals(errCode)){
                    callback.onKeyCode(keyResultBean.getKeyCode());
                }else if("0x11000001".equals(errCode)){
                    callback.onCancel();
                }
            }
        });
    }
}
