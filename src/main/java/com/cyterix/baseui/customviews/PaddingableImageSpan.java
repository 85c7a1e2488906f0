/*
 * Widens an image span by the margin on each side. getSize reserves twice the margin, and draw
 * shifts the image right by one margin, which centres it in the reserved width.
 */
package com.cyterix.baseui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

/**
 * Image span with a margin of the given pixels on its left and right.
 */
public class PaddingableImageSpan extends ImageSpan {
	private final int margin;

	public PaddingableImageSpan(Context context, int resourceId, int margin) {
		super(context, resourceId);
		this.margin = margin;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// For example, a 40px image with margin 8 takes up 56px.
		return super.getSize(paint, text, start, end, fm) + 2 * margin;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// Only the left offset is applied here; the right margin is the leftover width from
		// getSize.
		super.draw(canvas, text, start, end, x + margin, top, y, bottom, paint);
	}
}
