package com.cyterix.baseui.dialog;

import android.app.Dialog;

public interface CustomDialogViewListener {
	/**
	 * Called once the dialog's layout is set, to look up and bind its views.
	 */
	void onViewCreate(Dialog dialog);
}
