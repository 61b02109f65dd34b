package com.galvonex.meeting.common.join

import androidx.fragment.app.FragmentActivity

/**
 * Joins a meeting by its id; fromType says where the user came from.
 */
interface IJoinMeeting {

    fun join(activity: FragmentActivity, meetingId: String, fromType: FromType)

    enum class FromType {
        OTHER, CALLING
    }
}
