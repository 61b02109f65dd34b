/*
 * A base activity for child pages of a meeting. It sets up a shared frame with a title, left and
 * right controls, and a ViewStub that receives the subclass layout; createVsBinding builds
 * vsBinding while that stub inflates. setupViews then runs with vsBinding ready. The activity
 * finishes when the view model reports the meeting ended, and its messages are shown as toasts.
 */
package com.zennoria.meeting.call.ui.child

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.meeting.MeetingToast
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.utils.ViewClicks
import com.zennoria.meeting.call.databinding.MeetingAbsDialogControlBinding
import common.ClickUtils
import res.MeetingColorRes

abstract class ChildMeetingActivity<T : ChildMeetingViewModel, VB : ViewBinding> :
    SwipeBackActivity() {

    /**
     * Assigned in the stub's inflate listener during onCreate; reading it before then throws.
     */
    protected lateinit var vsBinding: VB

    private val childMeetingBinding: MeetingAbsDialogControlBinding by lazy {
        MeetingAbsDialogControlBinding.inflate(layoutInflater)
    }
    /**
     * Lazy and activity-scoped; unless a subclass reads it earlier, it is first created when the
     * observers are registered after setupViews.
     */
    protected val viewModel: T by lazy { ChildMeetingViewModel.create(this, getViewModelClass()) }

    protected val rootView: View by lazy { childMeetingBinding.meetingAbsDialogControlContent }

    private val meetingToastHelper by lazy { MeetingToast(this) }

    @ColorRes
    open fun getDialogBgColor(): Int = MeetingColorRes.meeting_dialog_bg

    abstract fun getLayoutResId(): Int

    abstract fun getTitleResId(): Int
    abstract fun getViewModelClass(): Class<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(childMeetingBinding.root)
        // The status bar color is set only on API 23 and above; the navigation bar color is set on
        // every version.
        if (Build.VERSION.SDK_INT >= 23) {
            ClickUtils.setStatusBarColor(this, MeetingColorRes.meeting_dialog_content_bg, false)
        }
        window.navigationBarColor = ContextCompat.getColor(this, getDialogBgColor())
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        childMeetingBinding.meetingAbsDialogControlViewStub.setLayoutResource(getLayoutResId())
        // The listener must be set before inflate() so vsBinding exists as soon as inflate
        // returns.
        childMeetingBinding.meetingAbsDialogControlViewStub.setOnInflateListener { _, inflated ->
            vsBinding = createVsBinding(inflated)
        }
        childMeetingBinding.meetingAbsDialogControlViewStub.inflate()
        childMeetingBinding.meetingAbsDialogControlTitle.setText(getTitleResId())
        // The left control finishes the activity unless a subclass's interceptLeftClick returns
        // true.
        ViewClicks.bind(childMeetingBinding.meetingAbsDialogControlLeft) {
            if (!interceptLeftClick(childMeetingBinding.meetingAbsDialogControlLeft)) {
                finish()
            }
        }

        setupViews()
        // observeForever is not tied to the lifecycle, so onDestroy removes this observer to stop
        // it finishing or leaking the activity.
        viewModel.meetingEndedLiveData.observeForever(finishObserver)
        viewModel.messageLiveData.observeData(this) { message ->
            meetingToastHelper.show(message)
        }
    }

    abstract fun setupViews()

    abstract fun createVsBinding(inflated: View): VB

    protected open fun interceptLeftClick(view: View): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.meetingEndedLiveData.removeObserver(finishObserver)
    }

    /**
     * Any emitted value, false included, finishes the activity.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    protected fun setRightText(resId: Int) {
        childMeetingBinding.meetingAbsDialogControlRight.setText(resId)
    }

    protected fun setRightVisibility(visibility: Int) {
        childMeetingBinding.meetingAbsDialogControlRight.visibility = visibility
    }

    protected fun setTitle2(title: String) {
        childMeetingBinding.meetingAbsDialogControlTitle.text = title
    }

    protected val rightView: TextView
        get() = childMeetingBinding.meetingAbsDialogControlRight
}
