/*
 * Shows a fixed string resource in place of voice records instead of playing them, using the text
 * layout.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity

class VoiceRecordItem(activity: Activity) : ChatRecordItem(activity) {
    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        holder.setTextRes(R.id.im_merge_item_content_text_tv, R.string.chat_record_show_nonsupport_voice)
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        val isMediaItem = item.media?.type == 4
        val isVoiceItem = item.bizOriginalMsgInfo is VoiceMsgEntity
        // A record qualifies when its media type is 4 or its message info is a VoiceMsgEntity.
        // Either condition is enough on its own.
        return isMediaItem || isVoiceItem
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_text
    }
}
