/*
 * Privacy settings screen whose four items each trigger a view model request; no item changes its
 * own checked state on tap. All items are redrawn from each MeetingPrivacy the view model
 * publishes, either after loadPrivacy or after a successful change.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.databinding.MeetingDialogVsPrivacyBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import res.MeetingLayoutRes
import res.MeetingStringRes

class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel, MeetingDialogVsPrivacyBinding>() {

    override fun getLayoutResId(): Int = MeetingLayoutRes.meeting_dialog_vs_privacy

    override fun setupViews() {
        vsBinding.allCanLookItem.onClick {
            viewModel.setPrivacy2(true)
        }
        vsBinding.canLookPartialItem.onClick {
            viewModel.setPrivacy2(false)
        }
        vsBinding.forwardItem.onClick {
            viewModel.toggleForward()
        }
        vsBinding.displayConnectItem.onClick {
            viewModel.toggleDisplayConnect()
        }

        viewModel.privacyLiveData.observeData(this) {
            vsBinding.allCanLookItem.setSelectCheck(it.isAllCanLook)
            // Both viewing options are driven by one flag, so exactly one of them is selected.
            vsBinding.canLookPartialItem.setSelectCheck(!it.isAllCanLook)
            // A null or any nonzero value shows the switch as on and only 0 shows it off, matching
            // how the view model toggles these fields.
            vsBinding.forwardItem.setSwitchCheck(it.forward == null || it.forward != 0)
            vsBinding.displayConnectItem.setSwitchCheck(it.displayConnect == null || it.displayConnect != 0)
        }
        viewModel.loadPrivacy()
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SetPrivacyActivity::class.java))
        }
    }

    override fun getTitleResId(): Int {
        return MeetingStringRes.meeting_live_set_privacy
    }

    override fun getViewModelClass(): Class<SetPrivacyViewModel> = SetPrivacyViewModel::class.java

    override fun createVsBinding(inflated: View): MeetingDialogVsPrivacyBinding {
        return MeetingDialogVsPrivacyBinding.bind(inflated)
    }
}
