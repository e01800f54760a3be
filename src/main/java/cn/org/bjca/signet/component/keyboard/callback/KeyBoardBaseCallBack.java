/*
 * Abstract callback that both shows the keyboard popup matching a BoardType and later receives
 * that popup's result through onKeyResult. jump passes this instance to KeyboardPopup, so the
 * popup can report back to the same object that opened it.
 */
package cn.org.bjca.signet.component.keyboard.callback;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.signet.component.keyboard.popup.DeviceUtils;
import cn.org.bjca.signet.component.keyboard.popup.KeyboardPopup;
import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.enums.BoardType;

import java.io.Serializable;

public abstract class KeyBoardBaseCallBack implements Serializable {
    private Context context;

    public KeyBoardBaseCallBack(Context context) {
        this.context = context;
    }

    /**
     * Shows nothing when context is null or boardType matches none of the four branches, yet
     * returns true in every case.
     */
    public final boolean jump(BoardType boardType, int maxLength, int minLength, boolean specialKey, boolean isSM) {
        if (context != null) {
            if (boardType == BoardType.NORMAL) {
                // The cast throws ClassCastException unless the Context is an Activity; the pad
                // check decides between the pad layout and the cert layout.
                if(DeviceUtils.isPad( (Activity)context)){
                   KeyboardPopup.showPadKeyboard(context,maxLength,minLength,specialKey,isSM,this);
                }else {
                    KeyboardPopup.showCertKeyboard(context,maxLength,minLength,specialKey,isSM,this);
                }
            }else if (boardType == BoardType.NUMBER) {   // 数字键盘
                 KeyboardPopup.showPinKeyboard( context,this);
             }else if(boardType == BoardType.FULL){
                KeyboardPopup.showSignKeyboard(context,maxLength,minLength,this);
             }else if(boardType == BoardType.BLACK){
                // BLACK opens showNumberKeyboard, while NUMBER opens showPinKeyboard.
                KeyboardPopup.showNumberKeyboard( context, this);
             }
        }
        return true;
    }

    private KeyBoardBaseCallBack() {

    }

    /**
     * SignetKeyBoardApi treats the error code SUCCESS_CODE as success and reads the key code only
     * in that case.
     */
    public abstract void onKeyResult(KeyResultBean keyResultBean);
}
