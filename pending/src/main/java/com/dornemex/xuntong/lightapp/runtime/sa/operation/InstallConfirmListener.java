package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import common.ResourceUtils;
import com.galvonex.utils.dialog.MyDialogBase;

class InstallConfirmListener implements MyDialogBase.DialogClickListener {
    final InstallPromptRunnable runnable;

    InstallConfirmListener(InstallPromptRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        ResourceUtils.openUrl(runnable.operation.activity, runnable.url);
    }
}
