package com.cyterix.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterix.baseui.R;

/**
 * Dialog with a title, one text field, a close button and a row of buttons.
 */
public class CustomInputDialog extends Dialog {

	public interface CustomInputDialogListener {
		/**
		 * @param inputText the field's text, trimmed
		 * @param index the button's index in the buttons array
		 * @return true to dismiss the dialog
		 */
		boolean onButtonClick(String inputText, int index);

		/**
		 * Called for the close button, the back key or a touch outside the dialog.
		 * @return true to let it close
		 */
		boolean onCloseClicked();
	}

	private final CustomInputDialogListener listener;

	public CustomInputDialog(Context context, String[] buttons, String title, String hint, String text, final CustomInputDialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baseui_custom_input_dialog);
		((TextView) findViewById(R.id.baseui_dialog_title)).setText(title);
		final EditText input = findViewById(R.id.baseui_dialog_input);
		input.setHint(hint);
		input.setText(text);
		findViewById(R.id.cDialogCloseButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		CustomDialog.addButtons((LinearLayout) findViewById(R.id.baseui_dialog_buttons), buttons, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener.onButtonClick(input.getText().toString().trim(), (Integer) view.getTag())) {
					dismiss();
				}
			}
		});
	}

	@Override
	public void cancel() {
		if (listener.onCloseClicked()) {
			super.cancel();
		}
	}
}
