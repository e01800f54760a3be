/*
 * Checked exception holding a message and an optional wrapped Exception in its own field; getCause
 * returns that field, null after the one-argument constructor.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class ApiNotInitializedException extends Exception {
	private static final long serialVersionUID = 1821489228465111181L;
	private Exception cause;

	public ApiNotInitializedException(String msg) {
		super(msg);
	}

	public ApiNotInitializedException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
