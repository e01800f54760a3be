package cn.org.bjca.anysign.core;

/**
 * Text helpers of the writing boards.
 */
public class BJCAAnySignGenUtil {

	/**
	 * Keeps the characters that are written by hand (letters, CJK characters and digits); spaces,
	 * punctuation and symbols are dropped, as the boards draw those themselves.
	 */
	public static String format(String text) {
		// Unicode classes, so letters and digits of any script stay, e.g. "A 1,b!" becomes "A1b";
		// null text throws.
		return text.replaceAll("[^\\p{L}\\p{N}]", "");
	}
}
