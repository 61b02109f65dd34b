/*
 * Declares a hook that takes an activity, a scheme host and JSON parameters, and returns a
 * Boolean.
 */
package com.galvonex.delegate

import android.app.Activity
import com.galvonex.android.service.base.IProguard
import org.json.JSONObject

interface ILocalSchemeDelegate :IProguard{
    fun parseLocalScheme(activity:Activity,host:String,jsonObject:JSONObject):Boolean
}
