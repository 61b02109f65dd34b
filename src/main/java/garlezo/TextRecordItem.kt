/*
 * Shows a record's message content as plain text in the shared text layout.
 */
package garlezo

import android.app.Activity
import com.melvenix.android.domain.ChatRecord
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class TextRecordItem(activity: Activity) : ChatRecordItem(activity) {
    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        holder.setText(
            R.id.im_merge_item_content_text_tv,
            item.bizOriginalMsgInfo?.content ?: ""
        )
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        // Any record with message info passes this check, so it overlaps the narrower checks of
        // the other items.
        return item.bizOriginalMsgInfo != null
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_text
    }
}
