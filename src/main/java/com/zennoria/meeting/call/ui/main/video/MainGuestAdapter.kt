/*
 * Binds each invited-guest cell by loading the avatar with rounded corners and showing the name
 * and the calling marker. While the guest is being invited locally it also runs a looping loading
 * animation, and it hides and stops that animation otherwise.
 */
package com.zennoria.meeting.call.ui.main.video

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequestBuilder
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import meetingres.Dimens
import meetingres.Drawables
import meetingres.Ids
import meetingres.Layouts

class MainGuestAdapter(
    private val fragment: Fragment,
    datas: List<MeetingUserStatusModel>
) : CommonAdapter<MeetingUserStatusModel>(
    fragment.context, Layouts.meeting_item_main_guest, datas
) {

    companion object {}

    override fun convert(holder: ViewHolder, data: MeetingUserStatusModel, position: Int) {
        ImageRequestBuilder.from(fragment)
            .setUrlWithSpec(data.personAvatar)
            .setCornerRadius(Dimens.meeting_dp_4)
            .setPlaceholderParams(Drawables.meeting_rect_avatar, true)
            .into(holder.getView(Ids.meeting_item_main_guest_avatar) as ImageView)

        val ivLoading = (holder.getView(Ids.meeting_item_main_guest_loading) as ImageView)
        // The loading view's drawable must be an AnimationDrawable, or this cast throws. The
        // isRunning checks keep a rebind from restarting an animation that is already running or
        // stopping one that is idle.
        val animDraw = ivLoading.drawable as AnimationDrawable
        if (data.isLocalInviting) {
            if (animDraw.isRunning == false) animDraw.start()
            ivLoading.visibility = View.VISIBLE
        } else {
            if (animDraw.isRunning == true) animDraw.stop()
            ivLoading.visibility = View.GONE
        }

        holder.setText(Ids.meeting_item_main_guest_name, data.personName)
        holder.setVisible(Ids.meeting_item_main_guest_calling, data.isCalling)
    }
}
