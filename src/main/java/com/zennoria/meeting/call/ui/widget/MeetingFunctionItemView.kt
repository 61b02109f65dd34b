package com.zennoria.meeting.call.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ten.cyzj.R

/**
 * A function of the meeting's More sheet: its name, in the theme's colour while it is on.
 */
class MeetingFunctionItemView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    val clickView: View
        get() = this

    fun setFunctionActivated(activated: Boolean) {
        isActivated = activated
        setTextColor(ContextCompat.getColor(context, if (activated) R.color.meeting_theme else R.color.meeting_dialog_text))
    }
}
