/*
 * Handles the local scheme host "createvoicemeeting" by creating an audio meeting from the JSON
 * payload. Every other host returns false, leaving the link unhandled.
 */
package com.zennoria.meeting.call.delegate

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.ILocalSchemeDelegate
import com.zennoria.meeting.call.unify.AudioMeetingHandler
import org.json.JSONObject

@Service(function = [ILocalSchemeDelegate::class])
class AudioLocalSchemeDelegate : ILocalSchemeDelegate {

    override fun parseLocalScheme(
        activity: Activity,
        host: String,
        jsonObject: JSONObject
    ): Boolean {
        if (TextUtils.equals(host, "createvoicemeeting")) {
            // The cast requires a FragmentActivity and throws ClassCastException for a plain
            // Activity.
            AudioMeetingHandler().createFromJson(activity as FragmentActivity, jsonObject)
            return true
        }
        return false
    }
}
