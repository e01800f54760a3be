/*
 * Checked exception with a message and an optional wrapped Exception in a private field; getCause
 * returns that field, which is null when only a message was given.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class ParticularPermissionNotGrantedException extends Exception {
	private static final long serialVersionUID = -7034130800510045129L;
	private Exception cause;

	public ParticularPermissionNotGrantedException(String msg) {
		super(msg);
	}

	public ParticularPermissionNotGrantedException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
