/*
 * Checked exception keeping an optional wrapped Exception in its own field; getCause returns it,
 * or null when built from a message alone.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class SignatureNotGeneratedException extends Exception {
	private static final long serialVersionUID = -8057442036060871238L;
	Exception cause;

	public SignatureNotGeneratedException(String msg) {
		super(msg);
	}

	public SignatureNotGeneratedException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
