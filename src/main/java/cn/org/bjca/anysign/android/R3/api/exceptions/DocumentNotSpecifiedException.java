/*
 * Checked exception holding a message plus an optional Exception in a private field; getCause
 * returns that field instead of anything Throwable tracks.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class DocumentNotSpecifiedException extends Exception {
	private static final long serialVersionUID = -3029603762352743423L;

	private Exception cause;

	public DocumentNotSpecifiedException(String msg) {
		super(msg);
	}

	public DocumentNotSpecifiedException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
