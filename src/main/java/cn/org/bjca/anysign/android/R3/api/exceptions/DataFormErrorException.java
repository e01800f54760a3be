/*
 * Checked exception with a message and optional Exception cause kept in its own field, which
 * getCause returns.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class DataFormErrorException extends Exception{
	Exception cause;
	public DataFormErrorException(String msg) {
		super(msg);
	}
	public DataFormErrorException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}
	@Override
	public Throwable getCause() {
		return cause;
	}

}
