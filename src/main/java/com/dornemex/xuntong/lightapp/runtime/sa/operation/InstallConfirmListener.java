/*
 * Handles a click on the install prompt's confirm button by opening the prompt's url with
 * AppLaunchUtils.openUrl, in the activity of the OpenAppOperation that owns the prompt.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import common.AppLaunchUtils;
import com.galvonex.utils.dialog.MyDialogBase;

class InstallConfirmListener implements MyDialogBase.DialogClickListener {
    final InstallPromptRunnable runnable;

    InstallConfirmListener(InstallPromptRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        AppLaunchUtils.openUrl(runnable.operation.activity, runnable.url, null);
    }
}
