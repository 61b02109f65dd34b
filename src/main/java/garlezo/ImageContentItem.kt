/*
 * Chat-record item for image messages. It hands content rendering to an ImageMsgHolder built over
 * the row's convert view, and clicks go to the RecordClickListener.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder
import com.galvonex.im.chat.entity.ImageMsgEntity

class ImageContentItem(private val activity: Activity, private val onRecordClickListener: RecordClickListener) : ChatRecordItem(activity) {

    override fun bindContent(holder: ViewHolder, chatRecord: ChatRecord, position: Int) {

        val entity = chatRecord.bizOriginalMsgInfo as ImageMsgEntity
        // A new ImageMsgHolder is built on every bind, over the whole convert view, with null as
        // the second bind argument.
        ImageMsgHolder(activity, holder.getConvertView(), onRecordClickListener).bind(entity, null)

    }


    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_image
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        // Accepts image messages with ftype 1 or 2. Any other ftype, or a non-image message, gives
        // false.
        return (item.bizOriginalMsgInfo as? ImageMsgEntity)
                ?.let { it.ftype == 1 || it.ftype == 2 } ?: false
    }
}
