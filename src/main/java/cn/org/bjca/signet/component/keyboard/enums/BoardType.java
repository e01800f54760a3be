package cn.org.bjca.signet.component.keyboard.enums;

/**
 * Keyboard layouts chosen in KeyBoardBaseCallBack.jump.
 */
public enum BoardType {
    NORMAL,// 英文数字键盘
    NUMBER,// 常用数字键盘
    FULL, // 签名键盘
    BLACK //黑色数字键盘
}
