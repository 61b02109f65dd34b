/*
 * Shows the meeting settings screen, where three rows each open their own screen for the title,
 * privacy or muting. It also keeps the title row's tip in step with the view model's title
 * LiveData. The parent ChildMeetingActivity takes the layout id, binding factory and view-model
 * class returned here to supply vsBinding and viewModel, and setupViews then wires the clicks and
 * the observer.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.onClick
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.databinding.MeetingDialogVsSettingBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity

class SettingActivity : ChildMeetingActivity<SettingViewModel, MeetingDialogVsSettingBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_function_set

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_setting

    override fun createVsBinding(view: View): MeetingDialogVsSettingBinding =
        MeetingDialogVsSettingBinding.bind(view)

    override fun setupViews() {
        // 会议标题
        vsBinding.titleItem.onClick {
            openTitleEditor()
        }
        // 设置隐私
        vsBinding.privacyItem.onClick {
            openPrivacySettings()
        }
        // 静音会议
        vsBinding.muteItem.onClick {
            openMuteUsers()
        }

        // This activity is passed as the owner, so every title the view model holds is shown as
        // the title row's tip. That includes the first value set in the view model's init block
        // and later changes pushed by its meeting listener.
        viewModel.title.observeData(this) {
            applyTitleTip(it)
        }
    }

    /**
     * 打开标题编辑界面
     */
    private fun openTitleEditor() {
        SetTitleActivity.start(this)
    }

    /**
     * 打开隐私设置界面
     */
    private fun openPrivacySettings() {
        SetPrivacyActivity.launch(this)
    }

    /**
     * 打开静音用户界面
     */
    private fun openMuteUsers() {
        MuteUserActivity.launch(this)
    }

    override fun getViewModelClass(): Class<SettingViewModel> = SettingViewModel::class.java

    private fun applyTitleTip(title: String) {
        vsBinding.titleItem.setTip(title)
    }
}
