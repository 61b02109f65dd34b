/*
 * Turns a chat record's media into a new TextMsgEntity so that TextContentItem can display it as
 * text. The ids come from the record, and the content, message type and mark blocks come from its
 * media.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.ImEventHub
import com.galvonex.im.chat.entity.TextMsgEntity

class MediaToTextConverter(private val activity: Activity) : TextContentItem(activity) {
    override fun buildEntity(holder: ViewHolder, item: ChatRecord, position: Int): TextMsgEntity {
        val entity = TextMsgEntity()
        entity.msgId = item.sourceId
        entity.groupId = item.groupId
        entity.fromUserId = item.personId
        val markMedia = item.media
        entity.content = markMedia.text
        // The media type picks the msgType: type 5 gives 23, and every other type gives 2.
        entity.msgType = if (markMedia.type == 5) 23 else 2
        entity.markBlocks = ImEventHub.parseMarkBlocks(markMedia.msgMarkBlockDescriptor)
        return entity
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        // Accepts every record, so this converter matches whatever record it is asked about.
        return true
    }
}
