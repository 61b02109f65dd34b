/*
 * Shows the "not installed" confirmation dialog, whose message is made of two joined strings. OK
 * passes url to InstallConfirmListener and cancel has no listener. OpenAppOperation posts this to
 * the UI thread only after every launch attempt has failed and a url was supplied.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.ten.cyzj.R;

import common.ResourceUtils;
import com.galvonex.utils.dialog.DialogUtils;

class InstallPromptRunnable implements Runnable {
    final OpenAppOperation operation;
    final String url;

    InstallPromptRunnable(OpenAppOperation operation, String url) {
        this.operation = operation;
        this.url = url;
    }

    @Override
    public void run() {
        DialogUtils.showConfirmDialog(operation.activity, ResourceUtils.getString(R.string.setting_dialog_update_index_title),
                ResourceUtils.getString(R.string.not_install_format_need_2_install)
                        + ResourceUtils.getString(R.string.not_install_format_need_2_install_after),
                ResourceUtils.getString(R.string.cancel), null, ResourceUtils.getString(R.string.btn_dialog_ok),
                new InstallConfirmListener(this));
    }
}
