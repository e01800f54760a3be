/*
 * Checked exception that stores an optional wrapped Exception in a field of its own; getCause
 * returns it, and it stays null without one.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class DataNotAttachedException extends Exception {
	private static final long serialVersionUID = 2124154756143344149L;

	Exception cause;

	public DataNotAttachedException(String msg) {
		super(msg);
	}

	public DataNotAttachedException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
