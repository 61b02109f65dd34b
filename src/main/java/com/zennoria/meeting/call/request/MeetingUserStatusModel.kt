package com.zennoria.meeting.call.request

import app.util.ext.isCurrentUser
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail

/**
 * A member of a meeting as the meeting server lists them. Two models of the same user are equal.
 */
class MeetingUserStatusModel : Cloneable {
    var userId: String = ""
    var personName: String? = null
    var personAvatar: String? = null
    /** The member's id in the engine's channel. */
    var uid: String? = null
    var cameraStatus = 0
    var micStatus = 0
    var applyingMike = false
    var conflictState = 0
    var censorResult = 0
    var censorFinish = 0
    /** When this member was invited from this device, 0 when not. */
    var localInviteTime = 0L
    /** Invited and being rung, not joined yet. */
    var isCalling = false

    val isLocalInviting: Boolean
        get() = localInviteTime > 0

    val isMe: Boolean
        get() = userId.isCurrentUser()

    fun setApplyMike(applyMike: Boolean) {
        applyingMike = applyMike
    }

    fun setLocalInvite(time: Long) {
        localInviteTime = time
    }

    public override fun clone(): MeetingUserStatusModel = super.clone() as MeetingUserStatusModel

    fun copy(conflictState: Int, censorResult: Int, censorFinish: Int): MeetingUserStatusModel = clone().also {
        it.conflictState = conflictState
        it.censorResult = censorResult
        it.censorFinish = censorFinish
    }

    override fun equals(other: Any?): Boolean = other is MeetingUserStatusModel && other.userId == userId

    override fun hashCode(): Int = userId.hashCode()

    companion object {
        @JvmStatic
        fun generate(userId: String?, person: PersonDetail?) = MeetingUserStatusModel().apply {
            this.userId = userId ?: ""
            personName = person?.name
            personAvatar = person?.photoUrl
        }

        @JvmStatic
        fun generate(me: Me, cameraStatus: Int, micStatus: Int, applyMike: Boolean) = MeetingUserStatusModel().apply {
            userId = me.id
            personName = me.name
            personAvatar = me.photoUrl
            this.cameraStatus = cameraStatus
            this.micStatus = micStatus
            applyingMike = applyMike
        }
    }
}
