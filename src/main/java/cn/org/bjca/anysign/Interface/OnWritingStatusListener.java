package cn.org.bjca.anysign.Interface;

/**
 * Told when the pad is cleared and when writing starts.
 */
public interface OnWritingStatusListener {

	void onClear();

	/**
	 * Neither call carries the track; only the change of writing state is reported.
	 */
	void onIsWriting();
}
