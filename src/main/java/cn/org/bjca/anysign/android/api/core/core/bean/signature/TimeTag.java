/*
 * Deprecated bean placing a time stamp relative to the signature image by a position code and a
 * format.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

@Deprecated
public class TimeTag {

	@Expose
	protected int Pos;
	@Expose
	protected String Format;

	public enum Position {
		above_sign_img,
		below_sign_img,
		to_right_of_sign_img
	}

	public TimeTag(final Position pos, final String format) {
		// Positions map to codes 1 above, 2 below and 3 to the right.
		switch (pos) {
		case above_sign_img:
			this.Pos = 1;
			break;
		case below_sign_img:
			this.Pos = 2;
			break;
		case to_right_of_sign_img:
			this.Pos = 3;
			break;
		}
		this.Format = format;
	}
}
