/*
 * Full-screen incoming meeting call screen that shows the caller and lets the user accept or
 * reject. onCreate reads an IMeetingCalling from the intent, hands it to PhoneCallingViewModel,
 * fills in the avatar, blurred background and caller text, and binds the two buttons to the view
 * model. The screen closes when the view model posts a finish event or a meeting model, or
 * immediately if the extra is missing. Back is ignored, and onDestroy removes the
 * lifecycle-independent observer and clears the meeting room id.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.meeting.common.databinding.MeetingActCallingBinding
import com.galvonex.meeting.common.databinding.MeetingVsCallingBinding
import com.galvonex.utils.ImageRequestBuilder
import com.galvonex.utils.ViewClicks
import com.zennoria.meeting.call.ui.main.phone.PhoneCallingViewModel

import common.ClickUtils

import app.meeting.MeetingManager
import app.meeting.MeetingToast
import app.res.LayoutRes2
import app.res.MeetingColorRes
import res.MeetingDimenRes

import kotlin.jvm.JvmStatic

class MeetingCallingActivity : MelveNixFragmentActivity() {
    companion object {
        @JvmStatic
        fun createIntent(context: Context?, iMeetingCalling: IMeetingCalling?): Intent {
            val intent = Intent(context, MeetingCallingActivity::class.java)
            intent.putExtra("MEETING_CALLING", iMeetingCalling)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    private val rootBinding by lazy {
        MeetingActCallingBinding.inflate(layoutInflater)
    }
    /**
     * Assigned by the stub's inflate listener during onCreate; bindCallingInfo and bindVsClicks
     * read it, so they must run after the stub is inflated.
     */
    private lateinit var vsBinding: MeetingVsCallingBinding
    private val callingViewModel: PhoneCallingViewModel by lazy {
        PhoneCallingViewModel.create(this)
    }
    private val toastHelper: MeetingToast by lazy {
        MeetingToast(this, MeetingDimenRes.meeting_common_toast_margin_bottom_phone)
    }
    private var calling: IMeetingCalling? = null
    /**
     * Kept in a field so onDestroy can remove the exact instance registered with observeForever.
     */
    private val finishObserver = Observer<Boolean> { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootBinding.root)
        // Keeps the display awake while the call is ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ClickUtils.setStatusBarTransparent(this)
            ClickUtils.setStatusBarColor(this, android.R.color.transparent, false)
        }

        with(rootBinding) {
            callingStub.setLayoutResource(LayoutRes2.meeting_vs_calling)
            // The listener is set before inflate() so vsBinding is assigned during that call,
            // before anything reads it.
            callingStub.setOnInflateListener { stub, inflated ->
                vsBinding = MeetingVsCallingBinding.bind(inflated)
            }
            callingStub.inflate()
        }

        // setCalling runs before the observers and click handlers are attached; a null extra
        // closes the screen without binding anything.
        calling = intent.getSerializableExtra("MEETING_CALLING") as IMeetingCalling?
        if (calling != null) {
            callingViewModel.setCalling(calling)
            bindCallingInfo()
            observeCallingState()
            bindVsClicks()
        } else {
            finish()
        }
    }

    private fun bindVsClicks() {
        ViewClicks.bind(vsBinding.rejectButton) {
            callingViewModel.reject(this)
        }
        ViewClicks.bind(vsBinding.acceptButton) {
            callingViewModel.accept(this)
        }
    }

    private fun observeCallingState() {
        // observeForever is not tied to this activity's lifecycle, so a finish event still closes
        // the screen while it is stopped; onDestroy removes it.
        callingViewModel.finishEvent.observeForever(finishObserver)
        // Accepting has joined the room and opened the meeting.
        callingViewModel.meetingModel.observe(this) { finish() }
        callingViewModel.toastEvent.observe(this) { toastHelper.show(it) }
    }

    private fun bindCallingInfo() {
        calling?.let {
            ImageRequestBuilder.from(this)
                .circlePlaceholder()
                .setUrlWithSpec(it.getAvatar())
                .into(rootBinding.meetingFraPhoneAvatar)
            rootBinding.meetingFraPhoneName.text = it.name
            rootBinding.department.text = it.getDepartment()
            rootBinding.title.text = it.getTitle()

            ImageRequestBuilder.from(this)
                .blur()
                .setOverlayColor(MeetingColorRes.fcu4_95)
                .setUrlWithSpec(it.getAvatar())
                .into(rootBinding.meetingFraPhoneBackground)
            // The reject label comes from the calling object, so its wording can differ per call.
            vsBinding.rejectButton.setText(it.getRejectTextResId())
        }
    }

    /**
     * Empty override swallows the back press, so the screen can only be left through accept,
     * reject or a finish signal.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.finishEvent.removeObserver(finishObserver)
        // Runs on every destroy, whichever path closed the screen.
        MeetingManager.getInstance().clearRoomId()
    }
}
