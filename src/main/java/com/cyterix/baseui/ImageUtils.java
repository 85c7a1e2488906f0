package com.cyterix.baseui;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/**
	 * Paints the drawable's shape in the given color.
	 * @param mutate true to tint only this drawable, not others loaded from the same resource
	 */
	public static void drawOverlay(Drawable drawable, int color, boolean mutate) {
		Drawable target = mutate ? drawable.mutate() : drawable;
		target.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}
}
