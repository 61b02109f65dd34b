package com.zennoria.meeting.call.ui.main

import com.zennoria.meeting.call.helper.MeetingHelper
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

class VolumeMap : HashMap<String, Int>() {

    // The local user's volume may be stored under its uid rather than the given key
    fun getVolume(key: String?): Int = key?.let {
        // A null key, a missing entry or a missing local uid all yield 0.
        super.get(it) ?: if (MeetingHelper.instance.isLocalUser(it)) {
            MeetingHelper.instance.localUser?.uid?.let { localUid -> super.get(localUid) ?: 0 } ?: 0
        } else 0
    } ?: 0

    /**
     * Error level also blocks `map[key]`, which forces callers through getVolume.
     */
    @Deprecated(
        message = "对于自己的音量可能无法正常获取",
        replaceWith = ReplaceWith("getVolume(key)"), level = DeprecationLevel.ERROR
    )
    override fun get(key: String): Int? {
        return super.get(key)
    }

}
