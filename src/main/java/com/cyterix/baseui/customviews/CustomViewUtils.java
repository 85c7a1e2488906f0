package com.cyterix.baseui.customviews;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyterix.baseui.R;

public class CustomViewUtils {

	/**
	 * Gives the view a background of baseui_bg_normal_color that shows baseui_bg_pressed_color
	 * while pressed. Without a normal color the background stays as it is; without a pressed
	 * color the normal one is kept when pressed.
	 * @param ta attributes read with the MTextView styleable
	 */
	public static void setBackGroundSelector(View view, TypedArray ta) {
		if (!ta.hasValue(R.styleable.MTextView_baseui_bg_normal_color)) return;
		int normalColor = ta.getColor(R.styleable.MTextView_baseui_bg_normal_color, 0);
		int pressedColor = ta.getColor(R.styleable.MTextView_baseui_bg_pressed_color, normalColor);
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
		selector.addState(new int[]{}, new ColorDrawable(normalColor));
		view.setBackground(selector);
	}

	/**
	 * Applies the font named by the font_name attribute, the default font when there is none.
	 */
	static void setFont(TextView view, AttributeSet attrs) {
		// In the layout editor preview, styled attributes and asset fonts are skipped.
		if (view.isInEditMode()) return;
		String fontName = null;
		if (attrs != null) {
			TypedArray ta = view.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MTextView, 0, 0);
			fontName = ta.getString(R.styleable.MTextView_font_name);
			ta.recycle();
		}
		FontFactory.setFont(view.getContext(), view, fontName);
	}
}
