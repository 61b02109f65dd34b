/*
 * Renders each muted participant as a list row with name and avatar, and reports taps on the row's
 * cancel control through UnMuteListener. The row's model travels as the view tag: convert stores
 * it on the cancel view, and the single shared click listener reads it back to know which user to
 * unmute.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.content.Context
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import image.ImageLoader
import res.MeetingIdRes
import res.MeetingLayoutRes

class BannedAdapter(context: Context, datas: MutableList<MeetingUserStatusModel>, onClickUnMuteListener: UnMuteListener) :
    CommonAdapter<MeetingUserStatusModel>(
        context,
        MeetingLayoutRes.meeting_item_banned,
        datas
    ) {

    /**
     * One listener instance serves every row; the cast relies on convert having tagged the cancel
     * view with that row's model.
     */
    private val unMuteClickListener = View.OnClickListener {
        val model = it.tag as MeetingUserStatusModel
        onClickUnMuteListener.onUnMute(model)
    }

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        holder.run {
            setText(MeetingIdRes.meeting_item_banned_name, model.personName)
            ImageLoader.loadImage(context, ImageLoader.getSizedUrl(model.personAvatar, 180), getView(
                MeetingIdRes.meeting_item_banned_avatar), 0)
            setTag(MeetingIdRes.meeting_item_banned_cancel, model)
                .setOnClickListener(MeetingIdRes.meeting_item_banned_cancel, unMuteClickListener)
        }
    }

    interface UnMuteListener{
        fun onUnMute(model: MeetingUserStatusModel)
    }
}
