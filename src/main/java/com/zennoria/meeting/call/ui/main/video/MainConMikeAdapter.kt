/*
 * Binds the participant tiles of a portrait grid. Shared tile behaviour stays in
 * AbsConMikePayloadsAdapter, and this class supplies its view ids, the self check and avatar
 * loading. Each tile's row height and square avatar follow avatarSize, which starts at the screen
 * width. Changing the size takes two steps: setAvatarSize stores the new value, then
 * refreshSpanPayloads sends a PAYLOAD_SPAN partial update to every row so convertPayloads resizes
 * the tiles already bound without a full rebind.
 */
package com.zennoria.meeting.call.ui.main.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequestBuilder
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.adapter.AbsConMikePayloadsAdapter
import meetingres.Dimens
import meetingres.Drawables
import meetingres.Ids
import meetingres.Layouts
import common.ResourceUtils

/**
 *  描述：参会人头像的宫格列表
 */
class MainConMikeAdapter(context: Context?, datas: List<MeetingUserStatusModel>) :
        AbsConMikePayloadsAdapter(context, Layouts.meeting_item_linked, datas) {

    companion object {
        private const val PAYLOAD_SPAN = "PAYLOAD_SPAN"
    }

    /**
     * Fixed decode size for avatar images in loadAvatar; it does not follow later avatarSize
     * changes.
     */
    private val screenWidth = ResourceUtils.getDisplayMetrics().widthPixels
    private var avatarSize = ResourceUtils.getDisplayMetrics().widthPixels

    /**
     * Sets the row height and the avatar's width and height to avatarSize. Each layoutParams write
     * is skipped when the value already matches, so rebinding with an unchanged size asks for no
     * new layout. Views without layout params are left untouched.
     */
    private fun updateAvatarSize(holder: ViewHolder, data: MeetingUserStatusModel) {
        holder.getConvertView().apply {
            val params = layoutParams
            if (params != null && params.height != avatarSize) {
                params.height = avatarSize
                layoutParams = params
            }
        }
        val ivAvatar = holder.getView(getAvatarViewId()) as ImageView
        val params = ivAvatar.layoutParams
        if (params != null && params.width != avatarSize) {
            params.width = avatarSize
            params.height = avatarSize
            ivAvatar.layoutParams = params
        }
    }

    override fun convert(holder: ViewHolder, data: MeetingUserStatusModel, position: Int) {
        super.convert(holder, data, position)
        updateAvatarSize(holder, data)
        holder.setText(Ids.meeting_item_linked_name, data.personName)
    }

    /**
     * Resizes only when the bundle carries PAYLOAD_SPAN; any other keys are handled by the base
     * class.
     */
    override fun convertPayloads(holder: ViewHolder, data: MeetingUserStatusModel, position: Int, payloadsData: Bundle) {
        super.convertPayloads(holder, data, position, payloadsData)
        if (payloadsData.containsKey(PAYLOAD_SPAN)) {
            updateAvatarSize(holder, data)
        }
    }

    override fun getAvatarViewId() = Ids.meeting_item_linked_iv_avatar

    override fun getCallingViewId() = Ids.meeting_item_linked_calling

    override fun getDebugViewId() = Ids.meeting_item_linked_debug

    override fun getMvvViewId() = Ids.meeting_item_linked_mvv

    override fun getVvcViewId() = Ids.meeting_item_linked_vvc

    override fun isLandscape() = false

    /**
     * A row is the local user when its uid matches the self uid held by MeetingHelper;
     * TextUtils.equals also counts two nulls as equal.
     */
    override fun isSelf(viewHolder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel)
            = TextUtils.equals(meetingUserStatusModel.uid, MeetingHelper.getInstance().getSelfUid())

    override fun loadAvatar(ivAvatar: ImageView, imgUrl: String) {
        ImageRequestBuilder.from(context)
                .setUrlWithSpec(imgUrl)
                .setCornerRadius(Dimens.meeting_dp_2)
                .setSize(screenWidth)
                .setPlaceholderParams(Drawables.meeting_rect_avatar, true)
                .into(ivAvatar)
    }

    /**
     * Covers positions 0 until the data size, so with 6 participants rows 0 to 5 get the payload.
     */
    fun refreshSpanPayloads() {
        notifyItemRangeChanged(0, getDatas().size, AbsConMikePayloadsAdapter.createPayloads(PAYLOAD_SPAN))
    }

    fun setAvatarSize(avatarSize: Int) {
        this.avatarSize = avatarSize
    }
}
