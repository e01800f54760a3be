/*
 * Opens the keyboard popup picked by a BoardType through a KeyBoardBaseCallBack. The private
 * variant turns the callback's KeyResultBean into an Android Message for a caller's Handler: what
 * 1 carries the key code on the success code, and what -1 carries the error code otherwise.
 */
package cn.org.bjca.signet.component.keyboard.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

public class SignetKeyBoardApi {
    /**
     * Only forwards to callBack.jump, so callBack must be non-null and already hold the Context
     * used to show the popup.
     */
    public static final void useKeyBoardFunc(BoardType boardType, int maxLength, int minLength, boolean specialKey, boolean isSM, KeyBoardBaseCallBack callBack) {
        callBack.jump(boardType, maxLength,minLength,specialKey,isSM);
    }

    private final void useKeyBoardFuncInvoke(final Context context, BoardType boardType, int maxLength, int minLength, boolean specialKey, boolean isSM, final Handler handler) {
          useKeyBoardFunc(boardType, maxLength,minLength,specialKey,isSM,new KeyBoardBaseCallBack(context) {
              @Override
              public void onKeyResult(KeyResultBean res) {
                  Message msg = Message.obtain();
                  // The literal equals ResultConsts.SUCCESS_CODE and the match ignores case;
                  // getErrCode() must not return null, since equalsIgnoreCase is called on it.
                  if (res.getErrCode().equalsIgnoreCase("0x00000000")) {
                      msg.what = 1;
                      msg.obj = res.getKeyCode();
                  } else {
                      msg.what = -1;
                      msg.obj = res.getErrCode();
                  }
                  handler.sendMessage(msg);
              }
          });
    }



}
