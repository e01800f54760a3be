/*
 * Checked exception carrying a message and, optionally, a wrapped Exception stored locally;
 * getCause returns that stored value or null.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

public class ConfigNotFoundException extends Exception {
	private static final long serialVersionUID = 7031174736429537533L;
	Exception cause;

	public ConfigNotFoundException(String msg) {
		super(msg);
	}

	public ConfigNotFoundException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
