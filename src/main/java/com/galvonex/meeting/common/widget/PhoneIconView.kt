/*
 * A vertical, horizontally centred LinearLayout that inflates a round icon and a text label into
 * itself. The initial background colour, icon and text come from PhoneIconView XML attributes,
 * each with a fallback. The public setters change each of these afterwards.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.res.LayoutRes2
import app.res.MeetingColorRes
import app.res.MeetingDrawableRes
import app.res.MeetingStyleableRes
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.meeting.common.databinding.MeetingLyPhoneIconBinding
import kotlin.jvm.JvmOverloads

class PhoneIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val binding: MeetingLyPhoneIconBinding

    init {
        // Passing this as the root attaches the inflated views to this layout and returns it, so
        // the binding is bound to this view itself.
        binding = MeetingLyPhoneIconBinding.bind(inflate(context, LayoutRes2.meeting_ly_phone_icon, this))
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val array = context.obtainStyledAttributes(attrs, MeetingStyleableRes.PhoneIconView)
        // When piv_background is absent, the fcu3_70 colour resource is used; colour is applied
        // through the RoundImageView delegate rather than the view background.
        binding.meetingLyPhoneIcon.delegate.setBackgroundColor(
            array.getColor(
                MeetingStyleableRes.PhoneIconView_piv_background,
                ContextCompat.getColor(
                    context,
                    MeetingColorRes.fcu3_70
                )
            )
        )
        // A missing piv_icon falls back to common_img_people.
        binding.meetingLyPhoneIcon.setImageResource(
            array.getResourceId(
                MeetingStyleableRes.PhoneIconView_piv_icon,
                MeetingDrawableRes.common_img_people
            )
        )

        // getString yields null when piv_text is not set, leaving the label without text.
        binding.meetingLyPhoneText.text = array.getString(MeetingStyleableRes.PhoneIconView_piv_text)
        //TypedArray是一个共享的资源数组，每次使用完成必须调用recycle()方法。
        array.recycle()
    }

    fun getIconView(): RoundImageView {
        return binding.meetingLyPhoneIcon
    }

    /**
     * Takes a colour resource id, not a colour value; it is resolved against this view's context
     * before being applied.
     */
    fun setIconBackground(@ColorRes colorRes: Int) {
        binding.meetingLyPhoneIcon.delegate.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    fun setImageResource(@DrawableRes id: Int) {
        binding.meetingLyPhoneIcon.setImageResource(id)
    }

    fun setText(@StringRes idRes: Int) {
        binding.meetingLyPhoneText.setText(idRes)
    }
}
