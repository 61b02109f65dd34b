package app.meetingroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.meeting.MeetingManager
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.ten.cyzj.R
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomCallback
import com.zennoria.meeting.call.request.RoomRepository

/**
 * The meeting screen: the room the user is in, held by MeetingManager as the active meeting while
 * it is open. Leaving tells the server and closes it.
 */
class MeetingActivity : MelveNixFragmentActivity(), ActiveMeeting {

    companion object {
        private const val EXTRA_MODEL = "MEETING_MODEL"

        @JvmStatic
        fun start(activity: Activity?, isCreator: Boolean, model: MeetingCtoModel) {
            activity?.startActivity(Intent(activity, MeetingActivity::class.java)
                .putExtra(EXTRA_MODEL, model).putExtra("IS_CREATOR", isCreator))
        }
    }

    private lateinit var model: MeetingCtoModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = intent.getSerializableExtra(EXTRA_MODEL) as MeetingCtoModel
        setContentView(R.layout.meeting_act_room)
        findViewById<TextView>(R.id.meeting_room_title)!!.text = model.title
        findViewById<TextView>(R.id.meeting_room_leave)!!.setOnClickListener { quit {} }
        MeetingHelper.getInstance().meetingCtoModel = model
        MeetingManager.getInstance().setCurrentMeeting(this)
        MeetingManager.getInstance().setRoomId(model.roomId)
    }

    override fun getMeetingId(): String? = model.roomId

    override fun returnToMeeting(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, MeetingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    override fun quit(callback: ActiveMeeting.FinishCallback) {
        RoomRepository.leaveRoom(model.roomId, RoomCallback())
        finish()
        callback.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (MeetingManager.getInstance().isCurrentMeeting(model.roomId)) {
            MeetingManager.getInstance().clearCurrentMeeting()
            MeetingManager.getInstance().clearRoomId()
            MeetingHelper.getInstance().release()
        }
    }
}
