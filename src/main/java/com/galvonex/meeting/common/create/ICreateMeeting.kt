package com.galvonex.meeting.common.create

import androidx.fragment.app.FragmentActivity
import org.json.JSONObject

/**
 * A way to create a meeting from a caller's arguments; the callback hears whether the creation
 * went ahead or the user gave it up.
 */
interface ICreateMeeting {

    fun parseArguments(activity: FragmentActivity, args: JSONObject?, listener: Callback?)

    interface Callback {
        fun onResult(started: Boolean)
    }
}
