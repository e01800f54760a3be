/*
 * Checked exception whose optional Exception cause is kept in a separate field and returned by
 * getCause; the message-only constructor leaves it null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class BadFormatException extends Exception {
	private static final long serialVersionUID = 4745632768684342000L;

	Exception cause;

	public BadFormatException(String msg) {
		super(msg);
	}

	public BadFormatException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
