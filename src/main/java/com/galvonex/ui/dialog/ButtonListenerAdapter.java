/*
 * Lets a DialogInterface.OnClickListener serve as a MyDialogBase.DialogClickListener.
 */
package com.galvonex.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.galvonex.utils.dialog.MyDialogBase;

class ButtonListenerAdapter implements MyDialogBase.DialogClickListener {

	private final DialogInterface.OnClickListener listener;

	ButtonListenerAdapter(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Each click passes a fresh do-nothing dialog interface and 0 as the button index.
			listener.onClick(new NoOpDialogInterface(), 0);
		}
	}
}
