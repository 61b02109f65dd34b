/*
 * A bottom dialog for adjusting the video beauty effect through an on/off switch, a mode radio
 * group (0, 1 or 2) and three seek bars. On view creation it copies the effect controller's
 * current switch state and parameters into the widgets, and only then attaches listeners. Each
 * later change rebuilds a BeautyParams from all widgets through collectBeautyParams and sends it
 * with the switch state; seek bar moves also refresh the summary text. With no effect controller,
 * the widgets keep their layout defaults and no listener is attached, so the dialog changes
 * nothing.
 */
package com.zennoria.meeting.call.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import common.ResourceUtils
import com.zennoria.meeting.call.databinding.MeetingDialogBeautyControlBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.main.MeetingBottomBindingFragment
import effect.BeautyParams
import res.MeetingStringRes

class BeautyParamsControlDialogFragment :
    MeetingBottomBindingFragment<MeetingDialogBeautyControlBinding>() {

    /**
     * One listener is shared by all three seek bars, so moving any bar re-reads and re-sends all
     * three values and the mode.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // fromUser is ignored, so programmatic progress changes are sent too; onViewCreated avoids
        // this by setting the bars before attaching the listener.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val beautyParams = collectBeautyParams()
            showParamsText(beautyParams)
            sendBeautyParams(beautyParams)
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {

        }

        override fun onStopTrackingTouch(p0: SeekBar?) {

        }
    }

    // Seek bars hold the parameter values scaled by 100
    private fun collectBeautyParams(): BeautyParams {
        // Mode is 0 or 2 only when that radio button is checked; any other state, including none
        // checked, yields 1. A bar at progress 65 becomes 0.65f.
        return BeautyParams(
            when {
                binding.rbMode0.isChecked -> 0
                binding.rbMode2.isChecked -> 2
                else -> 1
            },
            binding.sbLightening.progress / 100f,
            binding.sbSmoothness.progress / 100f,
            binding.sbRedness.progress / 100f
        )
    }

    private fun sendBeautyParams(beautyParams: BeautyParams) {
        // The safe call drops the update silently when no effect controller exists.
        MeetingHelper.getInstance().effectController?.updateBeauty(
            binding.beautySwitch.isChecked,
            beautyParams
        )
    }

    /**
     * Shows the three strength values only; the mode is not part of the text.
     */
    private fun showParamsText(beautyParams: BeautyParams) {
        binding.tvParams.text = ResourceUtils.getString(
            MeetingStringRes.meeting_beauty_control_params_format,
            beautyParams.lightening,
            beautyParams.smoothness,
            beautyParams.redness
        )
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MeetingDialogBeautyControlBinding {
        return MeetingDialogBeautyControlBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvLightening.text = ResourceUtils.getString(MeetingStringRes.meeting_beauty_control_lightening, .8f)
        binding.tvSmoothness.text = ResourceUtils.getString(MeetingStringRes.meeting_beauty_control_smoothness, .6f)
        binding.tvRedness.text = ResourceUtils.getString(MeetingStringRes.meeting_beauty_control_redness, .4f)

        val effectController =
            MeetingHelper.getInstance().effectController
        effectController?.also { controller ->
            binding.beautySwitch.isChecked = controller.isBeautyEnabled
            controller.beautyParams?.also { params ->
                binding.sbLightening.progress = (params.lightening * 100f).toInt()
                binding.sbSmoothness.progress = (params.smoothness * 100f).toInt()
                binding.sbRedness.progress = (params.redness * 100f).toInt()
                // Any mode other than 0 or 2 selects rbMode1, matching the fallback in
                // collectBeautyParams.
                when (params.mode) {
                    0 -> binding.rbMode0.isChecked = true
                    2 -> binding.rbMode2.isChecked = true
                    else -> binding.rbMode1.isChecked = true
                }
                showParamsText(params)
            }

            // Listeners are attached after the initial values above, so restoring the state does
            // not echo updates back to the controller.
            binding.beautySwitch.setOnCheckedChangeListener { _, isChecked ->
                controller.updateBeauty(isChecked, collectBeautyParams())
            }

            // checkedId is not used; the mode is read back from the radio buttons by
            // collectBeautyParams.
            binding.rgMode.setOnCheckedChangeListener { _, checkedId ->
                sendBeautyParams(collectBeautyParams())
            }

            binding.sbLightening.setOnSeekBarChangeListener(seekBarListener)
            binding.sbSmoothness.setOnSeekBarChangeListener(seekBarListener)
            binding.sbRedness.setOnSeekBarChangeListener(seekBarListener)
        }
    }

    companion object {

        fun newInstance(): BeautyParamsControlDialogFragment {
            return BeautyParamsControlDialogFragment()
        }

    }
}
