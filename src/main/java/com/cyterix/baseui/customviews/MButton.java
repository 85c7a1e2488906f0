package com.cyterix.baseui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that applies the font from the font_name attribute.
 */
public class MButton extends AppCompatButton {

	public MButton(Context context) {
		this(context, null);
	}

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomViewUtils.setFont(this, attrs);
	}
}
