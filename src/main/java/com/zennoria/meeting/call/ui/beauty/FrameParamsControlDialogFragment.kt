/*
 * A bottom dialog with one seek bar for the effect controller's frame rate. It shows the current
 * rate in the label and on the bar, then sends each new value in 1..30 to setFrameRate while
 * updating the label. With no controller it returns early, leaving layout defaults and no
 * listener.
 */
package com.zennoria.meeting.call.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import common.ResourceUtils
import com.zennoria.meeting.call.databinding.MeetingDialogFrameControlBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.main.MeetingBottomBindingFragment
import res.MeetingStringRes

class FrameParamsControlDialogFragment :
    MeetingBottomBindingFragment<MeetingDialogFrameControlBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MeetingDialogFrameControlBinding {
        return MeetingDialogFrameControlBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val effectController =
            MeetingHelper.getInstance().effectController
        effectController ?: return


        binding.tvFrameRate.text = ResourceUtils.getString(
            MeetingStringRes.meeting_frame_control_params_format,
            effectController.frameRate
        )
        // Progress is set before the listener is attached, so showing the current rate does not
        // call setFrameRate.
        binding.sbFrameRate.progress = effectController.frameRate
        binding.sbFrameRate.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Values outside 1..30, such as 0 at the left end, are ignored: neither the label
                // nor the controller changes, so both keep the last accepted rate.
                if (progress in 1..30) {
                    binding.tvFrameRate.text = ResourceUtils.getString(
                        MeetingStringRes.meeting_frame_control_params_format,
                        progress
                    )
                    effectController.setFrameRate(progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

        })
    }

    companion object {
        fun newInstance(): FrameParamsControlDialogFragment {
            return FrameParamsControlDialogFragment()
        }
    }
}
