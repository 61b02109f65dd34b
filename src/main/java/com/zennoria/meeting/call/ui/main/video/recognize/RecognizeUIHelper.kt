package com.zennoria.meeting.call.ui.main.video.recognize

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * The list of what was said, as text, over the meeting; shown while recognition is on.
 */
class RecognizeUIHelper(private val fragment: Fragment, private val recyclerView: RecyclerView) {

    fun bindViewModel(viewModel: MeetingViewModel) {
        viewModel.getMeetingLiveData().getRecognizeActivatedData().observeData(fragment.viewLifecycleOwner) {
            recyclerView.visibility = if (it) View.VISIBLE else View.GONE
        }
    }
}
