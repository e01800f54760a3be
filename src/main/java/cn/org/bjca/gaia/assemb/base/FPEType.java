package cn.org.bjca.gaia.assemb.base;

/**
 * 保留格式加密（FPE）的数据类型，getType() 为交给原生模块的 radix。
 * The native module's FPE types are not known here and no caller in the tree names one.
 */
public enum FPEType {
    ;

    /**
     * Radix handed to the native module, fixed per constant.
     */
    private final int type;

    FPEType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
