/*
 * Shows a video record by handing the row's view and the click listener to VideoMsgHolder, which
 * binds the entity.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder
import com.galvonex.im.chat.entity.VideoMsgEntity

class VideoRecordItem(private val activity: Activity, private val listener: RecordClickListener) :
    ChatRecordItem(
        activity
    ) {
    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        val entity = item.bizOriginalMsgInfo as VideoMsgEntity
        // A new VideoMsgHolder is created on every bind and wraps the holder's existing
        // convertView. The listener is passed along so video clicks reach RecordClickListener.
        val videoHolder = VideoMsgHolder(activity, holder.convertView, listener)
        videoHolder.bind(entity, position)
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is VideoMsgEntity
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_video
    }
}
