/*
 * Checked exception of the crypto layer with an optional error code that toString shows in
 * brackets; the constructors without a code store null.
 */
package cn.org.bjca.gaia.assemb.exception;

/**
 * 密码组件异常：错误码（见 ErrorCode）与说明
 */
public class PkiException extends Exception {

    private final String errorCode;

    public PkiException(String message) {
        this(null, message, null);
    }

    public PkiException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public PkiException(String errorCode, String message) {
        this(errorCode, message, null);
    }

    public PkiException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // For example, code E01 with message bad gives
        // cn.org.bjca.gaia.assemb.exception.PkiException: [E01] bad; with a null code the standard
        // Throwable form is used.
        return errorCode == null ? super.toString() : getClass().getName() + ": [" + errorCode + "] " + getMessage();
    }
}
