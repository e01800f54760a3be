package cn.org.bjca.anysign.Interface;

/**
 * Called when the pause after writing on the pad has run out.
 */
public interface OnInputTimeUpListener {

	/**
	 * Takes no arguments, so the listener must know which pad it watches.
	 */
	void onInputTimeUp();
}
