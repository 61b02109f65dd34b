/*
 * Handles only the "cloudwork" extension command. It renames the JSON card fields and builds a
 * per-card key from them. Stale or repeated updates are dropped; otherwise a CloudWorkUpdateEvent
 * is posted on the EventBus and the update time is saved in the person store. The in-memory
 * key-to-time map persists across calls, and the stored time is consulted only while that map is
 * empty.
 */
package com.galvonex.portal.delegate

import android.text.TextUtils
import console.AppLogger
import common.EventBus
import com.didi.drouter.annotation.Service
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.ten.cyzj.R
import com.galvonex.delegate.IExtCmdDelegate
import app.prefs.StoreProvider
import org.json.JSONException
import org.json.JSONObject
import logging.Logger
import java.util.HashMap

@Service(function = [IExtCmdDelegate::class])
class PortalExtCmdDelegate : IExtCmdDelegate {

    private val tag = PortalExtCmdDelegate::class.java.simpleName

    /**
     * Latest accepted updateTime per card key, kept in memory only; while it is empty the
     * persisted time guards against stale commands instead.
     */
    private val cloudWorkTimeMap = HashMap<String, Long>()
    /**
     * Returns false for any other command, and true for every cloudwork command, even one that is
     * discarded.
     */
    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean {
        if (!TextUtils.equals(cmd, "cloudwork"))
            return false

        val extArg = jsonObject.toString()
        AppLogger.log(R.string.portal_console_cmd_ext, extArg)
        val keyStr = StringBuilder("cloudwork_")
        try {
            // Moves cardName to name and cardid to id in place, so the posted event carries the
            // renamed fields; e.g. cardName "A" and cardid 7 give key "cloudwork_A_7".
            jsonObject.remove("cardName")?.let {
                jsonObject.put("name", it)
                keyStr.append(it)
            }
            // Appended even when cardName is absent, giving keys such as "cloudwork__7".
            keyStr.append("_")
            jsonObject.remove("cardid")?.let {
                jsonObject.put("id", it)
                keyStr.append(it)
            }
        } catch (e: JSONException) {
            AppLogger.log(R.string.portal_console_cmd_error, e.toString())
            e.printStackTrace()
        }

        val key = keyStr.toString()
        // With an empty map, stored time 100 and new time 90, the command is dropped as dirty
        // data.
        if (cloudWorkTimeMap.isEmpty() && updateTime <= StoreProvider.personStore().getLong(
                "portalCloudWorkCmdUpdateTime"
            )
        ) {
            //脏数据
            AppLogger.log(
                R.string.portal_console_cmd_except,
                "oldTime=${
                    StoreProvider.personStore().getLong(
                        "portalCloudWorkCmdUpdateTime"
                    )
                },newTime=$updateTime"
            )
            Logger.e(tag, "parseExtCmd : invalidCloudCmd =$key")
            return true
        }


        val timeT = cloudWorkTimeMap[key]
        // An equal time also counts as already handled.
        if (timeT != null && timeT >= updateTime) {
            //已东处理
            Logger.e(tag, "parseExtCmd : updateTime is min,key=$key")
            AppLogger.log(R.string.portal_console_cmd_except, "oldTime=$timeT,newTime=$updateTime")
            return true
        }
        cloudWorkTimeMap[key] = updateTime
        EventBus.getInstance()
            .post(CloudWorkUpdateEvent(jsonObject))

        // Saved after posting, so a later empty-map start compares against this time.
        StoreProvider.personStore().putLong(
            "portalCloudWorkCmdUpdateTime",
            updateTime
        )

        Logger.e(tag, "parseExtCmd : notify,key=$key")
        return true
    }
}
