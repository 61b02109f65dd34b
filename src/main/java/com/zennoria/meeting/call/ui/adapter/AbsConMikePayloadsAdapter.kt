package com.zennoria.meeting.call.ui.adapter

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Tiles of the speakers: the avatar, "calling" while one is rung, the microphone's mark while it
 * is open (this device's own for the user) and the video's while the camera is on. A change sent
 * with payloads (createPayloads) rebinds only what the payloads name, in convertPayloads.
 */
abstract class AbsConMikePayloadsAdapter(context: Context?, layoutId: Int, datas: List<MeetingUserStatusModel>) :
    CommonAdapter<MeetingUserStatusModel>(context, layoutId, datas) {

    companion object {
        @JvmStatic
        fun createPayloads(key: String) = Bundle().apply { putBoolean(key, true) }
    }

    abstract fun getAvatarViewId(): Int
    abstract fun getCallingViewId(): Int
    abstract fun getDebugViewId(): Int
    abstract fun getMvvViewId(): Int
    abstract fun getVvcViewId(): Int
    abstract fun isLandscape(): Boolean
    abstract fun isSelf(viewHolder: ViewHolder, meetingUserStatusModel: MeetingUserStatusModel): Boolean
    abstract fun loadAvatar(ivAvatar: ImageView, imgUrl: String)

    override fun convert(holder: ViewHolder, data: MeetingUserStatusModel, position: Int) {
        loadAvatar(holder.getView(getAvatarViewId()) as ImageView, data.personAvatar ?: "")
        holder.setVisible(getCallingViewId(), data.isCalling)
        holder.setVisible(getDebugViewId(), false)
        val device = MeetingHelper.getInstance().deviceHelper()
        holder.setVisible(getMvvViewId(), if (isSelf(holder, data)) device.isMicOpen else data.micStatus == 1)
        holder.setVisible(getVvcViewId(), if (isSelf(holder, data)) device.isCameraOpen else data.cameraStatus == 1)
    }

    open fun convertPayloads(holder: ViewHolder, data: MeetingUserStatusModel, position: Int, payloadsData: Bundle) {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val bundles = payloads.filterIsInstance<Bundle>()
        if (bundles.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val merged = Bundle()
        bundles.forEach { merged.putAll(it) }
        convertPayloads(holder, datas[position], position, merged)
    }
}
