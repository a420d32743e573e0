/*
 * Measures text width in pixels with one shared default Paint, truncated to int.
 */
package com.ixlenor.cf.util;

import android.graphics.Paint;

//文字度量
public final class FontUtil
{
	private static final Paint paint = new Paint();

	public static int stringWidth(String text) {
		return (int)paint.measureText(text);
	}
}
