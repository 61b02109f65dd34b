/*
 * Shared flow for creating a meeting. parseArguments stores the activity and reads an optional
 * title. It then either creates at once with an empty invite list, or first opens the person
 * selector and creates with the picked ids. Subclasses supply the meeting type, whether the
 * selector shows, whether invites go out and the creation itself. The CreateListener they call is
 * forwarded to the caller's ICreateMeeting.Callback.
 */
package com.galvonex.meeting.common.create

import androidx.fragment.app.FragmentActivity
import app.util.ext.isCurrentUser
import com.galvonex.service.ISelectorService
import locator.ServiceLocator
import org.json.JSONObject

/**
 * Creates a meeting: the persons to invite are picked first when the selector shows, then the
 * subclass creates the room with them.
 */
abstract class AbsCreateMeetingImpl : ICreateMeeting {

    interface CreateListener {
        fun onCreated(created: Boolean)
    }

    protected var activity: FragmentActivity? = null

    open fun isLiveMode(): Boolean = false

    abstract fun getMeetingType(): Int

    abstract fun isShowSelector(): Boolean

    abstract fun isInviteEnabled(): Boolean

    abstract fun startCreate(
        userIds: MutableList<String>?,
        title: String?,
        autoInvite: Boolean,
        showMode: Int,
        listener: CreateListener?,
    )

    override fun parseArguments(activity: FragmentActivity, args: JSONObject?, listener: ICreateMeeting.Callback?) {
        this.activity = activity
        val createListener = object : CreateListener {
            override fun onCreated(created: Boolean) {
                listener?.onResult(created)
            }
        }
        // optString with a null fallback gives null when args is null or has no title.
        val title = args?.optString("title", null)
        if (!isShowSelector()) {
            // The meeting type is passed on as showMode.
            startCreate(mutableListOf(), title, isInviteEnabled(), getMeetingType(), createListener)
            return
        }
        ServiceLocator.getInstance().getService<ISelectorService>("selector").selectPerson(activity, null) { persons ->
            val ids = persons.mapNotNull { it.wbUserId }.filter { it.isNotEmpty() && !it.isCurrentUser() }.toMutableList()
            startCreate(ids, title, isInviteEnabled(), getMeetingType(), createListener)
        }
    }
}
