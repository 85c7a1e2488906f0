package com.cyterix.baseui.dialog;

import androidx.annotation.DrawableRes;

/**
 * What a CustomDialog shows: an icon, a title, a message and a row of buttons.
 */
public class CustomDialogData {
	final CustomDialog.DIALOG_STYLE dialogStyle;
	final int iconRes;
	final String title;
	final String message;
	final String[] buttons;

	public CustomDialogData(CustomDialog.DIALOG_STYLE dialogStyle, @DrawableRes int iconRes, String title, String message, String[] buttons) {
		this.dialogStyle = dialogStyle;
		this.iconRes = iconRes;
		this.title = title;
		this.message = message;
		this.buttons = buttons;
	}
}
