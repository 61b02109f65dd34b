package com.galvonex.ui.dialog;

import android.content.DialogInterface;

/**
 * Both methods do nothing, so calls on this interface have no effect.
 */
class NoOpDialogInterface implements DialogInterface {

	@Override
	public void cancel() {
	}

	@Override
	public void dismiss() {
	}
}
