/*
 * Result codes and messages for keyboard outcomes: success and cancellation by the user.
 */
package cn.org.bjca.signet.component.keyboard.consts;

public interface ResultConsts {
    String ERR_CODE_USER_CANCEL = "0x11000001";
    String ERR_MSG_CANCEL = "用户取消操作";
    String SUCCESS_CODE = "0x00000000";
    String SUCCESS_MSG = "成功";
}
