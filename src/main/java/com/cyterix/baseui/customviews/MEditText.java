package com.cyterix.baseui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that applies the font from the font_name attribute.
 */
public class MEditText extends AppCompatEditText {

	public MEditText(Context context) {
		this(context, null);
	}

	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomViewUtils.setFont(this, attrs);
	}

	/**
	 * The number in the field, or 0 when it is empty or not a number.
	 */
	public double parseString() {
		try {
			return Double.parseDouble(getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
