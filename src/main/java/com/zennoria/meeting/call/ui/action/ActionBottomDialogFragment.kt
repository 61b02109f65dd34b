/*
 * Builds the sheet in code rather than from a layout: a vertical LinearLayout that gets one text
 * row per model from getActionModels, in list order, with a Cancel row last. Subclasses supply the
 * models and handle the tapped one.
 */
package com.zennoria.meeting.call.ui.action

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import actionmodel.AttendeeActionModel
import com.zennoria.meeting.call.ui.main.MeetingBottomDialogFragment

/**
 * A bottom sheet of actions, one row each, and Cancel; a tap on a row hands its action to
 * onActionClick and closes the sheet.
 */
abstract class ActionBottomDialogFragment : MeetingBottomDialogFragment() {

    abstract fun getActionModels(): MutableList<AttendeeActionModel>

    abstract fun onActionClick(actionModel: AttendeeActionModel)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val sheet = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Each row is full width with centered text. minHeight turns 52 dp into pixels by the
        // screen density, so a density of 3 gives 156 px.
        fun row(text: CharSequence, color: Int, onClick: () -> Unit) = sheet.addView(TextView(context).apply {
            this.text = text
            setTextColor(color)
            textSize = 16f
            gravity = Gravity.CENTER
            minHeight = (52 * resources.displayMetrics.density).toInt()
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        getActionModels().forEach { model ->
            row(getString(model.textRes), ContextCompat.getColor(context, model.colorRes)) {
                onActionClick(model)
                dismissAllowingStateLoss()
            }
        }
        // Cancel takes a fixed opaque color instead of a resource. toInt keeps the low 32 bits of
        // the Long as the ARGB value.
        row(getString(android.R.string.cancel), 0xFF222A33.toInt()) { dismissAllowingStateLoss() }
        return sheet
    }
}
