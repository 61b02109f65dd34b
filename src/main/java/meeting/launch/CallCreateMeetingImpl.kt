/*
 * Creates a meeting from JSON arguments. parseArguments stores the type, business ids, selector
 * flag and related group, and startCreate later builds an EstablishCtoInfo from those fields.
 * startCreate then asks RoomRepository to create the meeting and opens MeetingActivity with the
 * model it returns. If parseArguments has not run, or its args are null, the defaults apply: type
 * 1, the selector shown and null ids.
 */
package meeting.launch

import androidx.fragment.app.FragmentActivity
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl
import com.galvonex.meeting.common.create.ICreateMeeting
import com.zennoria.meeting.call.request.EstablishCtoInfo
import com.zennoria.meeting.call.request.MeetingCallbackBase
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomRepository
import app.meetingroom.MeetingActivity
import com.zennoria.meeting.call.unify.UnifyCreateMeetingImpl
import org.json.JSONObject
import app.meeting.MeetingRefreshManager
import common.LoadingDialogManager

class CallCreateMeetingImpl : UnifyCreateMeetingImpl() {
    private var meetingType = 1

    private var bizId: String? = null
    private var bizType: String? = null
    private var showSelector = true
    private var relateGroupId: String? = null

    // type 2 is the live mode
    override fun isLiveMode(): Boolean {
        // Live mode is also on whenever the base class reports it, whatever the type.
        return meetingType == 2
                || super.isLiveMode()
    }

    override fun startCreate(
        userIds: MutableList<String>?,
        title: String?,
        autoInvite: Boolean,
        showMode: Int,
        listener: AbsCreateMeetingImpl.CreateListener?,
    ) {
        // The dialog stays up until the callback's onCreateStart dismisses it.
        LoadingDialogManager.getInstance().show(activity, null, true, false)
        val ctoInfo = EstablishCtoInfo(
            getMeetingType(), autoInvite, userIds,
            relateGroupId, bizId, bizType
        )
        RoomRepository.createMeeting(
            ctoInfo,
            object : MeetingCallbackBase(true, this.activity) {
                override fun onCreateStart() {
                    super.onCreateStart()
                    LoadingDialogManager.getInstance().dismiss()
                }

                // A refresh is triggered before the base class decides the return value.
                override fun onInterrupt(): Boolean {
                    MeetingRefreshManager.getInstance().refresh()
                    return super.onInterrupt()
                }

                // The invitees and related group from this call are copied onto the model before
                // MeetingActivity receives it.
                override fun onCreated(meetingCtoModel: MeetingCtoModel) {
                    meetingCtoModel.inviteeUserIds = userIds
                    meetingCtoModel.relateGroupId = relateGroupId
                    MeetingActivity.start(activity, true, meetingCtoModel)
                }
            }
        )
    }

    override fun getMeetingType(): Int = meetingType

    override fun isShowSelector(): Boolean = showSelector

    override fun isInviteEnabled(): Boolean = true

    override fun parseArguments(
        activity: FragmentActivity,
        args: JSONObject?,
        listener: ICreateMeeting.Callback?,
    ) {

        if (args != null) {
            meetingType =
                args.optInt("type", 1)
            // With a null fallback, a missing key leaves the field null instead of an empty
            // string.
            bizId = args.optString("bizId", null)
            bizType = args.optString("bizType", null)
            showSelector = args.optBoolean("isShowSelector", true)
            relateGroupId = args.optString("relateGroupId", null)
        }
        // The fields are filled before control passes to the base implementation.
        super.parseArguments(activity, args, listener)
    }
}
