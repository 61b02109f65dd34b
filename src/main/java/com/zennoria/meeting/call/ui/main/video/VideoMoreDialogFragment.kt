/*
 * Bottom sheet with two meeting actions: opening the shared file list and toggling recognition,
 * and each one closes the sheet after it acts. The recognition entry's activated look is kept in
 * step with the view model's live value, so it also reflects changes made elsewhere.
 */
package com.zennoria.meeting.call.ui.main.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zennoria.meeting.call.databinding.MeetingDialogVideoMoreBinding
import com.zennoria.meeting.call.ui.file.ShareFileListActivity
import com.zennoria.meeting.call.ui.main.MeetingModelBottomDialogFragment
import app.util.ext.setOnShakeClickListener

class VideoMoreDialogFragment : MeetingModelBottomDialogFragment<MeetingDialogVideoMoreBinding>() {

    companion object {
        val logTag: String = VideoMoreDialogFragment::class.java.simpleName
        fun newInstance() = VideoMoreDialogFragment()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
            MeetingDialogVideoMoreBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.meetingDialogVideoMoreFile.clickView.setOnShakeClickListener {
            ShareFileListActivity.start(activity!!)
            // dismissAllowingStateLoss closes the sheet even after the host has saved its state,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        binding.meetingDialogVideoMoreRecognize.clickView.setOnShakeClickListener {
            meetingViewModel.switchRecognize()
            dismissAllowingStateLoss()
        }
        meetingViewModel.getMeetingLiveData().getRecognizeActivatedData().observeData(this) { activated ->
            binding.meetingDialogVideoMoreRecognize.setFunctionActivated(activated)
        }
    }
}
