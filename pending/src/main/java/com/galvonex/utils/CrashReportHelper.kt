/*
 * Turns on Crashlytics collection and tags later crash reports with a device id, the distribution
 * channel and the current user's id. All of it happens only when the crash-report flag is off and
 * a further condition on a fixed string holds.
 */
package com.galvonex.utils

import android.content.Context
import android.text.TextUtils
import appflags.AppFlags
import channel.ChannelHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornemex.eas.eclite.model.Me

object CrashReportHelper {
    fun init(context: Context) {
        if (!AppFlags.isCrashReportDisabled() && TextUtils.isEmpty("devuser")) {
            //Crashlytics初始化
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            // The deviceId key is skipped when no device id is available.
            if (DeviceIdHelper.getInstance().id != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("deviceId", DeviceIdHelper.getInstance().id)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("channel", ChannelHelper.getChannel())
            // TextUtils.isEmpty treats null and "" alike, so the user id is attached only when it
            // has at least one character.
            if (!TextUtils.isEmpty(Me.get().id)) {
                //添加id
                FirebaseCrashlytics.getInstance().setUserId(Me.get().id)
            }
        }
    }
}
