/*
 * Subclass that forwards its context, stroke cap and per-pixel distance unchanged to
 * BJCAAnySignBezierLine, adding no behaviour of its own.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import android.content.Context;

import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

public class BezierLine extends BJCAAnySignBezierLine{
	public BezierLine(Context context, BJCAAnySignStrokeCap cap,
			float eachPixDistance) {
		super(context, cap, eachPixDistance);
	}
}
