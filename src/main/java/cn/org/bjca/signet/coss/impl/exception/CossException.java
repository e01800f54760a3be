/*
 * An unchecked exception that carries a message. Its error code is always ERR_CODE_EXCEPTION and
 * its status is always -1, because no constructor or setter changes either field.
 */
package cn.org.bjca.signet.coss.impl.exception;

import cn.org.bjca.signet.coss.impl.consts.ErrCodeConsts;

public class CossException  extends RuntimeException{
    private  int status;
    private  String errorCode = ErrCodeConsts.ERR_CODE_EXCEPTION;
    /**
     * This private constructor has no message, so outside code can only create the exception
     * through the String constructor.
     */
    private CossException() {
        this.status =-1;
    }
    public CossException(String message) {
        super(message);
        this.status =-1;
    }


    public String getErrorCode(){
        return this.errorCode;
    }
}
