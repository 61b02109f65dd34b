package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * Told by the launcher that the check-in shortcut was pinned; says so to the user.
 */
public class DAttendShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.show(context, R.string.checkin_shortcut_added);
    }
}
