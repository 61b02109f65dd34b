/*
 * Adapts records that already hold a TextMsgEntity for display by TextContentItem.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.TextMsgEntity

class TextMsgConverter(private val activity: Activity) : TextContentItem(activity) {
    override fun buildEntity(
        holder: ViewHolder,
        item: ChatRecord,
        position: Int,
    ): TextMsgEntity {
        // The record's own entity is returned as the same object. No new entity is built, so any
        // change made to it later also affects the record.
        val entity = item.bizOriginalMsgInfo as TextMsgEntity
        return entity
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is TextMsgEntity
    }
}
