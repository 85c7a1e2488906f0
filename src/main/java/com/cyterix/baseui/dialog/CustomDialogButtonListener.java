package com.cyterix.baseui.dialog;

public interface CustomDialogButtonListener {
	/**
	 * @param index the button's index in CustomDialogData's buttons
	 * @return true to dismiss the dialog
	 */
	boolean onButtonClick(String buttonText, int index);

	/**
	 * Called when the dialog is cancelled (back key or a touch outside it).
	 * @return true to let it close
	 */
	boolean onCloseClicked();
}
