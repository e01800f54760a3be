/*
 * Checked exception carrying a message and optional Exception cause in a local field, which
 * getCause returns; the one-argument constructor leaves it null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class WrongContextIdException extends Exception {
	private static final long serialVersionUID = 5589826587694882781L;
	Exception cause;

	public WrongContextIdException(String msg) {
		super(msg);
	}

	public WrongContextIdException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
