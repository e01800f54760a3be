package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * Envelope of every server reply: status 200 means success, message explains any other status.
 */
public class BaseResponse<T> {
    /**
     * Callers compare this with 200. On any other status they pass status and message on as error
     * code and text.
     */
    private int status;
    private String message;
    private T data;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
