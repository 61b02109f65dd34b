/*
 * A chat-record list item that shows a fixed string resource as its content, using the shared text
 * content layout. It is chosen for merged-message records.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.chat.entity.MergeMsgEntitiy

class ChatRecordEndItem(activity: Activity) : ChatRecordItem(activity) {
    override fun bindContent(holder: ViewHolder, chatRecord: ChatRecord, position: Int) {
        holder.setTextRes(R.id.im_merge_item_content_text_tv, R.string.chat_record_show_over)
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_text
    }

    /**
     * Matches any record whose original message is a MergeMsgEntitiy. The bound text is the same
     * resource for every such record.
     */
    override fun accepts(item: ChatRecord, position: Int): Boolean {
        return item.bizOriginalMsgInfo is MergeMsgEntitiy
    }
}
