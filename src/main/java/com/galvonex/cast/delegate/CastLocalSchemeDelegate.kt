/*
 * Registered through the router's Service annotation as an ILocalSchemeDelegate. It checks the
 * host and, for its own, picks a screen by whether the cast status manager reports mirroring right
 * now.
 */
package com.galvonex.cast.delegate

import android.app.Activity
import android.text.TextUtils
import castkit.CastStatusManager
import com.didi.drouter.annotation.Service
import com.galvonex.cast.connected.CastConnectedActivity
import com.galvonex.cast.help.CastHelpActivity
import com.galvonex.delegate.ILocalSchemeDelegate
import org.json.JSONObject

/**
 * The local scheme "cast": opens the cast in progress, or the help on casting when none runs.
 */
@Service(function = [ILocalSchemeDelegate::class])
class CastLocalSchemeDelegate : ILocalSchemeDelegate {

    override fun parseLocalScheme(activity: Activity, host: String, jsonObject: JSONObject): Boolean {
        // Any other host returns false, meaning this delegate did not handle it.
        if (!TextUtils.equals(host, "cast")) {
            return false
        }
        if (CastStatusManager.getInstance().isMirroring) {
            CastConnectedActivity.start(activity)
        } else {
            CastHelpActivity.start(activity)
        }
        // True is returned whichever screen opened; jsonObject is never read.
        return true
    }
}
