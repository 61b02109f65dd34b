package com.galvonex.ui.dialog;

import android.content.DialogInterface;

/**
 * A DialogInterface whose cancel and dismiss do nothing.
 */
class NoOpDialogInterface implements DialogInterface {

    @Override
    public void cancel() {
    }

    @Override
    public void dismiss() {
    }
}
