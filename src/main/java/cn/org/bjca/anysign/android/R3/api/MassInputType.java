package cn.org.bjca.anysign.android.R3.api;

/**
 * Input modes for mass text entry. WhiteBoard adds a signature board.
 */
public enum MassInputType {
    Scrollable, // 可滚动输入
    Normal, // 标准输入
    WhiteBoard // 带签名板的输入
}
