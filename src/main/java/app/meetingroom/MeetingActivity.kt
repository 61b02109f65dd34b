/*
 * Opens a meeting room from a serialized model and keeps the app-wide meeting manager pointing at
 * this screen while it lives. onCreate stores the model in the MeetingHelper singleton, registers
 * itself, the room id and an ended-meeting listener with MeetingManager, then reacts to status
 * changes from the view model. quit leaves the room and closes without waiting for the server.
 * onDestroy clears the shared state only if the manager still holds this room, so a meeting that
 * replaced it keeps its registration.
 */
package app.meetingroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.meeting.MeetingManager
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.ten.cyzj.R
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomCallback
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.video.VideoNormalFragment
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity

/**
 * The meeting screen: the room the user is in (VideoNormalFragment), held by MeetingManager as the
 * active meeting while it is open. It acts on the meeting's status: the user quits (6), the host
 * ends the meeting for all (7) or hands the host role on before quitting (8); it closes when the
 * meeting ends here or the server ends it.
 */
class MeetingActivity : MelveNixFragmentActivity(), ActiveMeeting {

    companion object {
        private const val EXTRA_MODEL = "MEETING_MODEL"

        @JvmStatic
        fun start(activity: Activity?, isCreator: Boolean, model: MeetingCtoModel) {
            // A null activity starts nothing.
            activity?.startActivity(Intent(activity, MeetingActivity::class.java)
                .putExtra(EXTRA_MODEL, model).putExtra("IS_CREATOR", isCreator))
        }
    }

    private lateinit var model: MeetingCtoModel
    private val viewModel by lazy { MeetingViewModel.obtain(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, where the framework recreates saved fragments, so the helper
        // already holds the model by then.
        model = intent.getSerializableExtra(EXTRA_MODEL) as MeetingCtoModel
        MeetingHelper.getInstance().meetingCtoModel = model
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_room)
        // Only on first creation; after recreation the restored fragment stays, and adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.meeting_room_container, VideoNormalFragment.newInstance()).commit()
        }
        MeetingManager.getInstance().setCurrentMeeting(this)
        MeetingManager.getInstance().setRoomId(model.roomId)
        MeetingManager.getInstance().setListener {
            Toast.makeText(this, R.string.meeting_toast_meeting_ended, Toast.LENGTH_SHORT).show()
            finish()
        }
        // Values other than 6, 7, 8 and -1 are ignored; -1 closes the screen directly.
        viewModel.meetingStatusHolder().meetingStatusLiveData().observe(this) { status ->
            when (status) {
                6 -> quit {}
                // The screen closes only after destroyRoom reports success; if it fails, the
                // screen stays open.
                7 -> RoomRepository.destroyRoom(model.roomId, object : RoomCallback() {
                    override fun onSuccess() {
                        finish()
                    }
                })
                8 -> TransferHostActivity.start(this, true)
                -1 -> finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from TransferHostActivity, so the member list
        // is fetched again.
        viewModel.refreshUsers()
    }

    override fun getMeetingId(): String? = model.roomId

    override fun returnToMeeting(activity: FragmentActivity) {
        // REORDER_TO_FRONT brings the running instance forward instead of stacking a new one.
        activity.startActivity(Intent(activity, MeetingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    override fun quit(callback: ActiveMeeting.FinishCallback) {
        // The leave outcome is not awaited: finish and the caller's callback run straight after
        // the request is sent.
        RoomRepository.leaveRoom(model.roomId, RoomCallback())
        finish()
        callback.onFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Another meeting may have become current since this one opened; its state must not be
        // wiped.
        if (MeetingManager.getInstance().isCurrentMeeting(model.roomId)) {
            MeetingManager.getInstance().clearCurrentMeeting()
            MeetingManager.getInstance().clearRoomId()
            MeetingManager.getInstance().clearListener()
            MeetingHelper.getInstance().release()
        }
    }
}
