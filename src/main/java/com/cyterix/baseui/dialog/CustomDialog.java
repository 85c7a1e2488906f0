package com.cyterix.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.cyterix.baseui.R;
import com.cyterix.baseui.customviews.MButton;

/**
 * Dialog showing either a CustomDialogData card, whose button clicks reach a
 * CustomDialogButtonListener, or a layout of the caller's, bound by a CustomDialogViewListener.
 */
public class CustomDialog extends Dialog {

	public enum DIALOG_STYLE {
		/** Icon and title, message, buttons in a row: layout baseui_custom_dialog. */
		CARD_TYPE_SIMPLE
	}

	private CustomDialogButtonListener buttonListener;

	public CustomDialog(Context context, final CustomDialogData data, final CustomDialogButtonListener listener) {
		super(context);
		buttonListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baseui_custom_dialog);
		((ImageView) findViewById(R.id.baseui_dialog_icon)).setImageResource(data.iconRes);
		((TextView) findViewById(R.id.baseui_dialog_title)).setText(data.title);
		((TextView) findViewById(R.id.baseui_dialog_message)).setText(data.message);
		addButtons((LinearLayout) findViewById(R.id.baseui_dialog_buttons), data.buttons, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				if (listener.onButtonClick(data.buttons[index], index)) {
					dismiss();
				}
			}
		});
	}

	public CustomDialog(Context context, @LayoutRes int layoutRes, CustomDialogViewListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		listener.onViewCreate(this);
	}

	/**
	 * A card dialog closes on cancel only when its listener's onCloseClicked returns true.
	 */
	@Override
	public void cancel() {
		if (buttonListener == null || buttonListener.onCloseClicked()) {
			super.cancel();
		}
	}

	/**
	 * Adds one button per label, each tagged with its index, sharing equal widths of the row.
	 */
	static void addButtons(LinearLayout buttonRow, String[] labels, View.OnClickListener clickListener) {
		for (int i = 0; i < labels.length; i++) {
			MButton button = new MButton(buttonRow.getContext());
			button.setText(labels[i]);
			button.setTag(i);
			button.setOnClickListener(clickListener);
			buttonRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
