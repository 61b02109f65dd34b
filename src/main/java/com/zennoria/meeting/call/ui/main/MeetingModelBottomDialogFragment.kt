/*
 * Bindable bottom sheet that gives subclasses a MeetingViewModel, obtained from the hosting
 * activity once the view exists.
 */
package com.zennoria.meeting.call.ui.main

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.zennoria.meeting.call.ui.MeetingViewModel

abstract class MeetingModelBottomDialogFragment<VB : ViewBinding> : MeetingBottomBindingFragment<VB>() {

    /**
     * Unset until onViewCreated, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var meetingViewModel: MeetingViewModel

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        meetingViewModel = MeetingViewModel.obtain(activity)
    }
}
