/*
 * Runs the base intent task first, then cancels the notification with the given id through both
 * the meeting manager and the notification helper.
 */
package com.galvonex.meeting.common.push

import android.content.Intent
import app.meeting.MeetingManager
import com.melvenix.android.ui.notification.NotificationHelper

class CancelNotificationTask(openIntent: Intent?, private val notificationId: Int) :
    IntentTask(openIntent) {

    override fun run() {
        super.run()
        MeetingManager.getInstance().cancelNotification(notificationId)
        NotificationHelper.getInstance().cancel(notificationId)
    }

    companion object
}
